package com.zalroria.rsa.models;

/**
 * One field row of the profile UI, as read from res/raw/profile_elements.xml.
 */
public class ProfileItem {

	private String mName;
	private String mValueTag;
	private String mType;
	private int mMaxlength;
	private String mHintText;
	private boolean mReadonly;

	public ProfileItem(String name, String valueTag, String type, int maxlength, String hintText, boolean readonly) {
		mName = name;
		mValueTag = valueTag;
		mType = type;
		mMaxlength = maxlength;
		mHintText = hintText;
		mReadonly = readonly;
	}

	/** Row label. */
	public String getName() {
		return mName;
	}

	/** Property key of the model object, also the tag of the field and the row. */
	public String getValueTag() {
		return mValueTag;
	}

	/** "Alphanumeric", "Phone", "Email" or "Numeric". */
	public String getType() {
		return mType;
	}

	public int getMaxlength() {
		return mMaxlength;
	}

	/** May be null. */
	public String getHintText() {
		return mHintText;
	}

	public boolean isReadonly() {
		return mReadonly;
	}
}
