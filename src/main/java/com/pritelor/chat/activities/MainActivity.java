/*
 * Shows the user's conversations from a sorted Realm query in a list. The toolbar offers search
 * and multi-select actions: delete, mute, and leave group. Live Firebase state is laid over the
 * rows. onCreate loads the results, binds the adapter, starts jobs or services depending on
 * connectivity, and builds each shared listener once. onResume attaches those listeners per
 * conversation through the FirebaseListenerManager, and creates one TypingStatusTracker per active
 * group. onPause detaches all of them, so they run only while the screen is in the foreground.
 * Typing events are written into the adapter's typing-state map and then patch the visible row
 * directly. Selection mode and search mode exclude each other, and Back leaves selection first,
 * then search, then the screen.
 */
package com.pritelor.chat.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.adapters.ChatListAdapter;
import app.chat.ui.helpers.messages.MessageTypes;
import app.chat.ui.helpers.messages.StatusTextFormatter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pritelor.chat.R;
import com.pritelor.chat.activities.settings.SettingsActivity;
import com.pritelor.chat.job.SaveTokenJob;
import com.pritelor.chat.job.SetLastSeenJob;
import com.pritelor.chat.job.ChatJobs;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.User;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.services.FCMRegistrationService;
import com.pritelor.chat.services.InternetConnectedListener;
import com.pritelor.chat.services.NetworkService;
import com.pritelor.chat.utils.AppInfo;
import com.pritelor.chat.utils.GroupEvent;
import com.pritelor.chat.utils.NetworkUtils;
import com.pritelor.chat.utils.ActivityTracker;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.UserSession;
import com.pritelor.chat.utils.FirebaseRefs;
import com.pritelor.chat.utils.NotificationUtils;
import com.pritelor.chat.utils.FirebaseListenerManager;
import com.pritelor.chat.utils.ConnectivityUtils;
import com.pritelor.chat.utils.GroupApi;
import com.pritelor.chat.utils.GroupRequests;
import com.pritelor.chat.utils.TypingStatusTracker;
import com.pritelor.chat.utils.MessageSender;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TypingStatusTracker.TypingListener so group trackers can report member typing back
 * through updateTypingState and clearTypingState.
 */
public class MainActivity extends TrackedActivity implements TypingStatusTracker.TypingListener{
    /**
     * Set only by enterSelectionMode and exitSelectionMode; the adapter can read it through
     * isSelectionMode.
     */
    public boolean selectionMode=false;
    ActivityTracker foregroundTracker;
    private boolean searchMode=false;
    Toolbar toolbar;
    private TextView selectedCountText;
    private FloatingActionButton fabNewChat;
    LinearLayoutManager layoutManager;
    ChatListAdapter adapter;
    /**
     * Live results shared by the adapter, the change listener and every typing lookup by indexOf;
     * assigned once in loadConversations before the adapter is built.
     */
    RealmResults<Chat> conversations;
    private RecyclerView chatList;
    /**
     * Each listener object below is built once in onCreate and the same instance is added to many
     * refs, so the handlers find their chat or message from the snapshot's keys rather than from
     * captured state.
     */
    OrderedRealmCollectionChangeListener<RealmResults<Chat>> conversationsListener;
    ValueEventListener typingListener;
    ValueEventListener statusListener;
    AdView adView;
    ValueEventListener unreadCountListener;
    SearchView searchView;
    /**
     * Created lazily on the first resume that meets an active group, filled in onResume and
     * stopped and emptied in onPause.
     */
    List<TypingStatusTracker> typingTrackers;
    /**
     * Records every ref and listener pair added on resume so that removeAll in onPause can detach
     * them together.
     */
    FirebaseListenerManager listenerManager;

    /**
     * Watches messagesRef/chatId/messageId for each conversation's last message, skipping a null
     * last message, type 9999 and message stat 3; the shared unreadCountListener then gets the
     * message id as the snapshot key.
     */
    private void attachUnreadListeners() {
        for (Chat chat : conversations) {
            Message lastMessage = chat.getLastMessage();

            if (lastMessage == null) continue;
            if (lastMessage.getType() == 9999) continue;
            if (lastMessage.getMessageStat() == 3) continue;

            DatabaseReference unreadCountRef = FirebaseRefs.messagesRef
                    .child(chat.getChatId())
                    .child(lastMessage.getId());

            listenerManager.addListener(unreadCountRef, unreadCountListener);
        }
    }

