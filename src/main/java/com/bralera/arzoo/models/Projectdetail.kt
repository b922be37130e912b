/*
 * Holds one project's detail as Gson reads it, with the location nested. Keyed fields whose JSON
 * key is missing stay null. Kotlin @Transient makes amenities and facilities JVM-transient fields.
 * Gson skips those by default, so they stay null until assigned, which is why they are var.
 */
package com.bralera.arzoo.models

import com.google.gson.annotations.SerializedName

data class Projectdetail(
    @SerializedName("name") val name: String?,
    @SerializedName("developerName") val developerName: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("location") val location: Location?,
    @SerializedName("description") val description: String?,
    // Left to ProjectDetailPresenter, which reads either a comma string or an array; Gson skips them
    @Transient var amenities: List<String>?,
    @Transient var facilities: List<String>?,
    @SerializedName("houseTypes") val houseTypes: List<HouseType>?,
    @SerializedName("images") val images: List<String>?
) {
    data class Location(
        @SerializedName("name") val name: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("district") val district: String?,
        @SerializedName("state") val state: String?
    )
}
