/*
 * Pushes locally stored data to Firebase and records success back locally. The user's phone goes
 * under users, and the setup flag is set after that write. A stored message goes under
 * userMessages, and its stat is set to 1 after that write.
 */
package com.pritelor.chat.utils;

import android.content.Context;

import com.pritelor.chat.model.realms.Message;

/**
 * Writes to the database what the user sends, and the first-run setup.
 */
public class MessageSender {

  /** Writes users/<uid>/phone and marks the setup done. */
  public static void startSetup(Context context) {
    FirebaseRefs.userRef.child(GroupApi.getCurrentUid()).child("phone").setValue(UserSession.getPhone())
        .addOnSuccessListener(result -> UserSession.setSetupDone(true));
  }

  /** Writes the stored message under userMessages/<toId>/<id>; once written it is sent (stat 1). */
  public static void sendMessage(Context context, final String messageId) {
    Message message = ChatRepository.getInstance().findMessage(messageId);
    // An id that is not in the store is ignored.
    if (message == null) return;
    FirebaseRefs.userMessagesRef.child(message.getToId()).child(messageId).setValue(message.toMap())
        .addOnSuccessListener(result -> ChatRepository.getInstance().setMessageStat(messageId, 1));
  }
}
