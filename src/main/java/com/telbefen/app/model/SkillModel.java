package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A volunteer skill from skills/list.json; passed back to MyPersonInfo through an Intent.
 */
public class SkillModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public int id;
	@Expose
	public String name;
}
