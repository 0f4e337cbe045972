package com.norlador.entity;

/**
 * Pairs one int image value with a text string, with no checks in its getters or setters.
 */
public class FlowerCalendarBean {
	
	private int FlowerImage;
	private String FlowerText;
	public int getFlowerImage() {
		return FlowerImage;
	}
	public void setFlowerImage(int flowerImage) {
		FlowerImage = flowerImage;
	}
	public String getFlowerText() {
		return FlowerText;
	}
	public void setFlowerText(String flowerText) {
		FlowerText = flowerText;
	}
	


}
