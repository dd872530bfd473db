package com.telbefen.za.util.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Header of an activity's live page: the activity id, its organiser and the live text and pictures.
 */
public class ActAliveDes implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public int id;
	@Expose
	public int associationId;
	@Expose
	public String associationName;
	@Expose
	public String associationHeadImg;
	@Expose
	public String zsText;
	@Expose
	public ArrayList<ImageInfoModel> pic;
}
