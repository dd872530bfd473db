package com.zm.telbefen;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The two shared request queues: one for JSON requests, one for uploads. */
public class AHttp {
	private static RequestQueue requestQueue;
	private static RequestQueue multiRequestQueue;

	/** Called from Application.onCreate; replaces the queues of an earlier application. */
	public static synchronized void init(Context context) {
		if (requestQueue != null) {
			requestQueue.stop();
			multiRequestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		multiRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static synchronized RequestQueue getMultiRequestQueue(Context context) {
		if (multiRequestQueue == null)
			init(context);
		return multiRequestQueue;
	}
}
