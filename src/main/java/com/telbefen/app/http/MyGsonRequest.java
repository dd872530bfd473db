package com.telbefen.app.http;

import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.my.GsonRequest;

import java.util.Map;

/** The app's JSON request: a GsonRequest posting the params as a form. */
public class MyGsonRequest<T> extends GsonRequest<T> {

	public MyGsonRequest(int method, String url, TypeToken<T> typeToken, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, typeToken, listener, errorListener, params);
	}
}
