/*
 * Builds the province tree from two raw text resources, reading the provinces first and then
 * attaching each city by its code.
 */
package com.example.binzhoutraffic.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取省份、城市列表 (res/raw)：省份一行"代码,名称"(37,山东省)，城市一行"行政区划代码,名称"(371600,滨州市)，
 * 城市归入代码前两位的省份
 */
public class ProvinceParse {
	private List<Province> provinces = new ArrayList<Province>();

	/**
	 * Provinces must be read first, because cities attach only to provinces already in the list.
	 * On an IOException the trace is printed and whatever was parsed so far is returned, possibly
	 * with no cities.
	 */
	public static ProvinceParse build(Context context, int provinceRes, int citiesRes) {
		ProvinceParse parse = new ProvinceParse();
		try {
			for (String[] line : read(context, provinceRes)) {
				parse.provinces.add(new Province(line[1], Integer.parseInt(line[0])));
			}
			for (String[] line : read(context, citiesRes)) {
				// Each non-blank line needs a number before the first comma and a name after it.
				// For 371600, code / 10000 is 37, which matches that province, and City receives
				// 37, 3716 and 371600.
				int code = Integer.parseInt(line[0]);
				// Every province with a matching code gets the city, and a city with no matching
				// province is dropped.
				for (Province province : parse.provinces) {
					if (province.getCode() == code / 10000) {
						province.getCities().add(new City(line[1], code / 10000, code / 100, code));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parse;
	}

	private static List<String[]> read(Context context, int res) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		// Read as UTF-8 so that the Chinese names decode correctly.
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(res), "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Blank lines are skipped; every other line is trimmed and split at every comma.
				if (line.trim().length() > 0) {
					lines.add(line.trim().split(","));
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	public List<Province> getProvinces() {
		return provinces;
	}
}
