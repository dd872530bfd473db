package com.telbefen.za.util.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A volunteer as the server sends it (login, register, findById, rankings).
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String uid;
	@Expose
	public String name;
	@Expose
	public String headImg;
	@Expose
	public String addr;
	@Expose
	public String addrCode;
	@Expose
	public String birthday;
	@Expose
	public String mobile;
	@Expose
	public String skillNames;
	/** Chosen skill ids, e.g. "1,3". */
	@Expose
	public String skillIds;
	@Expose
	public String identity;
	@Expose
	public String idCard;
	@Expose
	public String gender;
	/** Hours of service; a JSON number is read into this String. */
	@Expose
	public String timeLength;
}
