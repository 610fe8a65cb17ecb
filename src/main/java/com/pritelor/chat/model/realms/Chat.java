/*
 * Holds one chat's stored state as a Realm object: its id, mute flag, unread count and first
 * unread message id, message list, last message with its timestamp string, notification id and the
 * linked user. Each public getter reads through a matching realmGet$ accessor, and each setter
 * writes through a matching assign method, so every field has one read path and one write path.
 * Identity for equals and hashCode rests on chatId alone.
 */
package com.pritelor.chat.model.realms;

import com.pritelor.chat.utils.DateUtils;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Objects;

public class Chat extends RealmObject {

  private String chatId;
  private String lastMessageTimestamp;
  private boolean muted;
  private int unReadCount;
  private String firstUnreadMessageId;
  /**
   * Only a getter is offered for the message list; no setter or assign method here replaces it.
   */
  private RealmList<Message> messages;
  private Message lastMessage;
  private int notificationId;
  private User user;


  public Chat() {
    // The first unread message id starts as an empty string rather than null, so toString and
    // callers see "" until a setter runs.
    assignFirstUnreadMessageId("");
  }

  public String getChatId() {
    return realmGet$chatId();
  }

  public String getFirstUnreadMessageId() {
    return realmGet$firstUnreadMessageId();
  }

  public Message getLastMessage() {
    return realmGet$lastMessage();
  }

  public String getLastMessageTimestamp() {
    return realmGet$lastMessageTimestamp();
  }

  public int getNotificationId() {
    return realmGet$notificationId();
  }

  /**
   * Hands the stored timestamp string to DateUtils.formatTimestamp, so the display format is
   * decided there, not here.
   */
  public String getFormattedLastMessageTimestamp() {
    return DateUtils.formatTimestamp(realmGet$lastMessageTimestamp());
  }

  public int getUnReadCount() {
    return realmGet$unReadCount();
  }

  public RealmList<Message> getMessages() {
    return realmGet$messages();
  }

  public User getUser() {
    return realmGet$user();
  }

  public boolean isMuted() {
    return realmGet$muted();
  }

  public void setChatId(String chatId) {
    assignChatId(chatId);
  }

  public void setFirstUnreadMessageId(String firstUnreadMessageId) {
    assignFirstUnreadMessageId(firstUnreadMessageId);
  }

  public void setLastMessage(Message lastMessage) {
    assignLastMessage(lastMessage);
  }

  public void setLastMessageTimestamp(String lastMessageTimestamp) {
    assignLastMessageTimestamp(lastMessageTimestamp);
  }

  public void setMuted(boolean muted) {
    assignMuted(muted);
  }

  public void setNotificationId(int notificationId) {
    assignNotificationId(notificationId);
  }

  public void setUnReadCount(int unReadCount) {
    assignUnReadCount(unReadCount);
  }

  public void setUser(User user) {
    assignUser(user);
  }

  @Override
  public boolean equals(Object obj) {
    // Two chats are equal when their chatIds match; mute state, unread count, messages and user
    // play no part.
    return obj instanceof Chat && ((Chat) obj).getChatId()
        .equals(realmGet$chatId());
  }

  @Override
  public int hashCode() {
    // Objects.hashCode gives 0 for a null chatId, and it hashes the same single field equals
    // compares, so equal chats share a hash.
    return Objects.hashCode(realmGet$chatId());
  }

  @Override
  public String toString() {
    // Messages and the last message are left out of the text; the int notificationId is still
    // printed inside quotes.
    return "Chat{" +
        "chatId='" + realmGet$chatId() + '\'' +
        ", lastMessageTimestamp='" + realmGet$lastMessageTimestamp() + '\'' +
        ", isMuted=" + realmGet$muted() +
        ", unReadCount=" + realmGet$unReadCount() +
        ", firstUnreadMessageId='" + realmGet$firstUnreadMessageId() + '\'' +
        ", notificationId='" + realmGet$notificationId() + '\'' +
        ", user=" + realmGet$user() +
        '}';
  }

  public RealmList<Message> realmGet$messages() {
    return messages;
  }

  public void assignChatId(String chatId) {
    this.chatId = chatId;
  }

  public void assignFirstUnreadMessageId(String firstUnreadMessageId) {
    this.firstUnreadMessageId = firstUnreadMessageId;
  }

  public void assignMuted(boolean isMuted) {
    this.muted = isMuted;
  }

  public void assignLastMessage(Message lastMessage) {
    this.lastMessage = lastMessage;
  }

  public void assignLastMessageTimestamp(String lastMessageTimestamp) {
    this.lastMessageTimestamp = lastMessageTimestamp;
  }

  public void assignNotificationId(int notificationId) {
    this.notificationId = notificationId;
  }

  public void assignUnReadCount(int unReadCount) {
    this.unReadCount = unReadCount;
  }

  public void assignUser(User user) {
    this.user = user;
  }

  public String realmGet$chatId() {
    return chatId;
  }

  public String realmGet$firstUnreadMessageId() {
    return firstUnreadMessageId;
  }

  public boolean realmGet$muted() {
    return muted;
  }

  public Message realmGet$lastMessage() {
    return lastMessage;
  }

  public String realmGet$lastMessageTimestamp() {
    return lastMessageTimestamp;
  }

  public int realmGet$notificationId() {
    return notificationId;
  }

  public int realmGet$unReadCount() {
    return unReadCount;
  }

  public User realmGet$user() {
    return user;
  }

}
