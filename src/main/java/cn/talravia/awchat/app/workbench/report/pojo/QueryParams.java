/*
 * Parcelable holder for a report query: optional start and end dates plus a list of users. Dates
 * are written as epoch milliseconds, with -1 standing for null, followed by the typed user list.
 * The constructor and readFromParcel read the fields back in that same order.
 */
package cn.talravia.awchat.app.workbench.report.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;

public class QueryParams implements Parcelable {

    public Date startTime;
    public Date endTime;
    public ArrayList<UserInfo> users;

    public QueryParams() {
    }


    /**
     * Fills an existing instance instead of creating one, and must follow the same field order as
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        long time = source.readLong();
        this.startTime = time == -1 ? null : new Date(time);
        time = source.readLong();
        this.endTime = time == -1 ? null : new Date(time);
        this.users = source.createTypedArrayList(UserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A real date at exactly -1 ms before the epoch would come back as null, because it equals
        // the sentinel.
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
        dest.writeTypedList(this.users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected QueryParams(Parcel in) {
        long time = in.readLong();
        this.startTime = time == -1 ? null : new Date(time);
        time = in.readLong();
        this.endTime = time == -1 ? null : new Date(time);
        this.users = in.createTypedArrayList(UserInfo.CREATOR);
    }

    public static final Creator<QueryParams> CREATOR = new Creator<QueryParams>() {
        @Override
        public QueryParams createFromParcel(Parcel source) {
            return new QueryParams(source);
        }

        @Override
        public QueryParams[] newArray(int size) {
            return new QueryParams[size];
        }
    };
}
