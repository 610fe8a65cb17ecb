/*
 * Stores a named list of members as a Realm object that can also pass through an Android Parcel.
 * The name and the member list are written to the Parcel in that order, and the Parcel constructor
 * reads them back in the same order, rebuilding the list with Member.CREATOR. getMemberMap turns
 * the members into a map keyed by uid for callers that need set-like lookup.
 */
package com.pritelor.chat.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatGroup extends RealmObject implements Parcelable {
    private String name;
    private RealmList<Member> members;

    /**
     * Puts the given members into a new RealmList instead of keeping the caller's ArrayList, so
     * adding to or removing from that ArrayList later does not change this group.
     */
    public ChatGroup(String name, ArrayList<Member> members) {
        setName(name);
        setMembers(new RealmList<>());
        realmGet$members().addAll(members);
    }

    public ChatGroup() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMembers(RealmList<Member> members) {
        this.members = members;
    }

    public String getName() {
        return realmGet$name();
    }

    public RealmList<Member> getMembers() {
        return realmGet$members();
    }

    /**
     * Each member's uid maps to true, so two members with the same uid give only one entry; for
     * example, members "a" and "b" give {a=true, b=true}.
     */
    public HashMap<String, Boolean> getMemberMap() {
        HashMap<String, Boolean> map = new HashMap<>();
        for (Member member : realmGet$members()) {
            map.put(member.getUid(), true);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$name());
        dest.writeTypedList(this.realmGet$members());
    }

    protected ChatGroup(Parcel in) {
        this.setName(in.readString());
        this.setMembers(new RealmList<>());
        this.realmGet$members().addAll(in.createTypedArrayList(Member.CREATOR));
    }

    public static final Creator<ChatGroup> CREATOR = new Creator<ChatGroup>() {
        @Override
        public ChatGroup createFromParcel(Parcel source) {
            return new ChatGroup(source);
        }

        @Override
        public ChatGroup[] newArray(int size) {
            return new ChatGroup[size];
        }
    };

    public String realmGet$name() {
        return name;
    }

    public RealmList<Member> realmGet$members() {
        return members;
    }

}
