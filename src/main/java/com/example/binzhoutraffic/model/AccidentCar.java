/*
 * Carries one accident vehicle's details as public strings and implements Parcelable so that
 * instances can cross Bundles and Intents. Eleven fields are written and read back in one fixed
 * order.
 */
package com.example.binzhoutraffic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccidentCar implements Parcelable{

	public String title;
	public String Bx;// 保险公司
	public String CarNo;// 车辆牌照号码
	public String CarType;
	public String Driver;
	public String IdNumber;// 证件号码
	public String Phone;
	public String Isresponsible;// 是否主责任
	public String Status;
	public String TrafficID;
	public String Transportation;// 车辆类型
	
	/**
	 * Empty constructor for filling an instance field by field; every field starts null.
	 */
	public AccidentCar(){
		
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
	 * both places, or values shift into the wrong fields.
	 */
	public AccidentCar(Parcel parcel){
		this.title = parcel.readString();
		this.Bx = parcel.readString();
		this.CarNo = parcel.readString();
		this.CarType = parcel.readString();
		this.Driver = parcel.readString();
		this.IdNumber = parcel.readString();
		this.Phone = parcel.readString();
		this.Isresponsible = parcel.readString();
		this.Status = parcel.readString();
		this.TrafficID = parcel.readString();
		this.Transportation = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(this.title);
		parcel.writeString(this.Bx);
		parcel.writeString(this.CarNo);
		parcel.writeString(this.CarType);
		parcel.writeString(this.Driver);
		parcel.writeString(this.IdNumber);
		parcel.writeString(this.Phone);
		parcel.writeString(this.Isresponsible);
		parcel.writeString(this.Status);
		parcel.writeString(this.TrafficID);
		parcel.writeString(this.Transportation);
	}

	/**
	 * Android uses this creator to rebuild single instances and arrays when unmarshalling.
	 */
	public static final Parcelable.Creator<AccidentCar> CREATOR = new Creator<AccidentCar>(){

		@Override
		public AccidentCar createFromParcel(Parcel parcel) {
			return new AccidentCar(parcel);
		}

		@Override
		public AccidentCar[] newArray(int i) {
			return new AccidentCar[i];
		}
		
	};

	
}
