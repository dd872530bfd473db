package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A system notice (notice/listSystem.json): type 1 activity, 2 organisation, 3 business, 4 announcement; link is the id or url.
 */
public class TopAdInfoModel {
	@Expose
	public String title;
	@Expose
	public String time;
	@Expose
	public int type;
	@Expose
	public String link;
	/** For type 4: 1 opens link as a web url, any other value the announcement with id link */
	@Expose
	public int action;

	@Override
	public String toString() {
		return "TopAdInfoModel [title=" + title + ", time=" + time + ", type=" + type
				+ ", link=" + link + ", action=" + action + "]";
	}
}
