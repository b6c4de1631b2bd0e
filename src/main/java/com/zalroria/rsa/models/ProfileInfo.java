package com.zalroria.rsa.models;

/**
 * One block of the read-only profile: a label and its value (text or a list).
 */
public class ProfileInfo {

	private String mLabel;
	private Object mValue;

	public ProfileInfo(String label, Object value) {
		mLabel = label;
		mValue = value;
	}

	public String getLabel() {
		return mLabel;
	}

	public Object getValue() {
		return mValue;
	}
}
