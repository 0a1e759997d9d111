/*
 * Gson model of a ranked user or anchor, which Android can pass through a Parcel. Alternate
 * SerializedName keys let one class accept payloads that name live status, picture and level
 * differently. writeToParcel and the Parcel constructor must use the same field order, and the
 * framework rebuilds instances through CREATOR.
 */
package com.live.whcd.biqicity.bean.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Rank(
        @SerializedName(value = "live", alternate = ["isLive", "liveStatus"])
        val isLive: Int,
        @SerializedName("isFollow")
        var isFollow: Int,
        @SerializedName(value = "headPic", alternate = ["userPic", "pic"])
        val pic: String,
        @SerializedName("userId")
        val userId: String,
        @SerializedName("anchorId")
        val anchorId: String,
        @SerializedName(value = "lv", alternate = ["anchorLv", "userLv"])
        val userLv: Int,
        @SerializedName("userName")
        val userName: String) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly. A null string that was written is
     * read back as an empty string.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readString() ?: ""
    )

    override fun describeContents() = 0

    /**
     * Writes fields in the order of the constructor's parameters. Adding a field means writing it
     * here and reading it at the same position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(isLive)
        dest.writeInt(isFollow)
        dest.writeString(pic)
        dest.writeString(userId)
        dest.writeString(anchorId)
        dest.writeInt(userLv)
        dest.writeString(userName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rank> = object : Parcelable.Creator<Rank> {
            override fun createFromParcel(source: Parcel): Rank = Rank(source)
            override fun newArray(size: Int): Array<Rank?> = arrayOfNulls(size)
        }
    }
}
