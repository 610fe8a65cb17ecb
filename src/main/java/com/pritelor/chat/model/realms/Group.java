/*
 * Holds a group for Realm storage and Java serialization: id, name, active and pinned flags, a
 * long timestamp, a list of member ids and a list of users. Public getters and setters pass
 * through matching realmGet$ and assign methods. The user list is only ever replaced whole by
 * setUsers, and toString reports the id, active flag and users.
 */
package com.pritelor.chat.model.realms;

import com.pritelor.chat.utils.DateUtils;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.List;

public class Group extends RealmObject implements Serializable {

  private String groupId;
  private String groupName;
  private boolean isActive;
  private boolean pinned;
  private long timestamp;
  /**
   * Nothing in this class ties memberIds to users; setting one leaves the other as it was.
   */
  private RealmList<String> memberIds;
  private RealmList<User> users;

  public Group() {
  }

  public RealmList<String> getMemberIds() {
    return realmGet$memberIds();
  }

  public String getGroupName() {
    return realmGet$groupName();
  }

  /**
   * Passes the stored long to DateUtils.formatMillis, which decides the output text.
   */
  public String getFormattedTimestamp() {
    return DateUtils.formatMillis(realmGet$timestamp());
  }

  public RealmList<User> getUsers() {
    return realmGet$users();
  }

  public boolean isActive() {
    return realmGet$isActive();
  }

  public boolean isPinned() {
    return realmGet$pinned();
  }

  public void setActive(boolean active) {
    assignActive(active);
  }

  public void setMemberIds(RealmList<String> memberIds) {
    assignMemberIds(memberIds);
  }

  public void setGroupName(String groupName) {
    assignGroupName(groupName);
  }

  public void setGroupId(String groupId) {
    assignGroupId(groupId);
  }

  public void setPinned(boolean pinned) {
    assignPinned(pinned);
  }

  public void setTimestamp(long timestamp) {
    assignTimestamp(timestamp);
  }

  // Replaces the stored users with a fresh list holding the given ones
  public void setUsers(List<User> users) {
    // A new empty list is installed before copying, so a list got earlier from getUsers keeps its
    // old contents and is no longer this group's list; passing two users leaves exactly those two.
    assignUsers(new RealmList<>());
    realmGet$users().addAll(users);
  }

  @Override
  public String toString() {
    return "Group{" +
        "groupId='" + realmGet$groupId() + '\'' +
        ", isActive=" + realmGet$isActive() +
        ", users=" + realmGet$users() +
        '}';
  }

  public RealmList<String> realmGet$memberIds() {
    return memberIds;
  }

  public String realmGet$groupName() {
    return groupName;
  }

  public void assignMemberIds(RealmList<String> memberIds) {
    this.memberIds = memberIds;
  }

  public RealmList<User> realmGet$users() {
    return users;
  }

  public void assignGroupName(String groupName) {
    this.groupName = groupName;
  }

  public void assignGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void assignActive(boolean active) {
    // The field is named isActive, while the setter and getter use active and isActive; both reach
    // this same field.
    isActive = active;
  }

  public void assignPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public void assignTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void assignUsers(RealmList<User> users) {
    this.users = users;
  }

  public String realmGet$groupId() {
    return groupId;
  }

  public boolean realmGet$pinned() {
    return pinned;
  }

  public long realmGet$timestamp() {
    return timestamp;
  }

  public boolean realmGet$isActive() {
    return isActive;
  }

}
