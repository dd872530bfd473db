package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A row of the user's organisations (listMyAssociation.json); time is the paging cursor.
 */
public class MyOrgModel {
	@Expose
	public int associationId;
	@Expose
	public String associationName;
	@Expose
	public String associationTimeLength;
	@Expose
	public String associationHeadImg;
	@Expose
	public String time;
}
