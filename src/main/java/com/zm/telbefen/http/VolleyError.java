package com.zm.telbefen.http;

/** A failed request (network, server or parse error); wraps Volley's error. */
public class VolleyError extends Exception {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
