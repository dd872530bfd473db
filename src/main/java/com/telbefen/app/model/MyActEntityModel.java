package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A row of the user's activities (listMyJoinActivity.json); time is the paging cursor.
 */
public class MyActEntityModel {
	@Expose
	public int activitiesId;
	@Expose
	public String activitiesName;
	@Expose
	public String activitiesTimeLength;
	@Expose
	public String associationHeadImg;
	@Expose
	public String time;
}
