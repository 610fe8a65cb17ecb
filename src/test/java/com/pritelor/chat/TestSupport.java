/*
 * Shared test fixtures. signIn resets the preferences, the store held by ChatRepository and the
 * database to a known state. user, group and message build records, and message also stores its
 * record. value reads one database path, while laidOut and idle get the UI ready for assertions.
 */
package com.pritelor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.Group;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.FirebaseRefs;
import com.pritelor.chat.utils.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** What the tests share: the signed-in session, an emptied store and database, and records. */
public class TestSupport {
    public static final String ME = "me";

    /** Writes the session that sign-in leaves, and empties the store and the database. */
    public static void signIn() {
        // Uses the same keys as AppRunner, so the app finds a signed-in user whose uid is ME.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, 0).edit()
                .putString(UserSession.UID, ME).putString(UserSession.PHONE, "+15550100").commit();
        ChatRepository repository = ChatRepository.getInstance();
        // Iterates over a copy, so deleting conversations cannot disturb the loop.
        for (Chat chat : new ArrayList<>(repository.getAllConversationsSorted())) {
            repository.deleteConversation(chat.getChatId());
        }
        // Writing null at the root deletes every node.
        FirebaseRefs.rootRef.setValue(null);
    }

    public static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setUserName(name);
        return user;
    }

    /**
     * The group's id equals the user's uid, the group starts active and the members become its
     * users; group("team", ...) gives a chat whose uid is "team".
     */
    public static User group(String uid, String name, User... members) {
        User user = user(uid, name);
        user.setIsGroup(true);
        Group group = new Group();
        group.setGroupId(uid);
        group.setActive(true);
        group.setUsers(Arrays.asList(members));
        user.setGroup(group);
        return user;
    }

    /** Stores a message in the chat with chatUser, from the given uid. */
    public static Message message(User chatUser, String id, String fromId, int type, String content, long timestamp, int stat) {
        Message message = new Message();
        message.updateId(id);
        message.updateFromId(fromId);
        // Outgoing messages go to the chat user and incoming ones go to ME: from ME in Alice's
        // chat gives toId "alice", and from "alice" gives "me".
        message.updateToId(ME.equals(fromId) ? chatUser.getUid() : ME);
        message.updateChatId(chatUser.getUid());
        message.updateType(type);
        message.updateContent(content);
        message.setTimestamp(String.valueOf(timestamp));
        message.updateMessageStat(stat);
        // The group flag follows the chat user, so messages stored in a group record are group
        // messages.
        message.updateGroup(chatUser.isGroupBool());
        ChatRepository.getInstance().saveMessage(chatUser, message);
        return message;
    }

    /** The database's value at the path. */
    public static Object value(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local.
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseRefs.rootRef.child(path);
        ref.addValueEventListener(listener);
        // The listener is removed at once, so only a value delivered during addValueEventListener
        // is returned; otherwise the result stays null.
        ref.removeEventListener(listener);
        return value[0];
    }

    /** Lays the list out at a fixed size, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // An exact, tall size gives the list room to bind its rows, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    public static void idle() {
        // Runs every task queued on the main looper, such as posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
