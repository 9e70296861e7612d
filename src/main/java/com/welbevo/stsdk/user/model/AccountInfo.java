/*
 * Carries one account's seven binding strings between screens. writeToParcel writes them in a
 * fixed order, from uid to appleId. The Parcel constructor reads them back in that same order, and
 * CREATOR is what Android calls to rebuild an instance from a Parcel or to make a typed array.
 */
package com.welbevo.stsdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bindings of an account, filled by Gson from /account/login/phone/get; the field names are the
 * JSON keys. An empty field means that binding is absent. Parcelable, so screens can pass it in a
 * Bundle.
 */
public class AccountInfo implements Parcelable {
    public String uid;
    public String passport;
    public String phone;
    public String email;
    public String faceBookId;
    public String googleId;
    public String appleId;

    public AccountInfo() {
    }

    /**
     * The reads must match writeToParcel one for one and in the same order. Adding or moving a
     * field in only one of the two places shifts every later value into the wrong field.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readString();
        passport = in.readString();
        phone = in.readString();
        email = in.readString();
        faceBookId = in.readString();
        googleId = in.readString();
        appleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(passport);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(faceBookId);
        dest.writeString(googleId);
        dest.writeString(appleId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a plain string and none is a file descriptor.
        return 0;
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        // A field that is null prints as "null", so an absent binding shows up that way in logs.
        return "AccountInfo{uid=" + uid + ", passport=" + passport + ", phone=" + phone + ", email=" + email
                + ", faceBookId=" + faceBookId + ", googleId=" + googleId + ", appleId=" + appleId + "}";
    }
}
