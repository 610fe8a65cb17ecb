/*
 * Unit checks on the realm model classes Message, Chat, Member and ChatSetting. They run under
 * Robolectric because Message is parceled and toMap reads the signed-in phone from
 * SharedPreferences. The message helper builds a detached Message holding only an id and a string
 * timestamp, and each test sets just the fields it asserts. The tests pin sort order, the map
 * built for Firebase, display filtering, the parcel round trip, copying, id lookup, equality and
 * setting versions.
 */
package com.pritelor.chat.model.realms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.ServerValue;
import com.pritelor.chat.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Timestamps are strings here, yet compareTo orders them as numbers, as the first test shows.
     */
    private static Message message(String id, String timestamp) {
        Message m = new Message();
        m.updateId(id);
        m.setTimestamp(timestamp);
        return m;
    }

    @Test
    public void messagesSortByNumericTimestamp() {
        // As strings, "10000" would sort before "900". Numeric order gives a (900), b (2000), c
        // (10000).
        List<Message> list = new ArrayList<>(Arrays.asList(message("c", "10000"), message("a", "900"), message("b", "2000")));
        Collections.sort(list);
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(list.get(0).getId(), list.get(1).getId(), list.get(2).getId()));
        // Comparing with something that is not a Message yields 0 rather than throwing.
        assertEquals(0, message("a", "1").compareTo("not a message"));
    }

    @Test
    public void toMapSendsPhoneForGroupsAndRecipientForDirectChats() {
        // commit() writes synchronously, so toMap below already sees this phone.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, 0)
                .edit().putString(UserSession.PHONE, "+15550001").commit();
        Message m = message("m1", "5");
        m.updateFromId("me");
        m.updateToId("bob");
        m.updateFromPhone("+1999");
        m.updateType(1);
        m.updateContent("hi");

        // A direct message carries toId but no fromPhone. Its timestamp is Firebase's server
        // placeholder, so the server stamps the time. Optional fields that were never set are left
        // out entirely.
        Map<String, Object> direct = m.toMap();
        assertEquals("bob", direct.get("toId"));
        assertFalse(direct.containsKey("fromPhone"));
        assertSame(ServerValue.TIMESTAMP, direct.get("timestamp"));
        assertEquals("me", direct.get("fromId"));
        assertEquals(1, direct.get("type"));
        assertEquals("hi", direct.get("content"));
        for (String key : new String[]{"mediaDuration", "thumb", "metadata", "fileSize", "contact", "location"}) {
            assertFalse(key, direct.containsKey(key));
        }

        // Once the message is marked as a group message, toId is dropped. fromPhone then comes
        // from the preferences ("+15550001"), not from the "+1999" set on the message.
        m.updateGroup(true);
        // u1 is listed twice but becomes one key, so the contact map has two entries, each mapped
        // to true.
        m.updateContact(new ChatGroup("team", new ArrayList<>(Arrays.asList(new Member("u1"), new Member("u2"), new Member("u1")))));
        m.updateLocation(new Location(1.5, 2.5, "street", "home"));
        m.updateThumb("t");
        Map<String, Object> group = m.toMap();
        assertEquals("+15550001", group.get("fromPhone"));
        assertFalse(group.containsKey("toId"));
        assertEquals("t", group.get("thumb"));
        Map<?, ?> contact = (Map<?, ?>) group.get("contact");
        assertEquals(2, contact.size());
        assertEquals(true, contact.get("u1"));
        Map<?, ?> location = (Map<?, ?>) group.get("location");
        assertEquals(1.5, location.get("lat"));
        assertEquals(2.5, location.get("lng"));
    }

    @Test
    public void hiddenMessagesAreNotDisplayable() {
        // Type 1 with stat 0 is shown. Stat 4, or type 30 or 31, hides the message.
        Message m = message("m", "1");
        m.updateType(1);
        assertTrue(m.isDisplayable());
        m.updateDownloadUploadStat(4);
        assertFalse(m.isDisplayable());
        m.updateDownloadUploadStat(0);
        m.updateType(30);
        assertFalse(m.isDisplayable());
        m.updateType(31);
        assertFalse(m.isDisplayable());
    }

    @Test
    public void parcelRoundTripKeepsContactLocationAndPhone() {
        // Group contact, location and phone are set so the round trip covers the nested objects,
        // not just plain fields.
        Message m = message("m1", "123");
        m.updateFromId("me");
        m.updateToId("bob");
        m.updateType(18);
        m.updateForwarded(true);
        m.updateGroup(true);
        m.updateFromPhone("+1");
        m.updateContact(new ChatGroup("team", new ArrayList<>(Arrays.asList(new Member("u1"), new Member("u2")))));
        m.updateLocation(new Location(3.0, 4.0, "addr", "place"));

        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Message back = Message.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("m1", back.getId());
        assertEquals("123", back.getTimestamp());
        assertEquals("bob", back.getToId());
        assertEquals(18, back.getType());
        assertTrue(back.isForwarded());
        assertTrue(back.isGroup());
        assertEquals("+1", back.getFromPhone());
        assertEquals("team", back.getContact().getName());
        // Members compare by id, as chatsAndMembersAreEqualByTheirIds shows.
        assertEquals(Arrays.asList(new Member("u1"), new Member("u2")), back.getContact().getMembers());
        assertEquals(4.0, back.getLocation().getLongitude(), 0);
        assertEquals("place", back.getLocation().getName());
    }

    @Test
    public void copyIsDetachedButSharesContactAndLocation() {
        // The copy duplicates plain values, including stat, phone and the deleted flag, but keeps
        // the very same Location object. Changing the copy's content leaves the original
        // untouched.
        Message m = message("m1", "7");
        m.updateContent("hello");
        m.updateMessageStat(3);
        m.updateLocation(new Location(1, 2, null, null));
        m.updateFromPhone("+1");
        m.updateDeleted(true);
        Message copy = m.copy();
        assertNotSame(m, copy);
        assertEquals("hello", copy.getContent());
        assertEquals("7", copy.getTimestamp());
        assertEquals(3, copy.getMessageStat());
        assertEquals("+1", copy.getFromPhone());
        assertTrue(copy.realmGet$deleted());
        assertSame(m.getLocation(), copy.getLocation());
        copy.updateContent("changed");
        assertEquals("hello", m.getContent());
    }

    @Test
    public void indexOfIdMatchesOnIdAlone() {
        // Both messages have timestamp "1", so only the id can tell them apart.
        List<Message> list = Arrays.asList(message("a", "1"), message("b", "1"));
        assertEquals(1, Message.indexOfId("b", list));
        assertEquals(-1, Message.indexOfId("z", list));
    }

    @Test
    public void chatsAndMembersAreEqualByTheirIds() {
        // a is muted and b is not, yet they are equal on chatId alone. Their hash codes agree too,
        // since the HashSet keeps one.
        Chat a = new Chat();
        a.setChatId("x");
        a.setMuted(true);
        Chat b = new Chat();
        b.setChatId("x");
        Chat c = new Chat();
        c.setChatId("y");
        assertEquals(a, b);
        assertNotEquals(a, c);
        assertEquals("", new Chat().getFirstUnreadMessageId());
        assertEquals(new Member("u"), new Member("u"));
        assertNotEquals(new Member("u"), new Member("v"));
        assertEquals(1, new HashSet<>(Arrays.asList(new Member("u"), new Member("u"))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void eachNamedSettingTakesANewVersion() {
        // Each named constructor takes a new version number. The no-arg constructor leaves version
        // 0 and a null name.
        int first = new ChatSetting("sound", true).getVersion();
        int second = new ChatSetting("vibrate", false).getVersion();
        assertNotEquals(first, second);
        assertEquals(0, new ChatSetting().getVersion());
        assertNull(new ChatSetting().getName());
    }
}
