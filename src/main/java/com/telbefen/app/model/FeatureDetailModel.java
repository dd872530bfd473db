package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * An announcement of a category (announcement/list.json); time is the paging cursor.
 */
public class FeatureDetailModel {
	@Expose
	public int id;
	@Expose
	public String title;
	@Expose
	public String time;
}
