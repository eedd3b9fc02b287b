/*
 * Holds one accident photo record as four strings: category, subcategory, file path and index, all
 * set by the constructor and changeable through setters.
 */
package com.example.binzhoutraffic.model;

public class AccPhotoClass {
	
	private String PhotoType = null;	// 现场:s1 代步车:s2 伤员:s3
	private String SubType = null;	// 代表车辆时i;当前停放位置时s3
	private String PhotoUrl = null;	// 图片的物理路径
	private String PhotoIdx = null;	// 代表车辆时，具体代表第几辆车的（0、1、2、3）；当前停放位置时，其取值范围为（0、1、2）
										// （分别代表左、右、中）；伤员照片取值为(0,1,2,...,n)其中n表示伤员人数减一
	
	public AccPhotoClass(String photo_type, String sub_type, String photo_url, String photo_idx){
		// Arguments map in order to type, subtype, path and index; nothing is checked, so a null
		// argument leaves that field null.
		this.PhotoType = photo_type;
		this.SubType = sub_type;
		this.PhotoUrl = photo_url;
		this.PhotoIdx = photo_idx;
	}

	public String getPhotoType() {
		return PhotoType;
	}

	public void setPhotoType(String photoType) {
		PhotoType = photoType;
	}

	public String getSubType() {
		return SubType;
	}

	public void setSubType(String subType) {
		SubType = subType;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getPhotoIdx() {
		return PhotoIdx;
	}

	public void setPhotoIdx(String photoIdx) {
		PhotoIdx = photoIdx;
	}
}
