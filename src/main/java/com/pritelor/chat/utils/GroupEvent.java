/*
 * Builds and stores the chat message that announces a group event, using text made from the
 * actor's name. createGroupEvent fills a Message from the event's fields, asks describe for the
 * text and saves the message through ChatRepository. describe shows the current user as "You" and
 * looks up other uids by name.
 */
package com.pritelor.chat.utils;

import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;

import io.realm.RealmObject;

import java.util.UUID;

/**
 * Realm record of something that happened in a group: who did it (contextStart), what (eventType;
 * 4 is leaving the group) and to whom, where that applies (contextEnd).
 */
public class GroupEvent extends RealmObject {
  public static final int TYPE_LEFT = 4;
  private String contextStart;
  private int eventType;
  private String contextEnd;

  /**
   * Realm needs this no-argument constructor to create instances.
   */
  public GroupEvent() {
  }

  public GroupEvent(String contextStart, int eventType, String contextEnd) {
    this.contextStart = contextStart;
    this.eventType = eventType;
    this.contextEnd = contextEnd;
  }

  /**
   * Puts a type-9999 message telling this event into the group's chat as its last message, with
   * the given id or, when that is null, a new one.
   */
  public Message createGroupEvent(User group, String messageId) {
    Message message = new Message();
    message.updateId(messageId != null ? messageId : UUID.randomUUID().toString());
    message.updateType(9999);
    message.updateFromId(contextStart);
    message.updateChatId(group.getUid());
    message.updateToId(group.getUid());
    message.updateGroup(true);
    message.updateMessageStat(1);
    // The timestamp is the current time in epoch milliseconds, as a string.
    message.setTimestamp(String.valueOf(System.currentTimeMillis()));
    message.updateContent(describe());
    ChatRepository.getInstance().saveMessage(group, message);
    return message;
  }

  private String describe() {
    String who = contextStart != null && contextStart.equals(UserSession.getCurrentUid()) ? "You" : nameOf(contextStart);
    // Only TYPE_LEFT adds a verb; any other type gives the bare name, such as "You" or "Bob".
    return eventType == TYPE_LEFT ? who + " left" : who;
  }

  private static String nameOf(String uid) {
    User user = ChatRepository.getInstance().findUser(uid);
    // With no stored user or name, falls back to the uid itself, or "null" when the uid is null.
    return user != null && user.getUserName() != null ? user.getUserName() : String.valueOf(uid);
  }
}
