/*
 * Wraps a single nullable Integer id that Gson maps to the JSON key id and that travels between
 * Android components as a Parcelable. The parcel holds just that one value.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncomeSlab implements Parcelable
{

    /**
     * Rebuilds instances from a parcel and makes arrays of them for the framework.
     */
    public static final Parcelable.Creator<IncomeSlab> CREATOR = new Parcelable.Creator<IncomeSlab>()
    {


        @Override
        public IncomeSlab createFromParcel(android.os.Parcel parcel) {
            return new IncomeSlab(parcel);
        }

        @Override
        public IncomeSlab[] newArray(int i) {
            return new IncomeSlab[i];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Reads the one value writeToParcel wrote; readValue gives null back if a null id was written.
     */
    protected IncomeSlab(android.os.Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     */
    public IncomeSlab()
    {
    }

    /**
     * Sets the id and returns this same object so calls can be chained, e.g. new
     * IncomeSlab().withId(3).
     */
    public IncomeSlab withId(Integer id)
    {
        this.id = id;
        return this;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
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
