/*
 * Gson-mapped description of a document: name, type, path, url and size. All are exposed nullable
 * strings, including size, and named as in the JSON.
 */
package com.bralera.arzoo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DocumentItem (
    @Expose
    @SerializedName("name")
    var name: String?,
    @SerializedName("type")
    @Expose
    var type: String?,
    @SerializedName("path")
    @Expose
    var path: String?,
    @SerializedName("url")
    @Expose
    var url: String?,
    @SerializedName("size")
    @Expose
    var size: String?
)
