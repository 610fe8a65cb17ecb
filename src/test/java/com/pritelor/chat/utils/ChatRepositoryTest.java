/*
 * Checks ChatRepository against data seeded through TestSupport. The first test holds a Realm
 * change listener on the live, newest-first conversation list while writes reorder, update and
 * delete chats, then compares the row indices it recorded. The second test checks that findUser
 * resolves direct partners, groups and group members.
 */
package com.pritelor.chat.utils;

import static com.pritelor.chat.TestSupport.ME;
import static com.pritelor.chat.TestSupport.group;
import static com.pritelor.chat.TestSupport.message;
import static com.pritelor.chat.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pritelor.chat.TestSupport;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.User;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {
    private final ChatRepository repository = ChatRepository.getInstance();

    /**
     * Reads the live results afresh on each call, so it always reflects the latest order.
     */
    private List<String> order() {
        List<String> ids = new ArrayList<>();
        for (Chat chat : repository.getAllConversationsSorted()) ids.add(chat.getChatId());
        return ids;
    }

    @Test
    public void conversationsStaySortedNewestFirstAndReportWhatChanged() {
        TestSupport.signIn();
        User alice = user("alice", "Alice");
        User bob = user("bob", "Bob");
        // alice's chat at 1000 and bob's at 2000 give the starting order bob, alice.
        message(alice, "a1", ME, 0, "one", 1000, 1);
        message(bob, "b1", "bob", 0, "two", 2000, 1);
        final List<Integer> changed = new ArrayList<>();
        RealmResults<Chat> live = repository.getAllConversationsSorted();
        OrderedRealmCollectionChangeListener<RealmResults<Chat>> listener =
                new OrderedRealmCollectionChangeListener<RealmResults<Chat>>() {
            @Override
            public void onChange(RealmResults<Chat> results, OrderedCollectionChangeSet changeSet) {
                assertSame(live, results);
                // Records the start index of each changed range, or -1 for a notification with no
                // changed rows, such as one carrying only a deletion.
                for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
                    changed.add(range.startIndex);
                }
                if (changeSet.getChangeRanges().length == 0) changed.add(-1);
            }
        };
        live.addChangeListener(listener);
        try {
            assertEquals(List.of("bob", "alice"), order());
            // a2 at 3000 makes alice's chat the newest, moving it to index 0.
            message(alice, "a2", "alice", 0, "three", 3000, 1);
            assertEquals(List.of("alice", "bob"), order());
            repository.setConversationFlag("bob", true);
            // a2 was created with type 0, so this sets the type it already has.
            repository.setMessageType("a2", 0);
            repository.setMessageStat("b1", 3);
            repository.deleteConversation("alice");
            assertEquals(List.of("bob"), order());
            // Four notifications in all: a changed row at 0, two changes at 1, and finally a
            // deletion with no changed rows when alice's chat is removed.
            assertEquals(List.of(0, 1, 1, -1), changed);
            assertNull(repository.findMessage("a1"));
        } finally {
            // Removed in finally so the listener never outlives the test on the shared singleton's
            // results.
            live.removeChangeListener(listener);
        }
    }

    @Test
    public void usersAreFoundAmongChatsAndGroupMembers() {
        TestSupport.signIn();
        User carol = user("carol", "Carol");
        message(group("team", "Team", carol), "t1", "carol", 0, "hi", 1000, 1);
        // findUser returns the very instance that was registered, and it finds carol as a group
        // member.
        assertSame(carol, repository.findUser("carol"));
        assertEquals("Team", repository.findUser("team").getUserName());
        assertNull(repository.findUser("nobody"));
    }
}
