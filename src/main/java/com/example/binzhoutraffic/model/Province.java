/*
 * A province with a numeric code and the list of its cities.
 */
package com.example.binzhoutraffic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份数据结构
 */
public class Province {
	private String name;
	private int code;
	/**
	 * Starts empty and getCities returns this same list, so ProvinceParse fills it by adding to
	 * it.
	 */
	private List<City> cities = new ArrayList<City>();

	public Province(String name, int code) {
		this.name = name;
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	public List<City> getCities() {
		return cities;
	}
	@Override
	public String toString() {
		// Returns the name, so list views that show items through toString display the province
		// name.
		return name;
	}

}
