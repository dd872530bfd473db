package com.telbefen.app.model;

/**
 * The address being picked (province, city, area), shared by the picker screens and MyPersonInfo.
 */
public class CitySelectLog {
	private static final CitySelectLog instance = new CitySelectLog();

	public String province;
	public String province_code;
	public String city;
	public String city_code;
	public String area;
	public String area_code;

	public static CitySelectLog getInstance() {
		return instance;
	}

	/** The picked address, e.g. "广东省广州市天河区". */
	public String getAddStr() {
		return province + city + area;
	}

	/** True until an area, the last step, is picked. */
	public boolean isEmpty() {
		return area_code == null || area_code.length() == 0;
	}

	public void clean() {
		province = province_code = city = city_code = area = area_code = null;
	}
}
