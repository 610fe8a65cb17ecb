/*
 * Holds a user's or group's uid, name, phone, group flag and Group. The getters read through the
 * realmGet$ methods, while the setters write the fields directly. toString prints only uid and
 * userName.
 */
package com.pritelor.chat.model.realms;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm record for a user or, when isGroup is set, for a group chat whose Group holds the members.
 * Serializable, since a picked list of users comes back in an Intent.
 */
public class User extends RealmObject implements Serializable {
  private String uid;
  private String userName;
  private String phone;
  private boolean isGroup;
  private Group group;

  /**
   * Realm needs a public no-argument constructor to build records.
   */
  public User() {
  }

  public String getUid() {
    return realmGet$uid();
  }

  public String getUserName() {
    return realmGet$userName();
  }

  public String getPhone() {
    return realmGet$phone();
  }

  /**
   * When true, ChatRepository.findUser also searches getGroup().getUsers() for members.
   */
  public boolean isGroupBool() {
    return realmGet$isGroup();
  }

  public Group getGroup() {
    return realmGet$group();
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setIsGroup(boolean isGroup) {
    this.isGroup = isGroup;
  }

  public void setGroup(Group group) {
    this.group = group;
  }

  @Override
  public String toString() {
    // Phone and group are left out of this text.
    return "User{uid='" + realmGet$uid() + "', userName='" + realmGet$userName() + "'}";
  }

  public String realmGet$uid() {
    return uid;
  }

  public String realmGet$userName() {
    return userName;
  }

  public String realmGet$phone() {
    return phone;
  }

  public boolean realmGet$isGroup() {
    return isGroup;
  }

  public Group realmGet$group() {
    return group;
  }
}
