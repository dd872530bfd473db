package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An activity (listActivities.json, my.json, findById.json); Serializable for the home list cache.
 */
public class ActEntityModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public int associationId;
	@Expose
	public String associationName;
	@Expose
	public String associationHeadImg;
	@Expose
	public String starttime;
	@Expose
	public String endtime;
	/** Paging cursor */
	@Expose
	public String time;
	@Expose
	public String address;
	@Expose
	public String content;
	/** -1 or 2 can apply, 0 under review, 1 joined */
	@Expose
	public int isJoin;
}
