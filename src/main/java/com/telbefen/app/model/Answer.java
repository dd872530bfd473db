package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A comment on an activity's live page.
 */
public class Answer {
	@Expose
	public int id;
	@Expose
	public int uid;
	@Expose
	public String name;
	@Expose
	public String headImg;
	@Expose
	public String gender;
	@Expose
	public String content;
	/** Name of the commenter replied to, if any */
	@Expose
	public String replayName;
	@Expose
	public String time;

	@Override
	public String toString() {
		return "Answer [id=" + id + ", uid=" + uid + ", name=" + name + ", content=" + content
				+ ", replayName=" + replayName + ", time=" + time + "]";
	}
}
