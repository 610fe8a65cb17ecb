/*
 * Holds every chat in one shared instance. conversations is the sorted chat list, and messages
 * maps a chat id to its messages, where a chat's id is its user's uid. Each write finds its
 * message or chat by a linear scan, edits it, then calls changed. changed sorts conversations by
 * last-message time and notifies listeners with the chat's new position; ChatListAdapter is one
 * such listener. Writes that would change nothing return early and notify no one. Only nextJobId
 * is synchronized.
 */
package com.pritelor.chat.utils;

import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's store of chats, their users and messages, kept in memory. The conversations list it
 * hands out is live: after each change it is sorted again, newest last message first, and its
 * listeners are told which chat changed.
 */
public class ChatRepository {
  private static final ChatRepository INSTANCE = new ChatRepository();
  /**
   * getAllConversationsSorted hands out this same object, so every holder sees the sorting and
   * removals done here.
   */
  private final RealmResults<Chat> conversations = new RealmResults<>();
  /**
   * Keyed by chat id. messagesOf creates each list on first access.
   */
  private final Map<String, List<Message>> messages = new HashMap<>();
  private int lastJobId;

  public static ChatRepository getInstance() {
    return INSTANCE;
  }

  /** A new number on each call. */
  public synchronized int nextJobId() {
    // Starts at 0, so the first id is 1. Synchronized, so two threads never receive the same
    // number.
    return ++lastJobId;
  }

  public RealmResults<Chat> getAllConversationsSorted() {
    return conversations;
  }

  public boolean hasMessage(String id) {
    return findMessage(id) != null;
  }

  public Message findMessage(String id) {
    // Scans every chat's messages and returns null if no id matches.
    for (List<Message> list : messages.values()) {
      for (Message message : list) {
        if (message.getId().equals(id)) return message;
      }
    }
    return null;
  }

  /** The user with this uid: a chat's user, or a member of a group chat. */
  public User findUser(String uid) {
    // Chats are checked in their sorted order, each chat's own user before its group members, and
    // the first match wins.
    for (Chat chat : conversations) {
      User user = chat.getUser();
      if (user.getUid().equals(uid)) return user;
      // Groups without a Group or without a member list are skipped, not scanned.
      if (user.isGroupBool() && user.getGroup() != null && user.getGroup().getUsers() != null) {
        for (User member : user.getGroup().getUsers()) {
          if (member.getUid().equals(uid)) return member;
        }
      }
    }
    return null;
  }

  /** The chat's image and video messages that are not deleted and are displayable, oldest first. */
  public List<Message> getActiveMessages(String uid) {
    List<Message> media = new ArrayList<>();
    for (Message message : messagesOf(uid)) {
      if ((message.isImageType() || message.isVideoType()) && !message.realmGet$deleted()
          && message.isDisplayable()) {
        media.add(message);
      }
    }
    Collections.sort(media);
    return media;
  }

  /** Outgoing messages of this user that are still pending (messageStat 0). */
  public List<Message> getPendingMessages(String uid) {
    List<Message> pending = new ArrayList<>();
    for (List<Message> list : messages.values()) {
      for (Message message : list) {
        // A null uid matches nothing, which gives an empty list.
        if (message.getMessageStat() == 0 && uid != null && uid.equals(message.getFromId())) {
          pending.add(message);
        }
      }
    }
    return pending;
  }

  /** Adds the message to the user's chat as its last message, creating the chat if there is none. */
  public void saveMessage(User user, Message message) {
    // The user's uid serves as the chat id and as the key of the chat's message list.
    Chat chat = findChat(user.getUid());
    if (chat == null) {
      chat = new Chat();
      chat.setChatId(user.getUid());
      chat.setUser(user);
      conversations.add(chat);
    }
    messagesOf(user.getUid()).add(message);
    chat.setLastMessage(message);
    // This timestamp becomes the sort key in millis, so it must parse as a long.
    chat.setLastMessageTimestamp(message.getTimestamp());
    changed(chat);
  }

