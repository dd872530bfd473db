package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * A push message payload: type 0 notice, 1 message, 2 activity; data holds e.g. "title".
 */
public class PushDataModel {
	@Expose
	public int type;
	@Expose
	public Map<String, String> data;
}
