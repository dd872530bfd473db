/*
 * Volley request that sends params as a form body and parses the answer into T. Volley calls
 * parseNetworkResponse on its worker thread. A success reaches listener through deliverResponse,
 * and any failure reaches errorListener wrapped in this package's VolleyError.
 */
package com.zm.telbefen.http.my;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.Map;

/** Volley request that posts params as a form and parses the JSON answer (@Expose fields only) into T. */
public class GsonRequest<T> extends Request<T> {
	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private final TypeToken<T> typeToken;
	private final Response.Listener<T> listener;
	private final Map<String, String> params;

	public GsonRequest(int method, String url, TypeToken<T> typeToken, Response.Listener<T> listener,
			final Response.ErrorListener errorListener, Map<String, String> params) {
		// Volley's own error is wrapped here, so callers only ever see
		// com.zm.telbefen.http.VolleyError.
		super(method, url, error -> errorListener.onErrorResponse(new VolleyError(error)));
		this.typeToken = typeToken;
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with UTF-8 when the header names
			// none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = GSON.fromJson(json, typeToken.getType());
			// 空响应不交给 listener
			if (result == null)
				return com.android.volley.Response.error(new ParseError(response));
			return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Malformed JSON or an unknown charset ends up here as a ParseError, sent to the error
			// listener.
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
