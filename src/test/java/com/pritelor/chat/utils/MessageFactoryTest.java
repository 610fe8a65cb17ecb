/*
 * Checks that MessageFactory.createForwardCopy builds a new pending message in the recipient's
 * chat from an existing one, registers the recipient, and leaves the original unchanged.
 */
package com.pritelor.chat.utils;

import static com.pritelor.chat.TestSupport.ME;
import static com.pritelor.chat.TestSupport.message;
import static com.pritelor.chat.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pritelor.chat.TestSupport;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

    @Test
    public void aForwardCopyIsANewPendingMessageInTheRecipientsChat() {
        TestSupport.signIn();
        // Stat 3 and a seen voice flag are set so the test can show that the copy resets both.
        Message original = message(user("bob", "Bob"), "b1", "bob", 1, "pic", 1000, 3);
        original.updateVoiceMessageSeen(true);
        User dan = user("dan", "Dan");
        // Lower bound for the copy's timestamp, which must be taken at creation time.
        long before = System.currentTimeMillis();
        Message copy = MessageFactory.createForwardCopy(original, dan, ME);

        assertNotEquals("b1", copy.getId());
        assertEquals(ME, copy.getFromId());
        assertEquals("dan", copy.getToId());
        assertEquals("dan", copy.getChatId());
        assertEquals(1, copy.getType());
        assertEquals("pic", copy.getContent());
        assertTrue(copy.isForwarded());
        assertEquals(0, copy.getMessageStat());
        assertFalse(copy.isVoiceMessageSeen());
        assertTrue(Long.parseLong(copy.getTimestamp()) >= before);
        assertSame(dan, ChatRepository.getInstance().findUser("dan"));
        // The copy is already stored, and its chat sorts first because its timestamp is newer than
        // b1's 1000.
        assertSame(copy, ChatRepository.getInstance().getAllConversationsSorted().get(0).getLastMessage());
        assertEquals("bob", original.getChatId());
        assertFalse(original.isForwarded());
        assertEquals(3, original.getMessageStat());
    }
}
