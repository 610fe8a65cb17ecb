/*
 * Keeps a filtered copy, shown, of the live Realm chat results and binds each chat to an item_chat
 * row. refresh rebuilds shown from results using the current query and redraws every row. It runs
 * at construction, on filter, and, when autoUpdate is on, after each change to the results while
 * the adapter is attached. The selection lives both in selected and in the activity's selection
 * mode, and toggle keeps the two in step. Typing states are kept by chat id in a map that the
 * caller fills through getTypingStates.
 */
package app.chat.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.helpers.messages.MessageTypes;
import app.chat.ui.helpers.messages.StatusTextFormatter;

import com.pritelor.chat.R;
import com.pritelor.chat.activities.ChatActivity;
import com.pritelor.chat.activities.MainActivity;
import com.pritelor.chat.model.realms.Chat;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.utils.GroupApi;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the chat list, filtered by name. With autoUpdate it listens to the live results while
 * it is attached to a list, and redraws after each change. A long press starts selection.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
  private final RealmResults<Chat> results;
  private final boolean autoUpdate;
  private final MainActivity activity;
  /**
   * The rows actually displayed. RecyclerView positions index this list, not results.
   */
  private final List<Chat> shown = new ArrayList<>();
  /**
   * getSelectedChats hands this list out as it is, so callers see it, and any changes they make
   * reach it directly.
   */
  private final List<Chat> selected = new ArrayList<>();
  private final Map<String, Integer> typingStates = new HashMap<>();
  /**
   * Always stored lowercased. The empty query matches every chat that has a name, because any
   * string contains "".
   */
  private String query = "";
  private final OrderedRealmCollectionChangeListener<RealmResults<Chat>> resultsListener =
      new OrderedRealmCollectionChangeListener<RealmResults<Chat>>() {
    @Override
    public void onChange(RealmResults<Chat> results, OrderedCollectionChangeSet changeSet) {
      // Ignores the change set and rebuilds the whole shown list.
      refresh();
    }
  };

  public ChatListAdapter(RealmResults<Chat> results, boolean autoUpdate, MainActivity activity) {
    this.results = results;
    this.autoUpdate = autoUpdate;
    this.activity = activity;
    // Fills shown once here, so the first layout has rows before any listener is registered.
    refresh();
  }

  public static class ChatViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView lastMessageView;
    public final TextView typingView;
    public final TextView timeView;
    public final ImageView statusView;
    public final ImageView mutedView;
    public final ImageView avatarView;

    ChatViewHolder(View view) {
      super(view);
      nameView = view.findViewById(R.id.tv_name);
      lastMessageView = view.findViewById(R.id.tv_last_message);
      typingView = view.findViewById(R.id.tv_typing);
      timeView = view.findViewById(R.id.tv_time);
      statusView = view.findViewById(R.id.iv_status);
      mutedView = view.findViewById(R.id.iv_muted);
      avatarView = view.findViewById(R.id.iv_avatar);
    }
  }

  public List<Chat> getSelectedChats() {
    return selected;
  }

  /** Typing states by chat id, so that a rebound row shows the typing text again. */
  public Map<String, Integer> getTypingStates() {
    return typingStates;
  }

  public void clearSelection() {
    selected.clear();
    // Every row is redrawn, because any of them may still have the selected background.
    notifyDataSetChanged();
  }

  /** Shows only the chats whose name holds the query, ignoring case. */
  public void filter(String query) {
    // Lowercased with Locale.ROOT, as refresh does, so matching doesn't depend on the device
    // language.
    this.query = query == null ? "" : query.toLowerCase(Locale.ROOT);
    refresh();
  }

  private void refresh() {
    shown.clear();
    for (Chat chat : results) {
      String name = chat.getUser().getUserName();
      // A chat whose user name is null is never shown, even with an empty query. Example: the
      // query "an" keeps "Anna" and "Dan" but drops "Bob".
      if (name != null && name.toLowerCase(Locale.ROOT).contains(query)) shown.add(chat);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    // Only with autoUpdate. Otherwise shown changes only when filter is called.
    if (autoUpdate) results.addChangeListener(resultsListener);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    // Called whatever autoUpdate is. With autoUpdate it ends the refreshes that
    // onAttachedToRecyclerView started.
    results.removeChangeListener(resultsListener);
  }

  @NonNull
  @Override
  public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
    final Chat chat = shown.get(position);
    holder.nameView.setText(chat.getUser().getUserName());
    holder.timeView.setText(chat.getFormattedLastMessageTimestamp());
    holder.mutedView.setVisibility(chat.isMuted() ? View.VISIBLE : View.GONE);
    Message last = chat.getLastMessage();
    // With no last message, the preview is left blank.
    holder.lastMessageView.setText(last == null ? "" : describe(last));
    Integer typing = typingStates.get(chat.getChatId());
    // Only states 1 and 2 count. Any other value, or no entry for the chat, shows the last message
    // instead.
    boolean isTyping = typing != null && (typing == 1 || typing == 2);
    holder.typingView.setText(isTyping ? StatusTextFormatter.textFor(activity, typing) : "");
    holder.typingView.setVisibility(isTyping ? View.VISIBLE : View.GONE);
    // The typing text and the last message swap places, so exactly one of them is visible.
    holder.lastMessageView.setVisibility(isTyping ? View.GONE : View.VISIBLE);
    // The status icon shows only for the current user's own last message, while nobody is typing,
    // when its type is not 9999 and is not one that hidesStatusIcon names.
    boolean showStatus = !isTyping && last != null && last.getType() != 9999
        && !MessageTypes.hidesStatusIcon(last.getType()) && GroupApi.getCurrentUid().equals(last.getFromId());
    holder.statusView.setVisibility(showStatus ? View.VISIBLE : View.GONE);
    if (last != null) {
      // Set whenever there is a last message, even when the icon is hidden. messageStat 0 gives
      // the pending picture, 3 gives the read picture, and any other value gives the sent picture.
      holder.statusView.setImageResource(last.getMessageStat() == 0 ? R.drawable.ic_status_pending
          : last.getMessageStat() == 3 ? R.drawable.ic_status_read : R.drawable.ic_status_sent);
    }
    // Resource 0 clears the highlight, so a reused view doesn't keep another chat's selected
    // background.
    holder.itemView.setBackgroundResource(selected.contains(chat) ? R.color.selected_row : 0);
    // In selection mode a tap toggles the chat. Otherwise it opens ChatActivity with the chat id
    // as "uid", which ChatActivity looks up as a user uid.
    holder.itemView.setOnClickListener(v -> {
      if (activity.isSelectionMode()) {
        toggle(chat);
      } else {
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("uid", chat.getChatId()));
      }
    });
    holder.itemView.setOnLongClickListener(v -> {
      // A long press only adds a chat and never removes one. Returning true consumes the press, so
      // the click listener does not fire as well.
      if (!selected.contains(chat)) toggle(chat);
      return true;
    });
    holder.avatarView.setOnClickListener(v -> {
      // In selection mode the avatar acts like the row. Otherwise it opens the chat user's profile
      // photo.
      if (activity.isSelectionMode()) toggle(chat);
      else activity.openProfilePhoto(chat.getUser());
    });
  }

  private void toggle(Chat chat) {
    // remove returns false when the chat is absent, so this single line either removes the chat or
    // adds it.
    if (!selected.remove(chat)) selected.add(chat);
    notifyDataSetChanged();
    // An empty selection ends selection mode. Otherwise the mode is entered and the count updated,
    // so the first long press both starts the mode and shows 1.
    if (selected.isEmpty()) {
      activity.exitSelectionMode();
    } else {
      activity.enterSelectionMode();
      activity.updateSelectionCount(selected.size());
    }
  }

  /** The message's text, or what kind of message it is. */
  private String describe(Message message) {
    // The first check that matches wins. A message that isn't displayable reads as deleted
    // whatever its kind, and an image never reaches the video check. Label 0 means no check
    // matched, and the message's own content is shown.
    int label = !message.isDisplayable() ? R.string.message_deleted
        : message.isImageType() ? R.string.photo
        : message.isVideoType() ? R.string.video
        : message.isDocumentType() ? R.string.document
        : message.isCallMessage() ? R.string.call
        : message.getLocation() != null ? R.string.location
        : message.getContact() != null ? R.string.contact
        : message.isMediaType() ? R.string.media : 0;
    return label == 0 ? message.getContent() : activity.getString(label);
  }

  @Override
  public int getItemCount() {
    // Counts only the filtered chats, so chats filtered out have no position.
    return shown.size();
  }
}
