package com.zalroria.rsa.models;

/**
 * One answer of a Question: its value (the answer text), the drawable base name of its button
 * (last "_segment" is the state: default, gray, selected) and the id of the next question (a
 * follow-up id like "1Q2", or any other text, which ends the questionnaire).
 */
public class Option {

	private String mValue;
	private String mIcon;
	private String mNext;

	public Option(String value, String icon, String next) {
		mValue = value;
		mIcon = icon;
		mNext = next;
	}

	public String getValue() {
		return mValue;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getNext() {
		return mNext;
	}
}
