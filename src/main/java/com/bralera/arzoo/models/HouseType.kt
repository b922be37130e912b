/*
 * Gson-mapped house type with id, active flag, name, value, area bounds and untyped comments. Any
 * field may be null if it is absent from the JSON.
 */
package com.bralera.arzoo.models

import com.google.gson.annotations.SerializedName

data class HouseType(
    @SerializedName("id") val id: Int?,
    @SerializedName("active") val active: Boolean?,
    @SerializedName("comments") val comments: Any?,
    @SerializedName("maxArea") val maxArea: Int?,
    @SerializedName("minArea") val minArea: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
)
