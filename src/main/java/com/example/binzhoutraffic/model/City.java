/*
 * Holds a city's name with its province code, its own code and a unique code, all set at
 * construction and changeable through setters.
 */
package com.example.binzhoutraffic.model;

/**
 * 城市数据结构
 */
public class City {
	private String name;
	private int province_code;
	private int code;
	private int unique_code;

	public City(String name, int province_code, int code, int unique_code) {
		this.name = name;
		this.province_code = province_code;
		this.code = code;
		this.unique_code = unique_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getProvince_code() {
		return province_code;
	}
	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getUnique_code() { return unique_code; }
	public void setUnique_code(int unique_code) { this.unique_code = unique_code; }
	/**
	 * Returns only the name, so anything that renders a City through toString, such as a list
	 * adapter, shows just the city's name.
	 */
	@Override
	public String toString() {
		return name;
	}

}
