package com.norlador.entity;

/**
 * Holds a single int value through a getter and setter.
 */
public class PlantCartoonBean {
	private int plantCartoon;

	public int getPlantCartoon() {
		return plantCartoon;
	}

	public void setPlantCartoon(int plantCartoon) {
		this.plantCartoon = plantCartoon;
	}

}
