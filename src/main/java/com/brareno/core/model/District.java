package com.brareno.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district, or one of its counties when countySrl is set.
 */
public class District implements Parcelable {

	private int districtSrl;
	private String districtName;
	private int countySrl;
	private String countyName;

	public int getDistrictSrl() {
		return districtSrl;
	}

	public void setDistrictSrl(int districtSrl) {
		this.districtSrl = districtSrl;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	/**
	 * A row without a county stands for its district, so its district srl is given.
	 */
	public int getCountySrl() {
		return countySrl != 0 ? countySrl : districtSrl;
	}

	public String getCountyName() {
		return countyName;
	}

	/**
	 * The current-position row (-100), the global row (0) and 9999 are chosen as they are, with no
	 * county list.
	 */
	public boolean isSpecialDistrict() {
		return districtSrl == -100 || districtSrl == 0 || districtSrl == 9999;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(districtSrl);
		dest.writeString(districtName);
		dest.writeInt(countySrl);
		dest.writeString(countyName);
	}

	public static final Creator<District> CREATOR = new Creator<District>() {
		@Override
		public District createFromParcel(Parcel in) {
			District d = new District();
			d.districtSrl = in.readInt();
			d.districtName = in.readString();
			d.countySrl = in.readInt();
			d.countyName = in.readString();
			return d;
		}

		@Override
		public District[] newArray(int size) {
			return new District[size];
		}
	};
}
