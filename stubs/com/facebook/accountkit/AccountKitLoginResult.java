// Stand-in for AccountKitLoginResult of Facebook Account Kit (com.facebook.accountkit), whose phone
// sign-in service is shut down and whose screen needs Google Play services that this build lacks.
// Holds only the error that the stand-in sign-in screen ends with.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final String error;

    public AccountKitLoginResult(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public boolean wasCancelled() {
        return false;
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public String getAuthorizationCode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            return new AccountKitLoginResult(source.readString());
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