  /** Removes the message; the chat's last message becomes the newest one left. */
  public void deleteMessage(Message message) {
    List<Message> list = messagesOf(message.getChatId());
    list.remove(message);
    Chat chat = findChat(message.getChatId());
    // Only deleting the chat's last message changes the chat; other deletions notify no one.
    // Example: deleting the newest of three messages makes Collections.max, by Message's own
    // ordering, pick the newer of the two left.
    if (chat != null && message.equals(chat.getLastMessage())) {
      Message last = list.isEmpty() ? null : Collections.max(list);
      chat.setLastMessage(last);
      // With no messages left, the timestamp becomes null and the chat sorts last.
      chat.setLastMessageTimestamp(last == null ? null : last.getTimestamp());
      changed(chat);
    }
  }

  public void deleteConversation(String chatId) {
    Chat chat = findChat(chatId);
    if (chat == null) return;
    conversations.remove(chat);
    messages.remove(chatId);
    // Removing a chat leaves the others in order, so no sort runs. Listeners get an empty change
    // set.
    conversations.notifyListeners(new OrderedCollectionChangeSet());
  }

  /** Sets the chat's muted flag. */
  public void setConversationFlag(String chatId, boolean muted) {
    Chat chat = findChat(chatId);
    if (chat == null) return;
    chat.setMuted(muted);
    changed(chat);
  }

  /** Marks the group of this chat inactive. */
  public void leaveGroup(String chatId) {
    Chat chat = findChat(chatId);
    if (chat == null) return;
    // Only the group's active flag changes. The chat and its messages stay in place.
    chat.getUser().getGroup().setActive(false);
    changed(chat);
  }

  /** Sets the message's type; setting the type it has already is no change. */
  public void setMessageType(String messageId, int type) {
    Message message = findMessage(messageId);
    // An unchanged type returns before changed, so listeners don't redraw for nothing.
    if (message == null || message.getType() == type) return;
    message.updateType(type);
    changed(findChat(message.getChatId()));
  }

  public void setMessageStat(String messageId, int stat) {
    Message message = findMessage(messageId);
    // An unchanged stat returns early and notifies no one.
    if (message == null || message.getMessageStat() == stat) return;
    message.updateMessageStat(stat);
    changed(findChat(message.getChatId()));
  }

  /** Marks the message as seen by the other side (isVoiceMessageSeen). */
  public void markMessageRead(String messageId) {
    Message message = findMessage(messageId);
    // A message already seen returns early. Here the flag only goes from false to true.
    if (message == null || message.isVoiceMessageSeen()) return;
    message.updateVoiceMessageSeen(true);
    changed(findChat(message.getChatId()));
  }

  private Chat findChat(String chatId) {
    for (Chat chat : conversations) {
      // Returns the first chat with an equal id, or null if there is none.
      if (chat.getChatId().equals(chatId)) return chat;
    }
    return null;
  }

  private List<Message> messagesOf(String chatId) {
    List<Message> list = messages.get(chatId);
    if (list == null) {
      list = new ArrayList<>();
      messages.put(chatId, list);
    }
    return list;
  }

  /** Sorts the conversations again, newest first, and tells the listeners where the chat is now. */
  private void changed(Chat chat) {
    // Sorts by millis, largest first. With timestamps 2000 and 1000, the 2000 chat comes first.
    // Long.compare avoids the overflow that subtracting Long.MIN_VALUE would cause.
    Collections.sort(conversations, (a, b) -> Long.compare(millis(b), millis(a)));
    int index = conversations.indexOf(chat);
    // A chat not in the list (index -1, as when chat is null) still notifies, with an empty change
    // set. Otherwise the set carries a range at the chat's new index.
    conversations.notifyListeners(index < 0 ? new OrderedCollectionChangeSet()
        : new OrderedCollectionChangeSet(new OrderedCollectionChangeSet.Range(index)));
  }

  private static long millis(Chat chat) {
    String timestamp = chat.getLastMessageTimestamp();
    // A chat with no last message gets Long.MIN_VALUE and sorts after all others. A non-numeric
    // timestamp throws NumberFormatException.
    return timestamp == null ? Long.MIN_VALUE : Long.parseLong(timestamp);
  }
}
