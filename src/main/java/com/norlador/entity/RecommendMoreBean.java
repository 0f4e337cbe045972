package com.norlador.entity;

/**
 * One block of a detail page: type "1" is text, type "2" an image URL.
 */
public class RecommendMoreBean {
	private String type;
	private String content;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
