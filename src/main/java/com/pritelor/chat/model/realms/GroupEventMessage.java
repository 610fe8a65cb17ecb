/*
 * Records one group event as a Realm object, holding the id of the group it belongs to, an integer
 * type and a GroupEvent value. Getters read through the realmGet$ accessors, and the
 * three-argument constructor fills every field through the setters.
 */
package com.pritelor.chat.model.realms;

import com.pritelor.chat.utils.GroupEvent;

import io.realm.RealmObject;

public class GroupEventMessage extends RealmObject {
    public GroupEvent getEvent() {
        return realmGet$event();
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public int getType() {
        return realmGet$type();
    }

    private String groupId;
    private int type;
    private GroupEvent event;

    public GroupEventMessage() {
    }

    /**
     * The empty constructor instead leaves groupId and event null and type 0.
     */
    public GroupEventMessage(String groupId, int type, GroupEvent event) {
        setGroupId(groupId);
        setType(type);
        setEvent(event);
    }

    public void setEvent(GroupEvent event) {
        this.event = event;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupEvent realmGet$event() {
        return event;
    }

    public int realmGet$type() {
        return type;
    }

    public String realmGet$groupId() {
        return groupId;
    }

}
