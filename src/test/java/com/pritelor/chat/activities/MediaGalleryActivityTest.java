/*
 * Drives MediaGalleryActivity under Robolectric on a chat with bob. setUp seeds that chat so only
 * two of its messages reach the grid. The tests cover opening the gallery from ChatActivity,
 * selection mode, forwarding through ForwardActivity, both delete choices and grid spacing. They
 * act only through real views: grid() lays out the RecyclerView so cell() can reach view holders,
 * and click() fires toolbar menu items. Results are read back from the shared ChatRepository and
 * from stored paths through value(). Each test gets a fresh activity from setUp, so selections and
 * deletions never carry over between tests.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.chat.R;
import com.pritelor.chat.TestSupport;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.views.GridSpacingItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaGalleryActivityTest {
    /**
     * The same singleton the TestSupport helpers fill; every assertion about what the activity
     * changed reads it back through this instance.
     */
    private final ChatRepository repository = ChatRepository.getInstance();
    private MediaGalleryActivity activity;
    private User alice;
    private User team;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        alice = user("alice", "Alice");
        team = group("team", "Team", alice);
        message(alice, "a1", "alice", 0, "hi", 500, 1);
        message(team, "t1", "alice", 0, "hello", 600, 1);
        User bob = user("bob", "Bob");
        // The PNG is really written so b1, which gets this path below, has an image that can be
        // drawn; opensFromTheChat... expects that cell to show something other than the
        // placeholder.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        message(bob, "b1", "bob", 1, null, 3000, 1).updateLocalPath(picture.getPath());
        // At 2000 this type 5 message from ME is the oldest media in the chat, so it sits at grid
        // position 0 and b1 (3000) at position 1.
        message(bob, "b2", ME, 5, null, 2000, 1);
        // None of b3 to b6 reaches the grid: b3 is text, b4 is deleted, b5 has download/upload
        // stat 4 and b6 has type 30. RecordsTest shows that stat 4 and type 30 make isDisplayable
        // false.
        message(bob, "b3", "bob", 0, "text", 2500, 1);
        message(bob, "b4", "bob", 3, null, 2600, 1).updateDeleted(true);
        message(bob, "b5", "bob", 3, null, 2700, 1).updateDownloadUploadStat(4);
        message(bob, "b6", "bob", 30, null, 2800, 1);
        // Media in alice's chat; it must not appear in bob's gallery. It also gives alice's chat a
        // message that is newer than a1.
        message(alice, "a2", "alice", 1, null, 2900, 1);
        // Opens the gallery for bob through the "uid" extra, the same extra that ChatActivity is
        // checked to send.
        activity = Robolectric.buildActivity(MediaGalleryActivity.class,
                new Intent().putExtra("uid", "bob")).setup().get();
    }

    private RecyclerView grid() {
        return TestSupport.laidOut(activity.findViewById(R.id.rv_media_gallery));
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, which
        // is why grid() is called again each time.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Goes through the toolbar's own menu, as a tap would. That menu is empty outside selection
     * mode, so this only works after a long press.
     */
    private void click(int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar_gallery)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Robolectric keeps the last dialog shown; the delete menu item is expected to have opened an
     * androidx AlertDialog.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.tv_selected_images_count)).getText().toString();
    }

    /** ForwardActivity's result as the system hands it back, after a trip through a Parcel. */
    private void forwardTo(User... users) {
        // Long-pressing position 0 (b2) and tapping position 1 (b1) puts both messages in the
        // forward selection.
        cell(0).performLongClick();
        cell(1).performClick();
        click(R.id.menu_item_forward);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForwardActivity.class.getName(), request.intent.getComponent().getClassName());
        // The result must come back under this same request intent, which receiveResult below
        // does.
        assertEquals(145, request.requestCode);
        // Writing the Intent out and reading it back turns the User list into freshly deserialized
        // objects, so the activity cannot rely on the test's own User instances.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("data", new ArrayList<>(Arrays.asList(users))).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Takes the last message of conversation chatId, which must be the copy of originalId. That
     * copy must be forwarded, sent from ME to chatId, carry the target's group flag and keep the
     * original's type. It must have stat 1, where MessageFactory's fresh copy starts at 0, and it
     * must have an entry under userMessages/chatId/copyId.
     */
    private void assertForwarded(String chatId, String originalId) {
        Message copy = null;
        for (Chat chat : repository.getAllConversationsSorted()) {
            if (chat.getChatId().equals(chatId)) copy = chat.getLastMessage();
        }
        assertTrue(copy.isForwarded());
        assertEquals(ME, copy.getFromId());
        assertEquals(chatId, copy.getToId());
        assertEquals(repository.findUser(chatId).isGroupBool(), copy.isGroup());
        assertEquals(repository.findMessage(originalId).getType(), copy.getType());
        assertEquals(1, copy.getMessageStat());
        assertNotNull(value("userMessages/" + chatId + "/" + copy.getId()));
    }

    @Test
    public void opensFromTheChatWithTheChatsMediaOldestFirst() {
        // The gallery intent started here is only inspected, never launched. The bar and grid
        // assertions below run on setUp's activity, which was built with the same uid.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", "bob")).setup().get();
        assertTrue(shadowOf(chat).clickMenuItem(R.id.menu_item_media));
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("bob", gallery.getStringExtra("uid"));
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Bob", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Two cells, matching the setUp trace: b2 at 0 and b1 at 1.
        assertEquals(2, grid().getAdapter().getItemCount());
        ImageView video = cell(0).findViewById(R.id.iv_media);
        ImageView image = cell(1).findViewById(R.id.iv_media);
        // b2 (type 5) is drawn from the placeholder resource, while b1's real file replaces the
        // placeholder.
        assertEquals(R.drawable.ic_media_placeholder, shadowOf(video.getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.ic_media_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressSelectsTapsToggleAndBackLeaves() {
        cell(0).performLongClick();
        assertTrue(activity.isSelectionMode());
        assertEquals("1", count());
        // In selection mode the title is blanked and the count view shows how many cells are
        // picked.
        assertEquals("", activity.getSupportActionBar().getTitle().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar_gallery);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_item_forward));
        cell(1).performClick();
        assertEquals("2", count());
        // Deselecting both cells leaves nothing picked. That alone ends selection mode, restores
        // the "Bob" title and empties the menu.
        cell(0).performClick();
        cell(1).performClick();
        assertFalse(activity.isSelectionMode());
        assertEquals("Bob", activity.getSupportActionBar().getTitle().toString());
        assertEquals(0, toolbar.getMenu().size());
        cell(1).performLongClick();
        // Back first leaves selection mode and hides the count; it does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isSelectionMode());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_selected_images_count).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forwardingToOneUserOpensThatChat() {
        // A single target makes the activity open that chat and finish. assertForwarded finds b1's
        // copy as alice's last message, so b1's copy is written after any copy of b2.
        forwardTo(alice);
        assertForwarded("alice", "b1");
        assertEquals(3, repository.getActiveMessages("alice").size());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("alice", chat.getStringExtra("uid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forwardingToSeveralUsersSendsToEachAndSaysSo() {
        // With two targets, each chat receives the forward, a toast is shown instead of opening a
        // chat, and the activity still finishes.
        forwardTo(alice, team);
        assertEquals(3, repository.getActiveMessages("alice").size());
        assertEquals(2, repository.getActiveMessages("team").size());
        assertForwarded("team", "b1");
        assertEquals("Sending messages…", ShadowToast.getTextOfLatestToast());
        // Drains every started intent, so no ChatActivity may appear anywhere in the queue.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forwardPickerReturnsTheTickedUsersAndNothingOnBack() {
        // The picker is built without extras and lists 3 entries, with "Team" at position 2. Views
        // are found by position: child 0 of the content root's first child is the ListView and
        // child 1 is the confirm button.
        ForwardActivity picker = Robolectric.buildActivity(ForwardActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(0);
        assertEquals(3, list.getCount());
        assertEquals("Team", list.getItemAtPosition(2));
        // Ticking position 0 and then unticking it leaves only position 2 checked, so the result
        // must hold just the team user.
        list.setItemChecked(2, true);
        list.setItemChecked(0, true);
        list.setItemChecked(0, false);
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(1, picked.size());
        assertEquals("team", ((User) picked.get(0)).getUid());
        assertTrue(picker.isFinishing());

        // A fresh picker, because the first one has already finished with RESULT_OK.
        picker = Robolectric.buildActivity(ForwardActivity.class).setup().get();
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void deleteForMeRemovesAndDeleteForEveryoneAlsoTellsTheOtherSide() {
        // Position 1 is b1. The positive button removes it from the repository and from
        // messages/bob/b1, and leaves selection mode.
        cell(1).performLongClick();
        click(R.id.menu_item_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(repository.findMessage("b1"));
        assertNull(value("messages/bob/b1"));
        assertEquals(1, grid().getAdapter().getItemCount());
        assertFalse(activity.isSelectionMode());

        // b2 has moved to position 0. The neutral choice also removes it locally, but it leaves 30
        // stored at messages/bob/b2 instead of clearing the path.
        cell(0).performLongClick();
        click(R.id.menu_item_delete);
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(repository.findMessage("b2"));
        assertEquals(30L, value("messages/bob/b2"));
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void gridGapsAreEqualWithOrWithoutEdges() {
        // Four more images at 4000 to 4003 bring the grid to six cells: b2, b1 and m0 fill the
        // first row of three, and m1 starts the second. The activity is rebuilt so its grid loads
        // them.
        for (int i = 0; i < 4; i++) message(user("bob", "Bob"), "m" + i, "bob", 1, null, 4000 + i, 1);
        activity = Robolectric.buildActivity(MediaGalleryActivity.class, new Intent().putExtra("uid", "bob")).setup().get();
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < 4; i++) cells.add(cell(i));
        // Without edge spacing, the first cell touches the left side and the third ends at 480.
        // That leaves two 16 px gaps, so each cell is (480 - 32) / 3 ≈ 149.3 wide, hence the width
        // tolerance of 1. Rows are also 16 apart.
        assertEquals(0, cells.get(0).getLeft());
        assertEquals(16, cells.get(1).getLeft() - cells.get(0).getRight());
        assertEquals(16, cells.get(2).getLeft() - cells.get(1).getRight());
        assertEquals(480, cells.get(2).getRight());
        assertEquals(16, cells.get(3).getTop() - cells.get(0).getBottom());
        assertEquals(cells.get(0).getWidth(), cells.get(2).getWidth(), 1);

        RecyclerView grid = grid();
        // Replaces the activity's own decoration at index 0 with one that has edges enabled. Four
        // 16 px gaps now share the row, so the first cell starts at 16, the third ends at 464 and
        // each cell is (480 - 64) / 3 ≈ 138.7 wide.
        grid.removeItemDecorationAt(0);
        grid.addItemDecoration(new GridSpacingItemDecoration(3, 16, true));
        cells.clear();
        for (int i = 0; i < 4; i++) cells.add(cell(i));
        assertEquals(16, cells.get(0).getLeft());
        assertEquals(16, cells.get(0).getTop());
        assertEquals(16, cells.get(1).getLeft() - cells.get(0).getRight());
        assertEquals(464, cells.get(2).getRight());
    }
}
