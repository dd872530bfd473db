package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A member row of an organisation (or activity) member list; volunteersId opens the member's profile.
 */
public class OrgMemStateModel {
	@Expose
	public int id;
	@Expose
	public int volunteersId;
	@Expose
	public String volunteerName;
	@Expose
	public String volunteerHeadImg;
	@Expose
	public String time;
}
