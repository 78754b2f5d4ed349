/* Stand-in for the IM client SDK cn.wildfirechat (not served): a group. */
package cn.wildfirechat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class GroupInfo implements Parcelable {
    public String target;
    public String name;
    public String portrait;
    public String owner;
    public int memberCount;
    public String extra;
    public long updateDt;

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), GroupInfo.class);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
