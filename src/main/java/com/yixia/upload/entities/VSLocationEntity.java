/*
 * Carries a location (accuracy, latitude, longitude, address) with chainable setters and Android
 * Parcel support.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VSLocationEntity implements Parcelable {
    private float accuracy;
    private double latitude;
    private double longitude;
    private String address;

    public float getAccuracy() {
        return accuracy;
    }

    public VSLocationEntity setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public VSLocationEntity setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public VSLocationEntity setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public VSLocationEntity setAddress(String address) {
        this.address = address;
        return this;
    }

    public boolean hasLocation() {
        // Any non-zero number or non-empty address counts. A point at exactly 0,0 with zero
        // accuracy and no address therefore reads as no location.
        return latitude != 0 || longitude != 0 || accuracy != 0 || !TextUtils.isEmpty(address);
    }

    /**
     * Reads in the order writeToParcel writes: a float, two doubles, then the string, which may be
     * null. Changing one side alone shifts every later value.
     */
    private VSLocationEntity readFromParcel(Parcel in) {
        setAccuracy(in.readFloat());
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
        setAddress(in.readString());

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getAccuracy());
        dest.writeDouble(getLatitude());
        dest.writeDouble(getLongitude());
        dest.writeString(getAddress());
    }

    /**
     * Builds a fresh entity and fills it from the parcel, because readFromParcel is private and
     * needs an instance.
     */
    public static final Creator<VSLocationEntity> CREATOR = new Creator<VSLocationEntity>() {
        @Override
        public VSLocationEntity createFromParcel(Parcel in) {
            return new VSLocationEntity().readFromParcel(in);
        }

        @Override
        public VSLocationEntity[] newArray(int size) {
            return new VSLocationEntity[size];
        }
    };
}
