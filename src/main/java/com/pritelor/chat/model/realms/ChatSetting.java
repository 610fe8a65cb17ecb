/*
 * Stores a named on/off setting with a version number as a Realm object. The two-argument
 * constructor takes the version from ChatRepository's shared instance through nextJobId, so each
 * setting made that way draws the next value from that source. The no-argument constructor leaves
 * the name null, enabled false and version 0.
 */
package com.pritelor.chat.model.realms;

import com.pritelor.chat.utils.ChatRepository;

import io.realm.RealmObject;

public class ChatSetting extends RealmObject {

  private String name;
  private boolean enabled;
  private int version;

  public ChatSetting() {
  }

  public ChatSetting(String name, boolean enabled) {
    setName(name);
    // The version is assigned between setting the name and the flag, and it takes the next value
    // from ChatRepository's counter each time this constructor runs.
    assignVersion(ChatRepository.getInstance()
        .nextJobId());
    setEnabled(enabled);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String realmGet$name() {
    return name;
  }

  public int realmGet$version() {
    return version;
  }

  public void assignVersion(int version) {
    this.version = version;
  }

  public boolean realmGet$enabled() {
    return enabled;
  }

  public String getName() {
    return realmGet$name();
  }

  public int getVersion() {
    return realmGet$version();
  }

}
