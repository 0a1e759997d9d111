/*
 * Models a first-level category parsed from JSON, carrying its TowClz children.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a Clz needs TowClz to be Serializable as well.
 */
data class Clz(@SerializedName("firstClzId") val firstClzId: String,
               @SerializedName("firstClzName") val firstClzName: String,
               @SerializedName("towClz") val towClz: List<TowClz>) : Serializable
