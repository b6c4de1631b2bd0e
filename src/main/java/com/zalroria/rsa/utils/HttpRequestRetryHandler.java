package com.zalroria.rsa.utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a request at most three times, and only when the server dropped the connection
 * (no response, connection reset). Unknown hosts, refused connections, timeouts, interrupted
 * I/O and SSL errors are not retried: the app reports them.
 */
public class HttpRequestRetryHandler implements org.apache.http.client.HttpRequestRetryHandler {

	private static final int MAX_RETRIES = 3;

	public HttpRequestRetryHandler() {
		super();
	}

	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (executionCount > MAX_RETRIES) {
			return false;
		}
		if (exception instanceof UnknownHostException || exception instanceof InterruptedIOException
				|| exception instanceof SSLException || exception instanceof ConnectException) {
			return false;
		}
		if (exception instanceof NoHttpResponseException) {
			return true;
		}
		if (exception instanceof SocketException) {
			return true;
		}
		return false;
	}
}