    /**
     * Single-chat form of the same filter, used by the conversation change listener when a row's
     * last message changes.
     */
    private void attachUnreadListener(String chatId, Message lastMessage) {
        if (lastMessage == null) return;
        if (lastMessage.getType() == 9999) return;
        if (lastMessage.getMessageStat() == 3) return;
        DatabaseReference unreadCountRef = FirebaseRefs.messagesRef
                .child(chatId)
                .child(lastMessage.getId());

        listenerManager.addListener(unreadCountRef, unreadCountListener);
    }

    /**
     * Only a last message that is a document type, was sent by the current user and is not yet
     * voice-seen gets a watch on voiceSeenRef/chatId/messageId; any non-null value there is then
     * treated by statusListener as read.
     */
    private void attachStatusListeners() {
        for (Chat chat : conversations) {
            Message lastMessage = chat.getLastMessage();

            if (lastMessage == null) continue;
            if (lastMessage.getType() == 9999) continue;
            if (!lastMessage.isDocumentType()) continue;
            if (!lastMessage.getFromId().equals(GroupApi.getCurrentUid())) continue;
            if (lastMessage.isVoiceMessageSeen()) continue;

            DatabaseReference statusRef = FirebaseRefs.voiceSeenRef
                    .child(lastMessage.getChatId())
                    .child(lastMessage.getId());

            listenerManager.addListener(statusRef, statusListener);
        }
    }

    /**
     * With no current uid nothing is attached. Active groups get a tracker each. Other chats get a
     * watch on typingStatRef/<partner uid>/<own uid>, which is the path typingListener decodes.
     */
    private void attachTypingListeners() {
        String uid = GroupApi.getCurrentUid();

        if (uid == null) return;

        for (Chat chat : conversations) {
            User user = chat.getUser();

            // active groups are tracked per member instead of through a single typing ref
            if (user.isGroupBool() && user.getGroup().isActive()) {
                if(this.typingTrackers==null)this.typingTrackers=new ArrayList<>();
                // The tracker is given the member list, the group's uid as the chat id and this
                // activity as its callback; it runs until onPause stops it.
                TypingStatusTracker tracker=new TypingStatusTracker(user.getGroup().getUsers(),user.getUid() , this);
                this.typingTrackers.add(tracker);
                continue;
            }

            // The partner's uid doubles as the chat id here, and typingListener recovers it as the
            // parent key of the snapshot's ref.
            String chatId = user.getUid();
            DatabaseReference typingRef = FirebaseRefs.typingStatRef
                    .child(chatId)
                    .child(GroupApi.getCurrentUid());

            listenerManager.addListener(typingRef, typingListener);
        }
    }

    /**
     * True only if at least one chat is selected and each selected chat is an active group; an
     * empty selection never enters the loop and returns the initial false.
     */
    private boolean allSelectedAreGroups(){
        boolean allgroups=false;
        for(Chat chat:adapter.getSelectedChats()){
            User user=chat.getUser();
            if(!(user.isGroupBool() && user.getGroup().isActive())){
                return false;
            }
            allgroups=true;
        }
        return allgroups;
    }
    private void openNewGroup(){
        startActivity(new Intent(this,NewGroupActivity.class));
    }

