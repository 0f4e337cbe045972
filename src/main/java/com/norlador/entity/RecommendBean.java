/*
 * Carries one recommendation as plain strings, with a getter and setter per field; nothing is
 * checked or derived. Its field names are the same as the columns of the recommend table that
 * HomePageTest fills.
 */
package com.norlador.entity;

public class RecommendBean {
	private String id;
	private String title;
	private String subtitle;
	private String image;
	private String detailedInfo;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDetailedInfo() {
		return detailedInfo;
	}
	public void setDetailedInfo(String detailedInfo) {
		this.detailedInfo = detailedInfo;
	}

}
