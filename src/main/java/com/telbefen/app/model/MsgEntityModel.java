package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A row of the user's messages (notice/listMy.json).
 */
public class MsgEntityModel {
	@Expose
	public String associationName;
	@Expose
	public String timeLength;
	@Expose
	public String headImg;
	@Expose
	public String time;
}
