package com.telbefen.app.model;

import com.google.gson.annotations.Expose;

/**
 * A province, city or area from addr/{province,city,area}/list.json.
 */
public class CityCodeModel {
	@Expose
	public String code;
	@Expose
	public String name;
}
