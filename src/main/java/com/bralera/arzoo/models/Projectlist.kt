/*
 * One project-list row as Gson reads it; a key missing from the JSON leaves its field null.
 */
package com.bralera.arzoo.models

import com.google.gson.annotations.SerializedName

data class Projectlist(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("developer") val developer: String?,
    @SerializedName("location") val location: String?,
    @SerializedName("displayImage") val displayImage: String?
)
