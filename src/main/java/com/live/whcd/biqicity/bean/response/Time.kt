/*
 * Holds one Gson-parsed record that pairs an anchor ID with a timed entry's name, brief text, time
 * string and version.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Time(

    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("brief")
    val brief: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("timelyName")
    val timelyName: String,
    @SerializedName("version")
    val version: String
)
