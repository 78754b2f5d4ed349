/* Stand-in for the IM client SDK cn.wildfirechat (not served): a user as the IM server describes them. */
package cn.wildfirechat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class UserInfo implements Parcelable {
    public String uid;
    /** The account name (畅聊号). */
    public String name;
    public String displayName;
    public int gender;
    public String portrait;
    public String mobile;
    public String email;
    public String address;
    public String company;
    public String social;
    public String extra;
    public long updateDt;
    public String friendAlias;
    public String groupAlias;
    /** The user's setting: nobody may send them urgent messages (着急令). */
    public boolean noSendUrgentMsg;

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }

    public boolean isNoSendUrgentMsg() {
        return noSendUrgentMsg;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), UserInfo.class);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
