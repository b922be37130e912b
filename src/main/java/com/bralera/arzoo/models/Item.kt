package com.bralera.arzoo.models

import com.google.gson.annotations.SerializedName

/**
 * A reference-list entry: the code the server keeps and the value shown.
 */
class Item(
    @SerializedName("code") var code: String?,
    @SerializedName("value") var value: String?,
    var isSelected: Boolean = false
)
