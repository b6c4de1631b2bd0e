package com.evtenex.volvo.model;

/**
 * One service item of a mileage: a title ("" for note rows) and the text of its box.
 */
public class MaintenanceDetailObject {

	private int position;
	private String title;
	private String boxContent;

	public MaintenanceDetailObject() {
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBoxContent() {
		return boxContent;
	}

	public void setBoxContent(String boxContent) {
		this.boxContent = boxContent;
	}
}
