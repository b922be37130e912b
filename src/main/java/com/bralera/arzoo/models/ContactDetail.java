/*
 * Holds one contact record of twelve nullable fields, nine strings and three Booleans. Gson maps
 * each field to the JSON key in its SerializedName, and Parcelable lets Android components pass
 * the record along. The parcel form has no field names, so the Parcel constructor and
 * writeToParcel must handle the fields in the same order. Fields start as null, and readValue and
 * writeValue carry null through a parcel, so an absent value survives both paths.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactDetail implements Parcelable
{

    /**
     * Android uses this to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ContactDetail> CREATOR = new Parcelable.Creator<ContactDetail>()
    {


        // Delegates to the Parcel constructor, which reads the fields in write order.
        @Override
        public ContactDetail createFromParcel(android.os.Parcel parcel) {
            return new ContactDetail(parcel);
        }

        @Override
        public ContactDetail[] newArray(int i) {
            return new ContactDetail[i];
        }
    };
    /**
     * Expose marks fields that Gson includes when it is set to skip unannotated fields; every
     * field here has it, so all twelve take part.
     */
    @Expose
    @SerializedName("id")
    private String id = null;
    @Expose
    @SerializedName("contactPerson")
    private String contactPerson = null;
    @Expose
    @SerializedName("tel")
    private String tel = null;
    @Expose
    @SerializedName("telExtn")
    private String telExtn = null;
    @Expose
    @SerializedName("fax")
    private String fax = null;
    @Expose
    @SerializedName("faxExtn")
    private String faxExtn = null;
    @Expose
    @SerializedName("mobile")
    private String mobile = null;
    @Expose
    @SerializedName("emailAdd")
    private String emailAdd = null;
    @Expose
    @SerializedName("alternateEmailAdd")
    private String alternateEmailAdd = null;
    /**
     * Boxed Booleans keep null when the JSON lacks the key, where a primitive field would stay
     * false.
     */
    @Expose
    @SerializedName("mobileVerified")
    private Boolean mobileVerified = null;
    @Expose
    @SerializedName("emailVerified")
    private Boolean emailVerified = null;
    @Expose
    @SerializedName("alternateEmailVerified")
    private Boolean alternateEmailVerified = null;

    /**
     * No args constructor for use in serialization
     */
    public ContactDetail()
    {
    }

    /**
     * Reads the twelve values in the exact order writeToParcel wrote them, id first; reordering
     * either side shifts every later field.
     */
    protected ContactDetail(android.os.Parcel in) {
        // The cast follows the field's type, so a write order that put a Boolean where a String is
        // read would throw ClassCastException.
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.contactPerson = ((String) in.readValue((String.class.getClassLoader())));
        this.tel = ((String) in.readValue((String.class.getClassLoader())));
        this.telExtn = ((String) in.readValue((String.class.getClassLoader())));
        this.fax = ((String) in.readValue((String.class.getClassLoader())));
        this.faxExtn = ((String) in.readValue((String.class.getClassLoader())));
        this.mobile = ((String) in.readValue((String.class.getClassLoader())));
        this.emailAdd = ((String) in.readValue((String.class.getClassLoader())));
        this.alternateEmailAdd = ((String) in.readValue((String.class.getClassLoader())));
        this.mobileVerified = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.emailVerified = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.alternateEmailVerified = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    /**
     * @return The contactPerson
     */
    public String getContactPerson()
    {
        return contactPerson;
    }

    /**
     * @param contactPerson The contactPerson
     */
    public void setContactPerson(String contactPerson)
    {
        this.contactPerson = contactPerson;
    }

    /**
     * @return The tel
     */
    public String getTel()
    {
        return tel;
    }

    /**
     * @param tel The tel
     */
    public void setTel(String tel)
    {
        this.tel = tel;
    }

    /**
     * @return The telExtn
     */
    public String getTelExtn()
    {
        return telExtn;
    }

    /**
     * @param telExtn The telExtn
     */
    public void setTelExtn(String telExtn)
    {
        this.telExtn = telExtn;
    }

    /**
     * @return The fax
     */
    public String getFax()
    {
        return fax;
    }

    /**
     * @param fax The fax
     */
    public void setFax(String fax)
    {
        this.fax = fax;
    }

    /**
     * @return The faxExtn
     */
    public String getFaxExtn()
    {
        return faxExtn;
    }

    /**
     * @param faxExtn The faxExtn
     */
    public void setFaxExtn(String faxExtn)
    {
        this.faxExtn = faxExtn;
    }

    /**
     * @return The mobile
     */
    public String getMobile()
    {
        return mobile;
    }

    /**
     * @param mobile The mobile
     */
    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * @return The emailAdd
     */
    public String getEmailAdd()
    {
        return emailAdd;
    }

    /**
     * @param emailAdd The emailAdd
     */
    public void setEmailAdd(String emailAdd)
    {
        this.emailAdd = emailAdd;
    }

    /**
     * @return The alternateEmailAdd
     */
    public String getAlternateEmailAdd()
    {
        return alternateEmailAdd;
    }

    /**
     * @param alternateEmailAdd The alternateEmailAdd
     */
    public void setAlternateEmailAdd(String alternateEmailAdd)
    {
        this.alternateEmailAdd = alternateEmailAdd;
    }

    /**
     * @return The mobileVerified
     */
    public Boolean getMobileVerified()
    {
        return mobileVerified;
    }

    /**
     * @param mobileVerified The mobileVerified
     */
    public void setMobileVerified(Boolean mobileVerified)
    {
        this.mobileVerified = mobileVerified;
    }

    /**
     * @return The emailVerified
     */
    public Boolean getEmailVerified()
    {
        return emailVerified;
    }

    /**
     * @param emailVerified The emailVerified
     */
    public void setEmailVerified(Boolean emailVerified)
    {
        this.emailVerified = emailVerified;
    }

    /**
     * @return The alternateEmailVerified
     */
    public Boolean getAlternateEmailVerified()
    {
        return alternateEmailVerified;
    }

    /**
     * @param alternateEmailVerified The alternateEmailVerified
     */
    public void setAlternateEmailVerified(Boolean alternateEmailVerified)
    {
        this.alternateEmailVerified = alternateEmailVerified;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * writeValue tags each value with its type, so null and the boxed Booleans round-trip; the
     * order here fixes the parcel layout that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.contactPerson);
        dest.writeValue(this.tel);
        dest.writeValue(this.telExtn);
        dest.writeValue(this.fax);
        dest.writeValue(this.faxExtn);
        dest.writeValue(this.mobile);
        dest.writeValue(this.emailAdd);
        dest.writeValue(this.alternateEmailAdd);
        // The three Booleans come last in the parcel, matching the last three reads.
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.alternateEmailVerified);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
