/*
 * Carries a user id and an advertisement address between screens by writing both strings to a
 * Parcel and reading them back, in the same order, through CREATOR.
 */
package com.live.whcd.biqicity.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Another user's profile (u/info): the user and the advertisement address shown on their videos.
 * Parcelable, so it is passed in fragment arguments.
 */
public class UserInfoModel implements Parcelable {

    private String userId;
    private String advertisementUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public UserInfoModel() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping either side would put the
     * address into userId.
     */
    protected UserInfoModel(Parcel in) {
        userId = in.readString();
        advertisementUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(advertisementUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new UserInfoModel[size];
        }
    };
}
