package com.norlador.entity;

/**
 * Holds two image and text pairs, each image an int and each text a String, through plain getters
 * and setters.
 */
public class CharacteristicPlantBean {
	private int mImage0;
	private String mText0;
	private int mImage1;
	private String mText1;
	public int getmImage0() {
		return mImage0;
	}
	public void setmImage0(int mImage0) {
		this.mImage0 = mImage0;
	}
	public String getmText0() {
		return mText0;
	}
	public void setmText0(String mText0) {
		this.mText0 = mText0;
	}
	public int getmImage1() {
		return mImage1;
	}
	public void setmImage1(int mImage1) {
		this.mImage1 = mImage1;
	}
	public String getmText1() {
		return mText1;
	}
	public void setmText1(String mText1) {
		this.mText1 = mText1;
	}
	

}
