/*
 * Drives MainActivity under Robolectric against seeded data and checks what it shows and writes.
 * Each test begins signed in as ME with three chats. a1 is sent to Alice at 1000, t1 comes from
 * Alice in the group Team at 2000, and a type-1 b1 comes from Bob at 3000. Newest first, the rows
 * are therefore Bob, Team and Alice. Helpers start the activity, lay out the list to reach its
 * rows, act on toolbar menu items, confirm dialogs and switch the connection the app sees.
 */
package com.pritelor.chat.activities;

import static com.pritelor.chat.TestSupport.ME;
import static com.pritelor.chat.TestSupport.group;
import static com.pritelor.chat.TestSupport.idle;
import static com.pritelor.chat.TestSupport.message;
import static com.pritelor.chat.TestSupport.user;
import static com.pritelor.chat.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.adapters.ChatListAdapter;

import com.pritelor.chat.R;
import com.pritelor.chat.TestSupport;
import com.pritelor.chat.activities.settings.SettingsActivity;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.services.FCMRegistrationService;
import com.pritelor.chat.services.InternetConnectedListener;
import com.pritelor.chat.services.NetworkService;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.FirebaseRefs;
import com.pritelor.chat.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ChatRepository repository = ChatRepository.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private User alice;
    private User bob;
    private User team;

    @Before
    public void setUp() {
        TestSupport.signIn();
        alice = user("alice", "Alice");
        bob = user("bob", "Bob");
        team = group("team", "Team", alice, bob, user(ME, "Me"));
        // Timestamps 1000, 2000 and 3000 fix the order; all three have stat 1, and only a1 is
        // outgoing, so only Alice's row shows a status.
        message(alice, "a1", ME, 0, "hi Alice", 1000, 1);
        message(team, "t1", "alice", 0, "hello team", 2000, 1);
        message(bob, "b1", "bob", 1, null, 3000, 1);
    }

    @After
    public void tearDown() {
        // Tests that never call start leave controller null; the others end the activity's full
        // lifecycle before the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void start() {
        // setup takes the activity through create, start and resume until it is visible; idle then
        // runs the work it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private RecyclerView list() {
        // Lays the list out on every call, so rows exist even right after the data changes.
        return TestSupport.laidOut(activity.findViewById(R.id.rv_chats));
    }

    private ChatListAdapter.ChatViewHolder row(int position) {
        // Null when no holder is bound at that position.
        return (ChatListAdapter.ChatViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void click(int itemId) {
        // Runs the item as if it were tapped, then drains the looper for its effects.
        menu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The shadow's active network is connected only when online is true, so isConnected, as
        // read by NetworkUtils.isNetworkAvailable, follows it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    @Test
    public void listsChatsNewestFirstWithTheirLastMessages() {
        start();
        // Row 0 is Bob's, holding the newest message; its type-1 content shows as "Photo" and,
        // being incoming, it has no status.
        assertEquals(3, list().getAdapter().getItemCount());
        ChatListAdapter.ChatViewHolder first = row(0);
        assertEquals("Bob", text(first.nameView));
        assertEquals("Photo", text(first.lastMessageView));
        assertEquals(View.GONE, first.statusView.getVisibility());
        ChatListAdapter.ChatViewHolder last = row(2);
        // Row 2 is Alice's outgoing a1: its text, status and time are shown, and it is not muted.
        assertEquals("Alice", text(last.nameView));
        assertEquals("hi Alice", text(last.lastMessageView));
        assertEquals(View.VISIBLE, last.statusView.getVisibility());
        assertEquals(View.GONE, last.mutedView.getVisibility());
        assertFalse(text(last.timeView).isEmpty());
    }

    @Test
    public void opensWithAnEmptyList() {
        // A second signIn empties what setUp stored.
        TestSupport.signIn();
        start();
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByNameAndClosingShowsEveryRow() {
        start();
        SearchView search = (SearchView) menu().findItem(R.id.search_item).getActionView();
        search.setIconified(false);
        // The upper-case "ALI" still matches Alice, so the filter ignores case.
        search.setQuery("ALI", false);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Alice", text(row(0).nameView));
        RecyclerView.Adapter<?> filtered = list().getAdapter();
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        // The first click empties the query and the second closes the search view, which puts a
        // new adapter holding all three chats in place.
        close.performClick();
        close.performClick();
        assertNotSame(filtered, list().getAdapter());
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void longPressSelectsTapsToggleAndTapOpensTheChat() {
        start();
        // A long press on Bob starts selection mode with one chat and swaps search for delete.
        row(0).itemView.performLongClick();
        TextView count = activity.findViewById(R.id.tv_selected_chat);
        assertTrue(activity.isSelectionMode());
        assertEquals("1", text(count));
        assertNotNull(menu().findItem(R.id.menu_item_delete));
        assertNull(menu().findItem(R.id.search_item));
        row(2).itemView.performClick();
        assertEquals("2", text(count));
        // Deselecting both chats leaves none selected, which ends selection mode and brings search
        // back.
        row(0).itemView.performClick();
        row(2).itemView.performClick();
        assertFalse(activity.isSelectionMode());
        assertEquals(View.GONE, count.getVisibility());
        assertNotNull(menu().findItem(R.id.search_item));

        row(1).itemView.performLongClick();
        // Back clears a selection of one chat.
        activity.onBackPressed();
        assertFalse(activity.isSelectionMode());

        // Outside selection mode, a tap opens the chat and an avatar tap opens the photo, each
        // with the chat's uid as the "uid" extra.
        row(2).itemView.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("alice", chat.getStringExtra("uid"));
        row(2).avatarView.performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfilePhotoDialog.class.getName(), photo.getComponent().getClassName());
        assertEquals("alice", photo.getStringExtra("uid"));
    }

    @Test
    public void deleteRemovesTheSelectedConversationsAfterYes() {
        start();
        row(0).itemView.performLongClick();
        // Selects Bob and Alice; nothing is removed until the dialog's positive button is pressed.
        row(2).itemView.performClick();
        click(R.id.menu_item_delete);
        assertEquals(3, list().getAdapter().getItemCount());
        confirm();
        // Only Team is left, and Alice's message a1 is gone from the store as well.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Team", text(row(0).nameView));
        assertNull(repository.findMessage("a1"));
        assertFalse(activity.isSelectionMode());
    }

    @Test
    public void muteFlipsEachSelectedChat() {
        // Bob starts muted, so flipping Bob and Alice unmutes Bob and mutes Alice.
        repository.setConversationFlag("bob", true);
        start();
        row(0).itemView.performLongClick();
        row(2).itemView.performClick();
        click(R.id.menu_item_mute);
        assertEquals(View.GONE, row(0).mutedView.getVisibility());
        assertEquals(View.VISIBLE, row(2).mutedView.getVisibility());
        assertFalse(activity.isSelectionMode());
    }

    @Test
    public void exitGroupLeavesAndSaysSoInTheGroupChat() {
        // Seeds two members, so the test can show that leaving removes only ME's entry.
        FirebaseRefs.groupsRef.child("team/users/me").setValue(true);
        FirebaseRefs.groupsRef.child("team/users/bob").setValue(true);
        start();
        row(1).itemView.performLongClick();
        // With only the group selected, exit is offered and delete is not.
        assertTrue(menu().findItem(R.id.exit_group_item).isVisible());
        assertFalse(menu().findItem(R.id.menu_item_delete).isVisible());
        // Adding Bob's one-to-one chat hides exit; deselecting Bob then leaves Team as the only
        // selection before exit is tapped.
        row(0).itemView.performClick();
        assertFalse(menu().findItem(R.id.exit_group_item).isVisible());
        row(0).itemView.performClick();

        click(R.id.exit_group_item);
        confirm();
        // Leaving deletes groups/team/users/me, marks the group inactive and adds a type-9999
        // message; because the actor is ME, it reads "You left", and Team becomes the newest chat.
        assertNull(value("groups/team/users/me"));
        assertEquals(true, value("groups/team/users/bob"));
        assertFalse(team.getGroup().isActive());
        Message last = repository.getAllConversationsSorted().get(0).getLastMessage();
        assertEquals("team", last.getChatId());
        assertEquals(9999, last.getType());
        assertEquals("You left", last.getContent());
    }

    @Test
    public void exitGroupNeedsANetwork() {
        start();
        // Goes offline after start, so selection and the menu still work but exit is refused
        // without showing any dialog.
        setOnline(false);
        row(1).itemView.performLongClick();
        click(R.id.exit_group_item);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(team.getGroup().isActive());
    }

    @Test
    public void rowsShowWhoIsTypingOrRecording() {
        start();
        // Lays the list out first, so the rows are bound before the database writes.
        list();
        // In a one-to-one chat the watched path is typingStat/<other uid>/<ME>; 1 shows typing and
        // 2 shows recording, in place of the last message.
        FirebaseRefs.typingStatRef.child("alice").child(ME).setValue(1);
        assertEquals("typing…", text(row(2).typingView));
        assertEquals(View.GONE, row(2).lastMessageView.getVisibility());
        FirebaseRefs.typingStatRef.child("alice").child(ME).setValue(2);
        assertEquals("recording…", text(row(2).typingView));
        // 0 clears the state and brings back the last message and its status.
        FirebaseRefs.typingStatRef.child("alice").child(ME).setValue(0);
        assertEquals(View.GONE, row(2).typingView.getVisibility());
        assertEquals(View.VISIBLE, row(2).lastMessageView.getVisibility());
        assertEquals(View.VISIBLE, row(2).statusView.getVisibility());

        // In a group the path is typingStat/<member>/<group uid> and the text names the member;
        // removing the node clears it.
        FirebaseRefs.typingStatRef.child("bob").child("team").setValue(1);
        assertEquals(View.VISIBLE, row(1).typingView.getVisibility());
        assertEquals("Bob is typing…", text(row(1).typingView));
        FirebaseRefs.typingStatRef.child("bob").child("team").setValue(null);
        assertEquals(View.GONE, row(1).typingView.getVisibility());

        // While paused, writes for both rows show nothing, so the watchers are off; resume
        // restores the lifecycle order that tearDown expects.
        controller.pause();
        FirebaseRefs.typingStatRef.child("bob").child("team").setValue(1);
        FirebaseRefs.typingStatRef.child("alice").child(ME).setValue(1);
        assertEquals(View.GONE, row(1).typingView.getVisibility());
        assertEquals(View.GONE, row(2).typingView.getVisibility());
        controller.resume();
    }

    @Test
    public void watchersUpdateTheStoredMessages() {
        // b2 goes from ME to Bob; its voiceSeen mark is written below.
        message(bob, "b2", ME, 11, null, 4000, 1);
        start();
        // A value at messages/<chat>/<id> becomes the stored message's type; type 30 makes Alice's
        // row read "This message was deleted".
        FirebaseRefs.messagesRef.child("alice").child("a1").setValue(30);
        assertEquals(30, repository.findMessage("a1").getType());
        assertEquals("This message was deleted", text(row(2).lastMessageView));
        FirebaseRefs.voiceSeenRef.child("bob").child("b2").setValue(true);
        assertTrue(repository.findMessage("b2").isVoiceMessageSeen());

        // a2 is stored after start and still gets updated, so the watchers follow new messages
        // too.
        message(alice, "a2", "alice", 0, "new", 5000, 1);
        FirebaseRefs.messagesRef.child("alice").child("a2").setValue(31);
        assertEquals(31, repository.findMessage("a2").getType());
    }

    @Test
    public void watchersSkipEventsReadMessagesAndOthersDocuments() {
        // Three messages the watchers leave alone: a2 with stat 3, the event t2 of type 9999, and
        // b2 sent by Bob, whose voiceSeen mark is ignored.
        message(alice, "a2", "alice", 0, "read", 5000, 3);
        message(team, "t2", ME, 9999, "event", 4000, 1);
        message(bob, "b2", "bob", 11, null, 3500, 1);
        start();
        FirebaseRefs.messagesRef.child("alice").child("a2").setValue(30);
        FirebaseRefs.messagesRef.child("team").child("t2").setValue(30);
        FirebaseRefs.voiceSeenRef.child("bob").child("b2").setValue(true);
        assertEquals(0, repository.findMessage("a2").getType());
        assertEquals(9999, repository.findMessage("t2").getType());
        assertFalse(repository.findMessage("b2").isVoiceMessageSeen());

        // A stat-3 message is skipped even when ME sent it.
        message(alice, "a3", ME, 0, "read too", 6000, 3);
        FirebaseRefs.messagesRef.child("alice").child("a3").setValue(30);
        assertEquals(0, repository.findMessage("a3").getType());

        // a1 is updated in watchersUpdateTheStoredMessages, so its staying at type 0 here shows
        // the watchers are off while paused.
        controller.pause();
        FirebaseRefs.messagesRef.child("alice").child("a1").setValue(30);
        assertEquals(0, repository.findMessage("a1").getType());
        controller.resume();
    }

    @Test
    public void onlineStartSavesTokenLastSeenSetupChannelAndResends() {
        // A pending message, with stat 0, queued before start.
        message(alice, "a3", ME, 0, "queued", 6000, 0);
        start();
        // Starting online sends it: its stat becomes 1, and userMessages/alice/a3 holds its
        // content with a numeric timestamp.
        assertEquals(1, repository.findMessage("a3").getMessageStat());
        Map<?, ?> sent = (Map<?, ?>) value("userMessages/alice/a3");
        assertEquals("queued", sent.get("content"));
        assertTrue(sent.get("timestamp") instanceof Long);
        assertNotNull(value("users/me/token"));
        assertTrue(UserSession.isTokenSaved());
        assertTrue(value("users/me/lastSeen") instanceof Long);
        assertEquals("+15550100", value("users/me/phone"));
        assertTrue(UserSession.isSetupDone());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("messages"));
        // Online, no helper service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void offlineStartLeavesTheWorkToServicesThatRunWhenTheNetworkIsBack() {
        setOnline(false);
        start();
        // Offline, the token and lastSeen writes wait, while the phone write still lands.
        assertNull(value("users/me/token"));
        assertNull(value("users/me/lastSeen"));
        assertEquals("+15550100", value("users/me/phone"));
        Class<?>[] services = {NetworkService.class, InternetConnectedListener.class, FCMRegistrationService.class};
        // The three services start in exactly this order.
        for (Class<?> service : services) {
            assertEquals(service.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        }
        message(alice, "a3", ME, 0, "queued", 6000, 0);
        // Each service is created and given a start command; startCommand(0, 1) passes flags 0 and
        // start id 1.
        ServiceController<NetworkService> network = Robolectric.buildService(NetworkService.class).create().startCommand(0, 1);
        ServiceController<InternetConnectedListener> lastSeen = Robolectric.buildService(InternetConnectedListener.class).create().startCommand(0, 1);
        ServiceController<FCMRegistrationService> token = Robolectric.buildService(FCMRegistrationService.class).create().startCommand(0, 1);
        idle();
        // Still offline, so a3 stays pending.
        assertEquals(0, repository.findMessage("a3").getMessageStat());

        setOnline(true);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Simulates the network coming back by calling onAvailable on every callback the app
        // registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle();
        // Back online, the services send a3, write lastSeen and the token, stop themselves and
        // unregister their callbacks.
        assertEquals(1, repository.findMessage("a3").getMessageStat());
        assertTrue(value("users/me/lastSeen") instanceof Long);
        assertTrue(UserSession.isTokenSaved());
        assertTrue(shadowOf(network.get()).isStoppedBySelf());
        assertTrue(shadowOf(lastSeen.get()).isStoppedBySelf());
        assertTrue(shadowOf(token.get()).isStoppedBySelf());
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void theVersionIsWrittenOnce() {
        start();
        // The first start writes the version and sets the flag.
        assertEquals("1.0", value("users/me/ver"));
        assertTrue(UserSession.isVersionChecked());
        // Once the flag is set, a restart leaves an overwritten version alone.
        FirebaseRefs.userRef.child("me/ver").setValue("old");
        controller.pause().stop().destroy();
        start();
        assertEquals("old", value("users/me/ver"));
    }

    @Test
    public void theAdBannerIsHiddenWhenNoAdLoads() {
        start();
        // With no ad loaded in the test, the banner stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void otherScreensOpenAndShowWhatTheirIntentNames() {
        start();
        // The fab and two menu items each start their own screen.
        activity.findViewById(R.id.open_new_chat_fab).performClick();
        assertEquals(NewChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.new_group_item);
        assertEquals(NewGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.settings_item);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same uid extra gives ChatActivity the title Alice and gives ProfilePhotoDialog a
        // single view showing Alice's name.
        Intent intent = new Intent(activity, ChatActivity.class).putExtra("uid", "alice");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Alice", chat.getSupportActionBar().getTitle().toString());
        intent.setClass(activity, ProfilePhotoDialog.class);
        ProfilePhotoDialog photo = Robolectric.buildActivity(ProfilePhotoDialog.class, intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        photo.getWindow().getDecorView().findViewsWithText(found, "Alice", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
