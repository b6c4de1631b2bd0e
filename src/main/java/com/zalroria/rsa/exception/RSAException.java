package com.zalroria.rsa.exception;

/**
 * Checked exception of the library. When it wraps a failure, getCause() is the real one.
 */
public class RSAException extends Exception {

	private static final long serialVersionUID = 1L;

	public RSAException(String message) {
		super(message);
	}

	public RSAException(Throwable cause) {
		super(cause);
	}
}
