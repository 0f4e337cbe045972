package com.norlador.entity;

import java.io.Serializable;

/**
 * One sight of content.xml. x and y are pixels on the 2480 x 1889 calibration of
 * CalculateBeautySportPoint; info and audio name asset files and may be empty.
 */
public class MarkerPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int x;
	private int y;
	private String count;
	private String photo;
	private String info;
	private String audio;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getAudio() {
		return audio;
	}

}
