/*
 * Wraps a list of AccidentCar so the whole list can travel as one Parcelable, written as a typed
 * array and rebuilt on read.
 */
package com.example.binzhoutraffic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccidentCarParcelable implements Parcelable {

	public List<AccidentCar> carlist=new ArrayList<AccidentCar>();
	
	public AccidentCarParcelable(Parcel parcel){
        final Parcelable[] parcels  =parcel.readParcelableArray(AccidentCar.class.getClassLoader());
        // The copy into AccidentCar[] throws ArrayStoreException if any element has another type;
        // the resulting list has a fixed size, so add or remove on it throws.
        this.carlist=Arrays.asList( Arrays.asList(parcels).toArray(new AccidentCar[parcels.length]));

	}

	public AccidentCarParcelable(List<AccidentCar> car){
		// Keeps the caller's list reference rather than a copy.
		this.carlist=car;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelableArray(carlist.toArray(new AccidentCar[carlist.size()]),flags);
	}

	public static final Parcelable.Creator<AccidentCarParcelable> CREATOR = new Parcelable.Creator<AccidentCarParcelable>() {
		public AccidentCarParcelable createFromParcel(Parcel in) {
			return new AccidentCarParcelable(in);
		}

		public AccidentCarParcelable[] newArray(int size) {
			return new AccidentCarParcelable[size];
		}
	};
}
