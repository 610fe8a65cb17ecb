/*
 * Binds a list of gallery messages to item_media cells and tracks a selection that drives the
 * activity's selection mode. The messages list belongs to the caller and is edited in place by
 * deleteSelected. deleteSelected also removes each message from ChatRepository and, when deleting
 * for everyone, writes a remote marker. toggle keeps selected and the activity's mode and count in
 * step.
 */
package app.chat.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.chat.R;
import com.pritelor.chat.activities.MediaGalleryActivity;
import com.pritelor.chat.model.realms.Message;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.FirebaseRefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the media gallery: the picture at each message's localPath, or a placeholder. A long
 * press starts selection; in selection mode taps toggle cells.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
  private final MediaGalleryActivity activity;
  /**
   * Kept as given, not copied, so removals made here show up in the caller's list too.
   */
  private final List<Message> messages;
  private final List<Message> selected = new ArrayList<>();

  public MediaAdapter(MediaGalleryActivity activity, List<Message> messages) {
    this.activity = activity;
    this.messages = messages;
  }

  static class MediaViewHolder extends RecyclerView.ViewHolder {
    final ImageView imageView;

    MediaViewHolder(View view) {
      super(view);
      imageView = view.findViewById(R.id.iv_media);
    }
  }

  public List<Message> getSelectedItems() {
    return selected;
  }

  public void clearSelection() {
    selected.clear();
    notifyDataSetChanged();
  }

  /**
   * Removes the selected messages from the store and the grid. For everyone, each message's type
   * 30 is written under messages/<chatId>/<messageId> for the other side.
   */
  public void deleteSelected(boolean forEveryone) {
    for (Message message : selected) {
      ChatRepository.getInstance().deleteMessage(message);
      // The remote write isn't awaited, so the grid updates without waiting for it.
      if (forEveryone) FirebaseRefs.messagesRef.child(message.getChatId()).child(message.getId()).setValue(30);
      // The loop runs over selected, not messages, so removing from messages here doesn't disturb
      // the iteration.
      messages.remove(message);
    }
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
    final Message message = messages.get(position);
    // Decoded from disk on every bind. A null path, and a file that decodeFile can't read, both
    // fall back to the placeholder.
    Bitmap picture = message.getLocalPath() == null ? null : BitmapFactory.decodeFile(message.getLocalPath());
    if (picture != null) holder.imageView.setImageBitmap(picture);
    else holder.imageView.setImageResource(R.drawable.ic_media_placeholder);
    // Half transparency marks a selected cell. Reused cells are reset to fully opaque.
    holder.imageView.setAlpha(selected.contains(message) ? 0.5f : 1f);
    holder.itemView.setOnClickListener(v -> {
      // Outside selection mode a tap does nothing.
      if (activity.isSelectionMode()) toggle(message);
    });
    holder.itemView.setOnLongClickListener(v -> {
      // A long press only adds and never removes. Returning true keeps the tap listener from also
      // firing.
      if (!selected.contains(message)) toggle(message);
      return true;
    });
  }

  private void toggle(Message message) {
    // remove returns false when the message is absent, so one call flips its membership.
    if (!selected.remove(message)) selected.add(message);
    notifyDataSetChanged();
    if (selected.isEmpty()) {
      activity.exitSelectionMode();
    } else {
      activity.enterSelectionMode();
      activity.setSelectedCount(selected.size());
    }
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }
}
