/*
 * Holds one member record mapped from JSON by Gson, where each field's JSON key is given by its
 * @SerializedName, and lets that record travel inside an Android Parcel. Gson fills the fields by
 * reflection, and code can also build or change an instance through the set* methods or the
 * chained with* methods, which change and return the same object. writeToParcel and the Parcel
 * constructor share one fixed field order, starting with id, and each must mirror the other
 * exactly, because a Parcel carries no field names. Nullable Integer and Boolean values go out
 * with a leading marker byte so that null survives the trip. Fields typed Object or List<Object>
 * are not written, so a copy rebuilt from a parcel holds null for them.
 */
package com.bralera.arzoo.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberResponse implements Parcelable
{

    /**
     * Boolean flags like this one are parceled as a single byte: 0 for null, 1 for true and 2 for
     * false.
     */
    @SerializedName("accountExpired")
    @Expose
    private Boolean accountExpired;
    @SerializedName("accountLocked")
    @Expose
    private Boolean accountLocked;
    @SerializedName("active")
    @Expose
    private Boolean active;
    /**
     * Gson builds this list of Address objects from a JSON array. The explicit null initializer is
     * the same as Java's default, so an absent key leaves the list null, not empty, and callers
     * must check before iterating.
     */
    @SerializedName("addresses")
    @Expose
    private List<Address> addresses = null;
    /**
     * With element type Object, Gson gives each array element its default shape: a map for a JSON
     * object, a Double for a number, a String, a Boolean or a nested list. This list is not
     * written to the parcel.
     */
    @SerializedName("adminOfGroups")
    @Expose
    private List<Object> adminOfGroups = null;
    @SerializedName("budget")
    @Expose
    private String budget;
    /**
     * Object fields such as this one take whatever JSON value Gson finds under the key. Nothing in
     * this class inspects their contents, and none of them is parceled.
     */
    @SerializedName("comments")
    @Expose
    private Object comments;
    @SerializedName("contactDetail")
    @Expose
    private ContactDetail contactDetail;
    @SerializedName("contactType")
    @Expose
    private String contactType;
    @SerializedName("createdBy")
    @Expose
    private Object createdBy;
    /**
     * Dates here are plain Strings copied from the JSON without parsing, so their format is
     * whatever the JSON holds. updatedOn, by contrast, is typed Object and is left out of the
     * parcel.
     */
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * Integer fields are parceled as a presence byte, followed by the int itself only when the
     * value is non-null.
     */
    @SerializedName("downPaymentCapacity")
    @Expose
    private Integer downPaymentCapacity;
    @SerializedName("familyIncome")
    @Expose
    private Object familyIncome;
    @SerializedName("familySize")
    @Expose
    private Integer familySize;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("identityId")
    @Expose
    private String identityId;
    @SerializedName("identityType")
    @Expose
    private String identityType;
    /**
     * IncomeSlab, like ContactDetail, is a nested object. It is parceled through its own
     * Parcelable code by way of writeParcelable.
     */
    @SerializedName("incomeSlab")
    @Expose
    private IncomeSlab incomeSlab;
    @SerializedName("interestedHouseTypes")
    @Expose
    private List<InterestedHouseType> interestedHouseTypes = null;
    @SerializedName("interestedLocations")
    @Expose
    private List<InterestedLocation> interestedLocations = null;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("loanRequired")
    @Expose
    private Boolean loanRequired;
    /**
     * membershipLevel is written near the very end of the parcel, after membershipType and before
     * profileCompletionPercentage, not where it is declared here.
     */
    @SerializedName("membershipLevel")
    @Expose
    private String membershipLevel = null;

    /**
     * This accessor pair sits above the field it serves. Field order in the class has no effect on
     * JSON mapping or on the parcel, which follows the order in writeToParcel.
     */
    public String getProfileCompletionPercentage() {
        return profileCompletionPercentage;
    }

    public void setProfileCompletionPercentage(String profileCompletionPercentage) {
        this.profileCompletionPercentage = profileCompletionPercentage;
    }

    /**
     * Kept as a String, so any numeric use needs parsing by the caller, and a null or non-numeric
     * value has to be handled there.
     */
    @SerializedName("profileCompletionPercentage")
    @Expose
    private String profileCompletionPercentage = null;
    @SerializedName("middlename")
    @Expose
    private Object middlename;
    @SerializedName("oldMembershipId")
    @Expose
    private Object oldMembershipId;
    /**
     * password and confirmPassword are ordinary fields that Gson maps in both directions, and
     * writeToParcel writes them as ordinary strings. Only toString masks them.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("confirmPassword")
    @Expose
    private String confirmPassword;
    @SerializedName("passwordExpired")
    @Expose
    private Boolean passwordExpired;
    @SerializedName("personalIncome")
    @Expose
    private Object personalIncome;
    @SerializedName("refererMembershipId")
    @Expose
    private Object refererMembershipId;
    /**
     * Like adminOfGroups and userGroups, this list has Object elements and is left out of the
     * parcel.
     */
    @SerializedName("rightGroups")
    @Expose
    private List<Object> rightGroups = null;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;
    @SerializedName("updatedBy")
    @Expose
    private Object updatedBy;
    @SerializedName("updatedOn")
    @Expose
    private Object updatedOn;
    @SerializedName("userGroups")
    @Expose
    private List<Object> userGroups = null;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("membershipType")
    @Expose
    private String membershipType = null;
    /**
     * Declared last, but written first to the parcel, and the Parcel constructor reads it first as
     * well.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a parcel, so its name and static final form must stay as they are.
     */
    public static final Creator<MemberResponse> CREATOR = new Creator<MemberResponse>() {
        @Override
        public MemberResponse createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read values in the order
            // writeToParcel wrote them.
            return new MemberResponse(in);
        }

        @Override
        public MemberResponse[] newArray(int size) {
            // Used by the framework to size typed arrays; every slot starts as null.
            return new MemberResponse[size];
        }
    };

    /**
     * Reads values strictly in writeToParcel's order. Adding, removing or reordering a field in
     * one method without the same change in the other shifts every later read onto the wrong
     * bytes. Fields not read here keep their initializers, so the twelve Object and List<Object>
     * fields end up null.
     */
    protected MemberResponse(Parcel in) {
        // Marker 0 means the writer saw null and wrote no int, so the int is read only when the
        // marker is non-zero. For an id of 42 the bytes are marker 1 and then 42.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        byte tmpAccountExpired = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value, normally
        // 2, gives false. For active=false the writer sends 2, and 2 == 1 is false.
        accountExpired = tmpAccountExpired == 0 ? null : tmpAccountExpired == 1;
        byte tmpAccountLocked = in.readByte();
        accountLocked = tmpAccountLocked == 0 ? null : tmpAccountLocked == 1;
        byte tmpActive = in.readByte();
        active = tmpActive == 0 ? null : tmpActive == 1;
        // Pairs with writeTypedList and builds each Address through Address.CREATOR. A list that
        // was written as null comes back as null.
        addresses = in.createTypedArrayList(Address.CREATOR);
        budget = in.readString();
        // The class loader lets readParcelable find ContactDetail's CREATOR from the class name
        // that writeParcelable stored.
        contactDetail = in.readParcelable(com.bralera.arzoo.models.ContactDetail.class.getClassLoader());
        contactType = in.readString();
        createdOn = in.readString();
        dateOfBirth = in.readString();
        byte tmpDeleted = in.readByte();
        deleted = tmpDeleted == 0 ? null : tmpDeleted == 1;
        // Same presence-byte pattern as id: a downPaymentCapacity of 500000 arrives as marker 1
        // followed by the int, while a null arrives as marker 0 alone.
        if (in.readByte() == 0) {
            downPaymentCapacity = null;
        } else {
            downPaymentCapacity = in.readInt();
        }
        if (in.readByte() == 0) {
            familySize = null;
        } else {
            familySize = in.readInt();
        }
        firstname = in.readString();
        gender = in.readString();
        identityId = in.readString();
        identityType = in.readString();
        // Read at the same position where writeToParcel placed incomeSlab, between identityType
        // and the two interest lists.
        incomeSlab = in.readParcelable(com.bralera.arzoo.models.IncomeSlab.class.getClassLoader());
        // The two interest lists are read in the order they are written, house types before
        // locations.
        interestedHouseTypes = in.createTypedArrayList(InterestedHouseType.CREATOR);
        interestedLocations = in.createTypedArrayList(InterestedLocation.CREATOR);
        lastname = in.readString();
        byte tmpLoanRequired = in.readByte();
        loanRequired = tmpLoanRequired == 0 ? null : tmpLoanRequired == 1;
        // Read straight after lastname and the loanRequired byte, mirroring the writer; the two
        // password strings come back in the order they went in.
        password = in.readString();
        confirmPassword = in.readString();
        byte tmpPasswordExpired = in.readByte();
        passwordExpired = tmpPasswordExpired == 0 ? null : tmpPasswordExpired == 1;
        title = in.readString();
        type = in.readString();
        uniqueId = in.readString();
        username = in.readString();
        // These last three strings must stay in this order to match the end of writeToParcel.
        membershipType = in.readString();
        membershipLevel = in.readString();
        profileCompletionPercentage = in.readString();
    }


    /**
     * Writes each parceled field once, in the order the Parcel constructor reads it. The flags
     * value is passed on unchanged to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first with a presence marker so the reader knows whether an int follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        // The nested ternary maps null to 0, true to 1 and false to 2, so one byte carries all
        // three states.
        dest.writeByte((byte) (accountExpired == null ? 0 : accountExpired ? 1 : 2));
        dest.writeByte((byte) (accountLocked == null ? 0 : accountLocked ? 1 : 2));
        dest.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
        // writeTypedList writes a count and then each Address through its own writeToParcel, and
        // it records a null list as a distinct count.
        dest.writeTypedList(addresses);
        dest.writeString(budget);
        // writeParcelable stores the class name ahead of the contents, which is why the reader
        // needs a class loader.
        dest.writeParcelable(contactDetail, flags);
        dest.writeString(contactType);
        dest.writeString(createdOn);
        dest.writeString(dateOfBirth);
        dest.writeByte((byte) (deleted == null ? 0 : deleted ? 1 : 2));
        // No int follows a 0 marker; the reader depends on that to stay aligned.
        if (downPaymentCapacity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(downPaymentCapacity);
        }
        if (familySize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(familySize);
        }
        dest.writeString(firstname);
        dest.writeString(gender);
        dest.writeString(identityId);
        dest.writeString(identityType);
        // Written after identityType and before the two typed lists, matching the read order.
        dest.writeParcelable(incomeSlab, flags);
        dest.writeTypedList(interestedHouseTypes);
        dest.writeTypedList(interestedLocations);
        dest.writeString(lastname);
        dest.writeByte((byte) (loanRequired == null ? 0 : loanRequired ? 1 : 2));
        // Both password strings are written as ordinary strings, in this order, to match the
        // reader.
        dest.writeString(password);
        dest.writeString(confirmPassword);
        dest.writeByte((byte) (passwordExpired == null ? 0 : passwordExpired ? 1 : 2));
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(uniqueId);
        dest.writeString(username);
        dest.writeString(membershipType);
        dest.writeString(membershipLevel);
        // Last value in the parcel. Any field added later must be written after it here and read
        // after the matching read in the constructor.
        dest.writeString(profileCompletionPercentage);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * membershipLevel, membershipType and profileCompletionPercentage are plain Strings with a
     * getter and setter but no chained with* form.
     */
    public String getMembershipLevel() {
        return membershipLevel;
    }

    public void setMembershipLevel(String membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    /**
     * Gives Gson and callers a way to create an empty instance. Every field starts null until Gson
     * or the setters fill it.
     */
    public MemberResponse() {
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Each with* method sets the same field as the matching setter and returns this, so calls
     * chain on one instance, for example new MemberResponse().withId(7).withUsername(name). None
     * of them makes a copy.
     */
    public MemberResponse withId(Integer id) {
        this.id = id;
        return this;
    }

    /**
     * 
     * @return
     *     The accountExpired
     */
    public Boolean getAccountExpired() {
        return accountExpired;
    }

    /**
     * 
     * @param accountExpired
     *     The accountExpired
     */
    public void setAccountExpired(Boolean accountExpired) {
        this.accountExpired = accountExpired;
    }

    public MemberResponse withAccountExpired(Boolean accountExpired) {
        this.accountExpired = accountExpired;
        return this;
    }

    /**
     * 
     * @return
     *     The accountLocked
     */
    public Boolean getAccountLocked() {
        return accountLocked;
    }

    /**
     * 
     * @param accountLocked
     *     The accountLocked
     */
    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    public MemberResponse withAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
        return this;
    }

    /**
     * 
     * @return
     *     The active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * 
     * @param active
     *     The active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    public MemberResponse withActive(Boolean active) {
        this.active = active;
        return this;
    }

    /**
     * 
     * @return
     *     The addresses
     */
    public List<Address> getAddresses() {
        // Getters return the stored list itself, so a caller that adds to it changes this object's
        // state.
        return addresses;
    }

    /**
     * 
     * @param addresses
     *     The addresses
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public MemberResponse withAddresses(List<Address> addresses) {
        this.addresses = addresses;
        return this;
    }

    /**
     * 
     * @return
     *     The adminOfGroups
     */
    public List<Object> getAdminOfGroups() {
        return adminOfGroups;
    }

    /**
     * 
     * @param adminOfGroups
     *     The adminOfGroups
     */
    public void setAdminOfGroups(List<Object> adminOfGroups) {
        this.adminOfGroups = adminOfGroups;
    }

    public MemberResponse withAdminOfGroups(List<Object> adminOfGroups) {
        this.adminOfGroups = adminOfGroups;
        return this;
    }

    /**
     * 
     * @return
     *     The budget
     */
    public String getBudget() {
        return budget;
    }

    /**
     * 
     * @param budget
     *     The budget
     */
    public void setBudget(String budget) {
        this.budget = budget;
    }

    public MemberResponse withBudget(String budget) {
        this.budget = budget;
        return this;
    }

    /**
     * 
     * @return
     *     The comments
     */
    public Object getComments() {
        // Returns whatever Gson produced for the key, so callers must check the runtime type
        // before casting.
        return comments;
    }

    /**
     * 
     * @param comments
     *     The comments
     */
    public void setComments(Object comments) {
        this.comments = comments;
    }

    public MemberResponse withComments(Object comments) {
        this.comments = comments;
        return this;
    }

    /**
     * 
     * @return
     *     The contactDetail
     */
    public ContactDetail getContactDetail() {
        return contactDetail;
    }

    /**
     * 
     * @param contactDetail
     *     The contactDetail
     */
    public void setContactDetail(ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
    }

    public MemberResponse withContactDetail(ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
        return this;
    }

    /**
     * 
     * @return
     *     The contactType
     */
    public String getContactType() {
        return contactType;
    }

    /**
     * 
     * @param contactType
     *     The contactType
     */
    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public MemberResponse withContactType(String contactType) {
        this.contactType = contactType;
        return this;
    }

    /**
     * 
     * @return
     *     The createdBy
     */
    public Object getCreatedBy() {
        return createdBy;
    }

    /**
     * 
     * @param createdBy
     *     The createdBy
     */
    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public MemberResponse withCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    /**
     * 
     * @return
     *     The createdOn
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * 
     * @param createdOn
     *     The createdOn
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public MemberResponse withCreatedOn(String createdOn) {
        this.createdOn = createdOn;
        return this;
    }

    /**
     * 
     * @return
     *     The dateOfBirth
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * 
     * @param dateOfBirth
     *     The dateOfBirth
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public MemberResponse withDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;
    }

    /**
     * 
     * @return
     *     The deleted
     */
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * 
     * @param deleted
     *     The deleted
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public MemberResponse withDeleted(Boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    /**
     * 
     * @return
     *     The downPaymentCapacity
     */
    public Integer getDownPaymentCapacity() {
        return downPaymentCapacity;
    }

    /**
     * 
     * @param downPaymentCapacity
     *     The downPaymentCapacity
     */
    public void setDownPaymentCapacity(Integer downPaymentCapacity) {
        this.downPaymentCapacity = downPaymentCapacity;
    }

    public MemberResponse withDownPaymentCapacity(Integer downPaymentCapacity) {
        this.downPaymentCapacity = downPaymentCapacity;
        return this;
    }

    /**
     * 
     * @return
     *     The familyIncome
     */
    public Object getFamilyIncome() {
        return familyIncome;
    }

    /**
     * 
     * @param familyIncome
     *     The familyIncome
     */
    public void setFamilyIncome(Object familyIncome) {
        this.familyIncome = familyIncome;
    }

    public MemberResponse withFamilyIncome(Object familyIncome) {
        this.familyIncome = familyIncome;
        return this;
    }

    /**
     * 
     * @return
     *     The familySize
     */
    public Integer getFamilySize() {
        return familySize;
    }

    /**
     * 
     * @param familySize
     *     The familySize
     */
    public void setFamilySize(Integer familySize) {
        this.familySize = familySize;
    }

    public MemberResponse withFamilySize(Integer familySize) {
        this.familySize = familySize;
        return this;
    }

    /**
     * 
     * @return
     *     The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * 
     * @param firstname
     *     The firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public MemberResponse withFirstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    /**
     * 
     * @return
     *     The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 
     * @param gender
     *     The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public MemberResponse withGender(String gender) {
        this.gender = gender;
        return this;
    }

    /**
     * 
     * @return
     *     The identityId
     */
    public String getIdentityId() {
        return identityId;
    }

    /**
     * 
     * @param identityId
     *     The identityId
     */
    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public MemberResponse withIdentityId(String identityId) {
        this.identityId = identityId;
        return this;
    }

    /**
     * 
     * @return
     *     The identityType
     */
    public String getIdentityType() {
        return identityType;
    }

    /**
     * 
     * @param identityType
     *     The identityType
     */
    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public MemberResponse withIdentityType(String identityType) {
        this.identityType = identityType;
        return this;
    }

    /**
     * 
     * @return
     *     The incomeSlab
     */
    public IncomeSlab getIncomeSlab() {
        return incomeSlab;
    }

    /**
     * 
     * @param incomeSlab
     *     The incomeSlab
     */
    public void setIncomeSlab(IncomeSlab incomeSlab) {
        this.incomeSlab = incomeSlab;
    }

    public MemberResponse withIncomeSlab(IncomeSlab incomeSlab) {
        this.incomeSlab = incomeSlab;
        return this;
    }

    /**
     * 
     * @return
     *     The interestedHouseTypes
     */
    public List<InterestedHouseType> getInterestedHouseTypes() {
        return interestedHouseTypes;
    }

    /**
     * 
     * @param interestedHouseTypes
     *     The interestedHouseTypes
     */
    public void setInterestedHouseTypes(List<InterestedHouseType> interestedHouseTypes) {
        this.interestedHouseTypes = interestedHouseTypes;
    }

    public MemberResponse withInterestedHouseTypes(List<InterestedHouseType> interestedHouseTypes) {
        this.interestedHouseTypes = interestedHouseTypes;
        return this;
    }

    /**
     * 
     * @return
     *     The interestedLocations
     */
    public List<InterestedLocation> getInterestedLocations() {
        // Null when the JSON had no such key or after a parcel round trip of a null list; an empty
        // JSON array gives an empty list instead.
        return interestedLocations;
    }

    /**
     * 
     * @param interestedLocations
     *     The interestedLocations
     */
    public void setInterestedLocations(List<InterestedLocation> interestedLocations) {
        this.interestedLocations = interestedLocations;
    }

    public MemberResponse withInterestedLocations(List<InterestedLocation> interestedLocations) {
        this.interestedLocations = interestedLocations;
        return this;
    }

    /**
     * 
     * @return
     *     The lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * 
     * @param lastname
     *     The lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public MemberResponse withLastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    /**
     * 
     * @return
     *     The loanRequired
     */
    public Boolean getLoanRequired() {
        return loanRequired;
    }

    /**
     * 
     * @param loanRequired
     *     The loanRequired
     */
    public void setLoanRequired(Boolean loanRequired) {
        this.loanRequired = loanRequired;
    }

    public MemberResponse withLoanRequired(Boolean loanRequired) {
        this.loanRequired = loanRequired;
        return this;
    }

    /**
     * 
     * @return
     *     The middlename
     */
    public Object getMiddlename() {
        return middlename;
    }

    /**
     * 
     * @param middlename
     *     The middlename
     */
    public void setMiddlename(Object middlename) {
        this.middlename = middlename;
    }

    public MemberResponse withMiddlename(Object middlename) {
        this.middlename = middlename;
        return this;
    }

    /**
     * 
     * @return
     *     The oldMembershipId
     */
    public Object getOldMembershipId() {
        return oldMembershipId;
    }

    /**
     * 
     * @param oldMembershipId
     *     The oldMembershipId
     */
    public void setOldMembershipId(Object oldMembershipId) {
        this.oldMembershipId = oldMembershipId;
    }

    public MemberResponse withOldMembershipId(Object oldMembershipId) {
        this.oldMembershipId = oldMembershipId;
        return this;
    }

    /**
     * 
     * @return
     *     The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * 
     * @param password
     *     The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public MemberResponse withPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * 
     * @return
     *     The passwordExpired
     */
    public Boolean getPasswordExpired() {
        return passwordExpired;
    }

    /**
     * 
     * @param passwordExpired
     *     The passwordExpired
     */
    public void setPasswordExpired(Boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public MemberResponse withPasswordExpired(Boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
        return this;
    }

    /**
     * 
     * @return
     *     The personalIncome
     */
    public Object getPersonalIncome() {
        return personalIncome;
    }

    /**
     * 
     * @param personalIncome
     *     The personalIncome
     */
    public void setPersonalIncome(Object personalIncome) {
        this.personalIncome = personalIncome;
    }

    public MemberResponse withPersonalIncome(Object personalIncome) {
        this.personalIncome = personalIncome;
        return this;
    }

    /**
     * 
     * @return
     *     The refererMembershipId
     */
    public Object getRefererMembershipId() {
        return refererMembershipId;
    }

    /**
     * 
     * @param refererMembershipId
     *     The refererMembershipId
     */
    public void setRefererMembershipId(Object refererMembershipId) {
        this.refererMembershipId = refererMembershipId;
    }

    public MemberResponse withRefererMembershipId(Object refererMembershipId) {
        this.refererMembershipId = refererMembershipId;
        return this;
    }

    /**
     * 
     * @return
     *     The rightGroups
     */
    public List<Object> getRightGroups() {
        return rightGroups;
    }

    /**
     * 
     * @param rightGroups
     *     The rightGroups
     */
    public void setRightGroups(List<Object> rightGroups) {
        this.rightGroups = rightGroups;
    }

    public MemberResponse withRightGroups(List<Object> rightGroups) {
        this.rightGroups = rightGroups;
        return this;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public MemberResponse withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    public MemberResponse withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 
     * @return
     *     The uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 
     * @param uniqueId
     *     The uniqueId
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public MemberResponse withUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    /**
     * 
     * @return
     *     The updatedBy
     */
    public Object getUpdatedBy() {
        return updatedBy;
    }

    /**
     * 
     * @param updatedBy
     *     The updatedBy
     */
    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public MemberResponse withUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    /**
     * 
     * @return
     *     The updatedOn
     */
    public Object getUpdatedOn() {
        // Unlike createdOn, this value is typed Object, so it may hold any JSON shape, and it does
        // not survive parceling.
        return updatedOn;
    }

    /**
     * 
     * @param updatedOn
     *     The updatedOn
     */
    public void setUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
    }

    public MemberResponse withUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
        return this;
    }

    /**
     * 
     * @return
     *     The userGroups
     */
    public List<Object> getUserGroups() {
        return userGroups;
    }

    /**
     * 
     * @param userGroups
     *     The userGroups
     */
    public void setUserGroups(List<Object> userGroups) {
        this.userGroups = userGroups;
    }

    public MemberResponse withUserGroups(List<Object> userGroups) {
        this.userGroups = userGroups;
        return this;
    }

    /**
     * 
     * @return
     *     The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * 
     * @param username
     *     The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public MemberResponse withUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Like the membership fields and profileCompletionPercentage, confirmPassword has no with*
     * form, so chained building has to fall back on the setter.
     */
    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * Strings are wrapped in single quotes and other values are not. A null String prints as
     * 'null', the same as the literal text "null", so this output cannot tell those apart. Lists
     * and nested objects print through their own toString. The passwords are masked.
     */
    @NonNull
    @Override
    public String toString() {
        // A null list prints as null while an empty list prints as [], so the two stay
        // distinguishable here, unlike null and "null" in the String fields.
        return "MemberResponse{" +
                "id=" + id +
                ", accountExpired=" + accountExpired +
                ", accountLocked=" + accountLocked +
                ", active=" + active +
                ", addresses=" + addresses +
                ", adminOfGroups=" + adminOfGroups +
                ", budget='" + budget + '\'' +
                ", comments=" + comments +
                ", contactDetail=" + contactDetail +
                ", contactType='" + contactType + '\'' +
                ", createdBy=" + createdBy +
                ", createdOn='" + createdOn + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", deleted=" + deleted +
                ", downPaymentCapacity=" + downPaymentCapacity +
                ", familyIncome=" + familyIncome +
                ", familySize=" + familySize +
                ", firstname='" + firstname + '\'' +
                ", gender='" + gender + '\'' +
                ", identityId='" + identityId + '\'' +
                ", identityType='" + identityType + '\'' +
                ", incomeSlab=" + incomeSlab +
                ", interestedHouseTypes=" + interestedHouseTypes +
                ", interestedLocations=" + interestedLocations +
                ", lastname='" + lastname + '\'' +
                ", loanRequired=" + loanRequired +
                ", middlename=" + middlename +
                ", oldMembershipId=" + oldMembershipId +
                ", password='***'" +
                ", confirmPassword='***'" +
                ", passwordExpired=" + passwordExpired +
                ", personalIncome=" + personalIncome +
                ", refererMembershipId=" + refererMembershipId +
                ", rightGroups=" + rightGroups +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", updatedBy=" + updatedBy +
                ", updatedOn=" + updatedOn +
                ", userGroups=" + userGroups +
                ", username='" + username + '\'' +
                '}';
    }
}
