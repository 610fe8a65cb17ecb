/*
 * Makes a forwarded copy of a message addressed to another chat and saves it through
 * ChatRepository as that chat's newest message.
 */
package com.pritelor.chat.utils;

import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;

import java.util.UUID;

public class MessageFactory {

  /**
   * A forwarded copy of the message from uid to the user, in that user's chat, pending and dated
   * now; it is stored as that chat's last message.
   */
  public static Message createForwardCopy(Message message, User user, String uid) {
    Message copy = message.copy();
    copy.updateId(UUID.randomUUID().toString());
    copy.updateFromId(uid);
    copy.updateFromPhone(SessionManager.getPhoneNumber());
    copy.updateToId(user.getUid());
    copy.updateChatId(user.getUid());
    // The group flag comes from the target user, so forwarding into a group marks the copy as a
    // group message.
    copy.updateGroup(user.isGroupBool());
    copy.updateForwarded(true);
    // Stat 0 here; MessageSender.sendMessage sets 1 once its write succeeds.
    copy.updateMessageStat(0);
    copy.updateVoiceMessageSeen(false);
    copy.setTimestamp(String.valueOf(System.currentTimeMillis()));
    ChatRepository.getInstance().saveMessage(user, copy);
    return copy;
  }
}
