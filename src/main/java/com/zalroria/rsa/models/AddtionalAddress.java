package com.zalroria.rsa.models;

/**
 * The optional third location, type "Other", with a NickName of its own.
 */
public class AddtionalAddress extends Address {

	private static final long serialVersionUID = 1L;

	private String NickName;

	public AddtionalAddress() {
		super("Other");
	}

	public String getNickName() {
		return NickName;
	}
}