    /**
     * On Yes, each selected conversation is deleted through the repository and selection mode
     * ends; No only closes the dialog.
     */
    private void confirmDeleteConversations(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.delete_conversation_confirmation)
                .setNegativeButton(R.string.no,null)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        for(Chat chat:adapter.getSelectedChats()){
                            ChatRepository.getInstance().deleteConversation(chat.getChatId());
                        }
                        exitSelectionMode();
                    }
                })
                .show();
    }
    /**
     * Offline, the method returns without showing a dialog. On Yes, a leave request is sent per
     * selected chat. The local leaveGroup and the TYPE_LEFT group event happen only inside the
     * callback, when the request reports success. Selection mode ends at once, without waiting for
     * those callbacks.
     */
    private void confirmExitGroups(){
        if(!NetworkUtils.isNetworkAvailable(this))return;
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.exit_group)
                .setNegativeButton(R.string.no,null)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        for(Chat chat:adapter.getSelectedChats()){
                            GroupRequests.requestLeave(chat.getChatId(), GroupApi.getCurrentUid(), new GroupRequests.GroupMembershipCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    if (!success) return;
                                    ChatRepository.getInstance().leaveGroup(chat.getChatId());
                                    new GroupEvent(UserSession.getCurrentUid(), GroupEvent.TYPE_LEFT,null).createGroupEvent(chat.getUser(),null);
                                }

                            });
                        }
                        exitSelectionMode();
                    }
                })
                .show();
    }

    private void loadConversations() {
        conversations = ChatRepository.getInstance().getAllConversationsSorted();
    }

    /**
     * Must run before setSupportActionBar, which needs the toolbar; bringToFront raises the
     * new-chat button above its siblings in drawing order.
     */
    private void bindViews(){
        fabNewChat = findViewById(R.id.open_new_chat_fab);
        chatList = findViewById(R.id.rv_chats);
        toolbar = findViewById(R.id.toolbar);
        selectedCountText = findViewById(R.id.tv_selected_chat);
        adView= findViewById(R.id.ad_view);
        fabNewChat.bringToFront();
    }

    /**
     * True as soon as one selected chat is an active group; used to decide between delete and
     * leave-group actions.
     */
    private boolean anySelectedGroup(){
        for(Chat chat:adapter.getSelectedChats()){
            User user=chat.getUser();
            if(user.isGroupBool() && user.getGroup().isActive()){
                return true;
            }
        }
        return false;
    }

    /**
     * True if any selected chat is muted; updateSelectionCount hides the mute action for such
     * multi-selections.
     */
    private boolean anySelectedMuted(){
        for(Chat chat:adapter.getSelectedChats()){
            if(chat.isMuted()){
                return true;
            }
        }
        return false;
    }

    /**
     * The snapshot sits at messagesRef/chatId/messageId, so its key is the message id and its
     * integer value is written as that message's type; an absent node, whose value is null, is
     * ignored.
     */
    private void createUnreadListener() {
        unreadCountListener = new ValueEventListener(){

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;
                int type = snapshot.getValue(Integer.class);
                String msgId = snapshot.getKey();

                ChatRepository.getInstance().setMessageType(msgId, type);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
    }



    /**
     * Only the first modification range is examined, and only its starting row. If that chat's
     * last message has stat 0 or 1, an unread listener is attached for it. An empty changes array
     * leaves the row untouched.
     */
    private void createConversationChangeListener() {
        conversationsListener = new OrderedRealmCollectionChangeListener<RealmResults<Chat>>(){

            @Override
            public void onChange(RealmResults<Chat> results, OrderedCollectionChangeSet changeSet) {
                OrderedCollectionChangeSet.Range[] ranges = changeSet.getChangeRanges();

                if (ranges.length == 0) return;

                Chat chat = results.get(ranges[0].startIndex);
                Message lastMessage = chat.getLastMessage();

                if (lastMessage != null && (lastMessage.getMessageStat() == 0 || lastMessage.getMessageStat() == 1)) {
                    attachUnreadListener(chat.getChatId(), lastMessage);
                } 
            }

        };
    }

    /**
     * A value of 1 or 2 shows the typing or recording text in place of the last message and status
     * icon. Any other value drops the chat from the typing map and restores the normal row.
     */
    private void createTypingListener() {
        typingListener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;

                int typingState = snapshot.getValue(Integer.class);
                // The ref is typingStatRef/chatId/ownUid, so its parent's key is the chat id.
                String chatId = snapshot.getRef().getParent().getKey();

                // A throwaway Chat carrying only the id is the search key for indexOf; -1 means
                // the chat is not in the current results.
                Chat chat = new Chat();
                chat.setChatId(chatId);

                int position = conversations.indexOf(chat);

                if (position == -1) return;

                adapter.getTypingStates().put(chat.getChatId(), typingState);

                ChatListAdapter.ChatViewHolder holder = (ChatListAdapter.ChatViewHolder) chatList.findViewHolderForAdapterPosition(position);

                // Rows that are not on screen are left alone; the state recorded above redraws
                // them when they are bound again.
                if (holder == null) return;

                TextView typingView = holder.typingView;
                TextView lastMessageView = holder.lastMessageView;
                ImageView statusView = holder.statusView;

                // 1 = typing, 2 = recording
                if (typingState == 1 || typingState == 2) {
                    lastMessageView.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    typingView.setVisibility(View.VISIBLE);

                    if (typingState == 1) {
                        typingView.setText(getResources().getString(R.string.typing));
                    } else if (typingState == 2) {
                        typingView.setText(getResources().getString(R.string.recording));
                    }

                } else {
                    adapter.getTypingStates().remove(chat.getChatId());

                    typingView.setVisibility(View.GONE);
                    lastMessageView.setVisibility(View.VISIBLE);

                    // The status icon is shown again only for a last message from the current user
                    // whose type is not 9999 and does not hide the icon; otherwise its visibility
                    // is left unchanged.
                    Message last = conversations.get(position).getLastMessage();

                    if (last != null) {
                        if (last.getType() != 9999 && !MessageTypes.hidesStatusIcon(last.getType())) {
                            if (last.getFromId().equals(GroupApi.getCurrentUid())) {
                                statusView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
    }

    /**
     * The snapshot key at voiceSeenRef/chatId/messageId is the message id, which is marked read
     * locally once any value exists.
     */
    private void createStatusListener() {
        statusListener = new ValueEventListener(){

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;

                String messageId = snapshot.getKey();

                ChatRepository.getInstance().markMessageRead(messageId);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
    }

    /**
     * Flips the flag of each selected chat on its own, so with one selected chat it mutes or
     * unmutes that chat. Several selections only reach here when none is muted, because the action
     * is hidden otherwise, and then all get muted.
     */
    private void toggleMute(){
        for(Chat chat:adapter.getSelectedChats()){
            if(chat.isMuted()){
                ChatRepository.getInstance().setConversationFlag(chat.getChatId(),false);
            }else{
                ChatRepository.getInstance().setConversationFlag(chat.getChatId(),true);
            }
        }
        exitSelectionMode();
    }
    /**
     * Search and selection cannot be active together, so a running selection is cleared first.
     */
    private void enterSearchMode(){
        if(selectionMode)exitSelectionMode();
        searchMode=true;
    }

    /**
     * Both guards cover a toolbar whose current menu has no mute item, such as the normal list
     * menu.
     */
    private void setMuteMenuVisible(boolean visible){
        if(toolbar.getMenu()==null){
           return;
        }
        if(toolbar.getMenu().findItem(R.id.menu_item_mute)==null){
            return;
        }
        toolbar.getMenu().findItem(R.id.menu_item_mute).setVisible(visible);
    }

    /**
     * The adapter wraps the live results, so Realm updates reach the list without reloading; the
     * search close handler rebuilds it the same way.
     */
    private void setupRecyclerView(){
        adapter = new ChatListAdapter(conversations, true, this);

        layoutManager= new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(adapter);
    }

    private void openSettings(){
        startActivity(new Intent(this,SettingsActivity.class));
    }

    /**
     * Offline, the network, connectivity and FCM registration services are started. Online, the
     * token save is scheduled only if not yet saved, along with the last-seen job and notification
     * channels. Setup and ChatJobs run in both cases.
     */
    private void startBackgroundWork(){
        if(!ConnectivityUtils.isConnected()){
            startService(new Intent(this, NetworkService.class));
            startService(new Intent(this, InternetConnectedListener.class));
            startService(new Intent(this, FCMRegistrationService.class));
        }else{
            if(!UserSession.isTokenSaved())SaveTokenJob.schedule(this,null);
            SetLastSeenJob.schedule(this);
            NotificationUtils.createChannels(this);
        }
        if(!UserSession.isSetupDone()){
            MessageSender.startSetup(MainActivity.this);
        }
        ChatJobs.schedule();
    }
    /**
     * Does nothing while the delete item is absent. With any group selected, delete is hidden and
     * leave-group shows only if every selection is a group. Example: a contact plus a group hides
     * both. With no group selected, delete is shown.
     */
    private void updateMenuVisibility(){
        if(toolbar.getMenu().findItem(R.id.menu_item_delete)==null){
            return;
        }
        if(anySelectedGroup()){
            toolbar.getMenu().findItem(R.id.menu_item_delete).setVisible(false);
            if(allSelectedAreGroups()){
                toolbar.getMenu().findItem(R.id.exit_group_item).setVisible(true);
            }else{
                toolbar.getMenu().findItem(R.id.exit_group_item).setVisible(false);
            }
            return;
        }
        toolbar.getMenu().findItem(R.id.menu_item_delete).setVisible(true);
    }
    /**
     * A muted chat gets the volume-up icon and an unmuted one the volume-off icon, so the icon
     * shows what tapping will do.
     */
    private void setMuteIcon(MenuItem muteItem,boolean muted){
        if(muteItem==null)return;
        muteItem.setIcon(muted?R.drawable.ic_volume_up:R.drawable.ic_volume_off);
    }

    /**
     * Called by group trackers. The restore mirrors typingListener's non-typing branch, but the
     * stored Chat from the results replaces the lookup key before its id is used.
     */
    @Override
    public void clearTypingState(String chatId) {
        Chat chat=new Chat();
        chat.setChatId(chatId);

        int position = conversations.indexOf(chat);

        if (position == -1) return;
        chat=conversations.get(position);
        adapter.getTypingStates().remove(chat.getChatId());
        ChatListAdapter.ChatViewHolder holder = (ChatListAdapter.ChatViewHolder) chatList.findViewHolderForAdapterPosition(position);

        if (holder == null) return;

        TextView typingView = holder.typingView;
        TextView lastMessageView = holder.lastMessageView;
        ImageView statusView = holder.statusView;

        typingView.setVisibility(View.GONE);
        lastMessageView.setVisibility(View.VISIBLE);

        Message last = conversations.get(position).getLastMessage();

        if (last != null) {
            if (last.getType() != 9999 && !MessageTypes.hidesStatusIcon(last.getType())) {
                if (last.getFromId().equals(GroupApi.getCurrentUid())) {
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Group form of the typing update. The state is recorded in the map even for states other than
     * 1 and 2, but only those two change the row, showing the member's name plus the formatted
     * status. A null member stops it before anything is recorded.
     */
    @Override
    public void updateTypingState(int typingState, String chatId,User user) {
        Chat chat=new Chat();
        chat.setChatId(chatId);

        int position = conversations.indexOf(chat);

        if (position == -1) return;
        if(user==null)return;
        chat=conversations.get(position);
        adapter.getTypingStates().put(chat.getChatId(), typingState);
        ChatListAdapter.ChatViewHolder holder = (ChatListAdapter.ChatViewHolder) chatList.findViewHolderForAdapterPosition(position);

        if (holder == null) return;

        TextView typingView = holder.typingView;
        TextView lastMessageView = holder.lastMessageView;
        ImageView statusView = holder.statusView;

        if (typingState == 1 || typingState == 2) {
            lastMessageView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            typingView.setVisibility(View.VISIBLE);
            typingView.setText(user.getUserName()+" is "+StatusTextFormatter.textFor(MainActivity.this,typingState));
        }
    }

    /**
     * Example: two selections with one muted hide the mute action; two unmuted ones keep it, with
     * the volume-off icon. One selection shows it with that chat's icon. A count of 0 only updates
     * the text and menu visibility.
     */
    public void updateSelectionCount(int count){
        selectedCountText.setText(count + "");
        if(count>1){
            if(anySelectedMuted()){
                setMuteMenuVisible(false);
            }else{
                setMuteIcon(toolbar.getMenu().findItem(R.id.menu_item_mute),false);
            }
        }else if(count==1){
            boolean muted=adapter.getSelectedChats().get(0).isMuted();
            setMuteMenuVisible(true);
            setMuteIcon(toolbar.getMenu().findItem(R.id.menu_item_mute),muted);
        }
        updateMenuVisibility();
    }
    /**
     * Swaps the action menu back to the normal list menu; invalidateOptionsMenu makes the options
     * menu be built again.
     */
    public void exitSelectionMode(){
        adapter.clearSelection();
        selectionMode=false;
        selectedCountText.setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_chat_list);
        invalidateOptionsMenu();
    }
    public void exitSearchMode(){
        this.searchMode=false;
    }

    public boolean isSelectionMode(){
        return this.selectionMode;
    }

    /**
     * Expects at least one selected chat, since the mute icon reads the first selection. The menu
     * is swapped only on first entry; later calls refresh the icon and item visibility.
     */
    public void enterSelectionMode(){
        if(searchMode)exitSearchMode();
        if(!selectionMode){
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_action_chat_list);
        }
        setMuteIcon(toolbar.getMenu().findItem(R.id.menu_item_mute),adapter.getSelectedChats().get(0).isMuted());
        updateMenuVisibility();
        selectionMode=true;
        selectedCountText.setVisibility(View.VISIBLE);
    }

    public void openProfilePhoto(User user){
        Intent intent = new Intent(this, ProfilePhotoDialog.class);
        intent.putExtra("uid",user.getUid());
        startActivity(intent);
    }

    /**
     * Back unwinds one mode at a time: selection first, then search, and only then the default
     * behaviour.
     */
    @Override
    public void onBackPressed(){
        if(selectionMode){
            exitSelectionMode();
        }else if(searchMode){
            exitSearchMode();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Order matters: views bind before the toolbar becomes the action bar, and conversations load
     * before the adapter uses them. The listener manager and listener objects must exist before
     * onResume attaches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setSupportActionBar(toolbar);
        foregroundTracker=new ActivityTracker();
        loadConversations();
        setupRecyclerView();
        startBackgroundWork();
        listenerManager = new FirebaseListenerManager();
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        };
        adView.setAdListener(adListener);
        // The ad is requested only when the boolean resource enables it; the listener hides the
        // view on failure and shows it once loaded.
        if(getResources().getBoolean(R.bool.is_main_ad_enabled)){
            adView.loadAd(new AdRequest.Builder().build());
        }
        fabNewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NewChatActivity.class));
            }
        });
        createTypingListener();
        createStatusListener();
        createUnreadListener();
        createConversationChangeListener();
        // Writes the app version under the user's node; the checked flag is set only on success,
        // so a failed write is retried on the next onCreate.
        if(!UserSession.isVersionChecked()){
            FirebaseRefs.userRef.child(GroupApi.getCurrentUid())
                    .child("ver")
                    .setValue(AppInfo.getVersion(MainActivity.this))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result){
                            UserSession.setVersionChecked(true);
                        }
                    });
        }
    }

    /**
     * Each query change filters the adapter in place. Closing search builds a fresh adapter over
     * the full results to drop the filter, so the old adapter's state does not carry over.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_list, menu);
        searchView=(SearchView)menu.findItem(R.id.search_item).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.filter(query);
                return false;
            }


        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener(){

            @Override
            public boolean onClose() {
                adapter=new ChatListAdapter(conversations, true, MainActivity.this);
                chatList.setAdapter(adapter);
                exitSearchMode();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every handled item still falls through to the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.new_group_item:
                openNewGroup();
                break;
            case R.id.settings_item:
                openSettings();
                break;
            case R.id.menu_item_delete:
                confirmDeleteConversations();
                break;
            case R.id.exit_group_item:
                confirmExitGroups();
                break;
            case R.id.menu_item_mute:
                toggleMute();
                break;
            case R.id.search_item:
                enterSearchMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches everything onResume attached: Firebase listeners, group trackers and the Realm
     * change listener. This way the next resume starts from none and does not stack duplicates.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        foregroundTracker.onPaused();
        listenerManager.removeAll();
        if(this.typingTrackers!=null){
            for(TypingStatusTracker tracker:this.typingTrackers){
                tracker.stop();
            }
            this.typingTrackers.clear();
        }
            conversations.removeChangeListener(conversationsListener);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Attaches against the current state of the conversations each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        foregroundTracker.onResumed();
        attachTypingListeners();
        attachStatusListeners();
        attachUnreadListeners();
        conversations.addChangeListener(conversationsListener);
    }
    

}
