/*
 * Identifies a member by uid alone, as a Realm object that passes through an Android Parcel as a
 * single string. equals and hashCode both use only the uid, so members with the same uid count as
 * equal in lists and hash-based collections.
 */
package com.pritelor.chat.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

import java.util.Objects;

public class Member extends RealmObject implements Parcelable {
    private String uid;

    public Member(String uid) {
        setUid(uid);
    }

    public Member() {

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return realmGet$uid();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Member) {
            Member other = (Member) obj;
            return this.realmGet$uid().equals(other.getUid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null uid, and equal uids give equal hashes, which keeps
        // hashCode consistent with equals.
        return Objects.hashCode(realmGet$uid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$uid());
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    protected Member(Parcel in) {
        this.setUid(in.readString());
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    public String realmGet$uid() {
        return uid;
    }
}
