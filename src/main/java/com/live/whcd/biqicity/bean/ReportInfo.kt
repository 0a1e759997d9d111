/*
 * Holds the user, room, trend and video details for a report, and flattens them into an Android
 * Parcel so they can be passed between components. Every field is a string that is written and
 * read back in the same fixed order.
 */
package com.live.whcd.biqicity.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The fields are nullable because Parcel.readString returns a nullable String when the values are
 * restored.
 */
data class ReportInfo(
    var userId: String? = "",
    var trendId: String? = "",
    var anchorName: String? = "",
    var roomTitle: String? = "",
    var userName: String? = "",
    var trendContent: String? = "",
    var videoId: String? = "",
    var videoContent: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ReportInfo> {
        override fun createFromParcel(parcel: Parcel): ReportInfo {
            // Reads the strings in the order writeToParcel writes them; swapping a line on either
            // side would put values into the wrong fields.
            return ReportInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReportInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(trendId)
        parcel.writeString(anchorName)
        parcel.writeString(roomTitle)
        parcel.writeString(userName)
        parcel.writeString(trendContent)
        parcel.writeString(videoId)
        parcel.writeString(videoContent)
    }
}
