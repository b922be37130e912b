/*
 * Holds one member address, read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the fields through the no-arg constructor using the @SerializedName keys.
 * The Parcel constructor reads back what writeToParcel wrote, field by field in the same order.
 * CREATOR is how a Parcel rebuilds instances.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson and Parcelable model of one of a member's addresses. State and city hold reference codes.
 */
public class Address implements Parcelable
{

    /**
     * Parcelable needs a public static field named exactly CREATOR, which is found by reflection;
     * without it reading an Address from a Parcel fails at run time.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>()
    {

        @Override
        public Address createFromParcel(Parcel parcel) {
            return new Address(parcel);
        }

        @Override
        public Address[] newArray(int i) {
            // The array comes back full of nulls for the caller to fill.
            return new Address[i];
        }
    };
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * A boxed Boolean lets a missing JSON key stay null instead of turning into false.
     */
    @SerializedName("defaultAddress")
    @Expose
    private Boolean defaultAddress;
    @SerializedName("district")
    @Expose
    private String district;
    @SerializedName("landmark")
    @Expose
    private String landmark;
    @SerializedName("postcode")
    @Expose
    private String postcode;
    @SerializedName("state")
    @Expose
    private String state;

    /**
     * Reads the fields in the order writeToParcel writes them; a null defaultAddress stays null.
     */
    protected Address(Parcel in) {
        address = in.readString();
        alias = in.readString();
        city = in.readString();
        // writeValue puts a type tag before the value, so it must be read with readValue; a plain
        // boolean read here would shift every field after it.
        defaultAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        district = in.readString();
        landmark = in.readString();
        postcode = in.readString();
        state = in.readString();
    }

    /**
     * No args constructor for use in serialization
     */
    public Address() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added must go at the same place here and in the Parcel constructor, or later
        // values land in the wrong fields.
        dest.writeString(address);
        dest.writeString(alias);
        dest.writeString(city);
        dest.writeValue(defaultAddress);
        dest.writeString(district);
        dest.writeString(landmark);
        dest.writeString(postcode);
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

}
