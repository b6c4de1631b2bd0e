package com.zalroria.rsa.models;

import com.zalroria.rsa.utils.ParameterCheckHelper;

import java.util.regex.Pattern;

/**
 * The customer: Name, Email and Phone (the digits as typed).
 */
public class PersonInfo extends RSAObject {

	private static final long serialVersionUID = 1L;
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");

	private String Name;
	private String Email;
	private String Phone;

	public String getName() {
		return Name;
	}

	public String getEmail() {
		return Email;
	}

	public String getPhone() {
		return Phone;
	}

	/**
	 * Email must look like an address; Phone arrives formatted as (ddd)ddd-dddd when it has 10
	 * digits. Empty text is valid (required fields are checked on register).
	 */
	@Override
	public String validFormat(String key, String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		if ("Email".equals(key) && !EMAIL.matcher(value.trim()).matches()) {
			return "invalid_email";
		}
		if ("Phone".equals(key) && !ParameterCheckHelper.checkPhoneNumber(value)) {
			return "invalid_phone";
		}
		return "";
	}
}
