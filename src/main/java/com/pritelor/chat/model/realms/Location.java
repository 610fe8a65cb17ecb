/*
 * Represents a place by latitude, longitude, address and name, stored as a Realm object that can
 * also pass through an Android Parcel. It offers three outward forms: a LatLng for map use, a
 * string-keyed map for writing to the Firebase database, and a Parcel form. In the Parcel form,
 * the write order and the read order (latitude, longitude, address, name) must stay matched.
 */
package com.pritelor.chat.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;

import io.realm.RealmObject;

import java.util.HashMap;

public class Location extends RealmObject implements Parcelable {
    private double latitude;
    private double longitude;
    private String address;
    private String name;

    public Location(double latitude, double longitude, String address, String name) {
        this.setLatitude(latitude);
        this.setLongitude(longitude);
        this.setAddress(address);
        this.setName(name);
    }

    public Location() {
    }

    public String getAddress() {
        return realmGet$address();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    @Exclude
    public LatLng toLatLng() {
        return new LatLng(realmGet$latitude(), realmGet$longitude());
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Uses the short keys lat and lng for the coordinates; a location at 51.5, -0.12 gives
     * {lat=51.5, lng=-0.12, address=..., name=...}, and a null address or name is kept as a null
     * value under its key.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat", realmGet$latitude());
        map.put("lng", realmGet$longitude());
        map.put("address", realmGet$address());
        map.put("name", realmGet$name());
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.realmGet$latitude());
        dest.writeDouble(this.realmGet$longitude());
        dest.writeString(this.realmGet$address());
        dest.writeString(this.realmGet$name());
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering either side would
     * swap latitude with longitude or address with name without any error.
     */
    protected Location(Parcel in) {
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
        setAddress(in.readString());
        setName(in.readString());
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double realmGet$latitude() {
        return latitude;
    }

    public double realmGet$longitude() {
        return longitude;
    }

    public String realmGet$address() {
        return address;
    }

    public String realmGet$name() {
        return name;
    }
}
