/*
 * Carries one nullable Integer id, read from and written to the JSON key id by Gson and passed
 * through a Parcel as a single value.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestedHouseType implements Parcelable
{

    /**
     * Used by Android to turn a parcel back into an instance and to allocate arrays.
     */
    public static final Parcelable.Creator<InterestedHouseType> CREATOR = new Parcelable.Creator<InterestedHouseType>()
    {


        @Override
        public InterestedHouseType createFromParcel(android.os.Parcel parcel) {
            return new InterestedHouseType(parcel);
        }

        @Override
        public InterestedHouseType[] newArray(int i) {
            return new InterestedHouseType[i];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Must read exactly what writeToParcel writes, one boxed value, so a null id stays null.
     */
    protected InterestedHouseType(android.os.Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public InterestedHouseType() {
    }

    /**
     * Fluent setter: assigns the id and returns this, e.g. new
     * InterestedHouseType().withId(2).getId() gives 2.
     */
    public InterestedHouseType withId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
