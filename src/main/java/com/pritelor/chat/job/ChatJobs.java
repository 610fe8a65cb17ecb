/*
 * Resends the current user's pending messages, making one MessageSender.sendMessage call per
 * message id with the application context.
 */
package com.pritelor.chat.job;

import com.pritelor.chat.ChatApp;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.GroupApi;
import com.pritelor.chat.utils.MessageSender;

public class ChatJobs {

  /** Sends again each outgoing message that is still pending. */
  public static void schedule() {
    // The work starts at once when called. Only messages whose fromId is the current uid are
    // picked.
    for (Message message : ChatRepository.getInstance().getPendingMessages(GroupApi.getCurrentUid())) {
      MessageSender.sendMessage(ChatApp.get(), message.getId());
    }
  }
}
