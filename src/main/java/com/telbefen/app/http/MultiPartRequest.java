/*
 * Sends a multipart/form-data upload through Volley. The constructor wraps the app's error
 * listener. getBody writes the common text params first, then each file in AjaxParams as its own
 * part. parseNetworkResponse decodes the reply with the charset from its headers, and
 * deliverResponse passes that string to the listener. The whole body, file contents included, is
 * built in memory before it is sent.
 */
package com.telbefen.app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;
import com.zm.telbefen.http.my.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Multipart/form-data upload of AjaxParams' files (one part per key); delivers the answer body as a String. */
public class MultiPartRequest extends Request<String> {
	private static final String BOUNDARY = "----TelbefenFormBoundary7MA4YWxk";
	private final Response.Listener<String> listener;
	private final AjaxParams params;
	/**
	 * Read once at construction, so the uid is the one logged in when the request is made.
	 */
	private final Map<String, String> textParams = AHttpParams.getInstance();

	public MultiPartRequest(int method, String url, Response.Listener<String> listener,
			final Response.ErrorListener errorListener, AjaxParams params) {
		// Volley's own error is wrapped in the app's VolleyError type before it reaches the
		// caller's listener.
		super(method, url, error -> errorListener.onErrorResponse(new VolleyError(error)));
		this.listener = listener;
		this.params = params;
		// 上传较慢：30 秒超时，不重试
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Each text part is "--" plus the boundary, a Content-Disposition line, a blank line,
			// the value and CRLF. For example, uid 7 gives the header name="uid", then an empty
			// line, then 7.
			for (Map.Entry<String, String> e : textParams.entrySet())
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
				// File parts also carry a filename, taken from the file's own name, and a generic
				// binary content type.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				InputStream in = new FileInputStream(e.getValue());
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
				// This CRLF ends the file data, so the next boundary starts on its own line.
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The boundary followed by "--" closes the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// An unreadable file is reported as AuthFailureError, the only checked error getBody
			// may throw, so the request fails instead of sending a partial body.
			throw new AuthFailureError("cannot read upload file: " + e);
		}
		return out.toByteArray();
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		// Falls back to UTF-8 when the reply names no charset.
		String body = new String(response.data,
				Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
		return com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
