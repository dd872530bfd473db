package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An announcement category (announcementType/list.json); passed to FeatureListActivity through an Intent.
 */
public class FeatureCatModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public int id;
	@Expose
	public String name;
}
