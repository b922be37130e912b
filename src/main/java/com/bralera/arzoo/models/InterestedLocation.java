/*
 * Holds a single nullable Integer id, bound to the JSON key id through Gson and sent across
 * Android components as a one-value Parcel.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestedLocation implements Parcelable
{

    /**
     * Lets the framework rebuild an instance from a parcel or create an array of them.
     */
    public static final Parcelable.Creator<InterestedLocation> CREATOR = new Parcelable.Creator<InterestedLocation>()
    {


        @Override
        public InterestedLocation createFromParcel(android.os.Parcel parcel) {
            return new InterestedLocation(parcel);
        }

        @Override
        public InterestedLocation[] newArray(int i) {
            return new InterestedLocation[i];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Reads the single value in the order writeToParcel writes it; null survives because
     * writeValue records it.
     */
    protected InterestedLocation(android.os.Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public InterestedLocation() {
    }

    /**
     * Returns this after setting the id, so it can be chained onto the no-argument constructor.
     */
    public InterestedLocation withId(Integer id) {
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
