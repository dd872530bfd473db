package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * An organisation or business (findById and the ranking lists); uid is its id.
 */
public class OrgEntityModel {
	@Expose
	public int uid;
	@Expose
	public String name;
	@Expose
	public String headImg;
	/** -1 or 2 can apply, 0 under review, 1 joined */
	@Expose
	public int isJoin;
	@Expose
	public String timeLength;
	@Expose
	public String addr;
	@Expose
	public String regTime;
	@Expose
	public String volunteerNum;
	@Expose
	public String boss;
	@Expose
	public String mobile;
	@Expose
	public String remark;
	@Expose
	public String associationName;
	@Expose
	public String time;
}
