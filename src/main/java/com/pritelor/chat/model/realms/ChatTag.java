/*
 * Stores a single tag name as a Realm object; the one-argument constructor sets it through
 * setTagName, while the empty one leaves it null.
 */
package com.pritelor.chat.model.realms;

import io.realm.RealmObject;

public class ChatTag extends RealmObject {

  private String tagName;

  public ChatTag() {
  }

  public ChatTag(String tagName) {
    setTagName(tagName);
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }


  public String realmGet$tagName() {
    return tagName;
  }
}
