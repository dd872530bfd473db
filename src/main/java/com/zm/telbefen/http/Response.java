package com.zm.telbefen.http;

/** Holder of the request callbacks; exactly one of them is called, once, on the main thread. */
public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
