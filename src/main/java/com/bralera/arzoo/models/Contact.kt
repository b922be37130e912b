/*
 * Holds a contact's creation time, mobile, name, OTP and password. Gson maps it to and from JSON,
 * and Android passes it between components as a Parcelable. The parcel constructor reads the five
 * strings in the same order that writeToParcel writes them. CREATOR rebuilds instances from a
 * parcel.
 */
package com.bralera.arzoo.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Contact(
    @Expose
    @SerializedName("createdOn") var createdOn: String?,
    @Expose
    @SerializedName("mobile") var mobile: String?,
    @Expose
    @SerializedName("name") var name: String?,
    @Expose
    @SerializedName("otp") var otp: String?,
    @Expose
    @SerializedName("password") var password: String?
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel; reordering either side silently swaps
     * fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdOn)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(otp)
        parcel.writeString(password)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Android framework can find it when unparceling a Contact.
     */
    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            return Contact(parcel)
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }
}
