/*
 * Builds an alert dialog when show is called. The positive button calls the confirm listener with
 * false, the neutral button calls it with true, and the negative button only dismisses. The
 * listener field is read at tap time, so it can also be set after show.
 */
package com.pritelor.chat.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pritelor.chat.R;

/**
 * Asks how to delete the selected media: for me, for everyone (when offered), or not at all.
 */
public class MediaDeleteDialog {

  public interface DeleteConfirmListener {
    void onConfirm(boolean isForEveryone);
  }

  private final Context context;
  private final boolean offerForEveryone;
  private DeleteConfirmListener listener;

  public MediaDeleteDialog(Context context, boolean offerForEveryone) {
    this.context = context;
    this.offerForEveryone = offerForEveryone;
  }

  public void setConfirmListener(DeleteConfirmListener listener) {
    this.listener = listener;
  }

  public void show() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setMessage(R.string.delete_media_confirmation)
        .setPositiveButton(R.string.delete_for_me, (dialog, which) -> listener.onConfirm(false))
        .setNegativeButton(R.string.cancel, null);
    // The neutral button exists only when offerForEveryone was true at construction.
    if (offerForEveryone) {
      builder.setNeutralButton(R.string.delete_for_everyone, (dialog, which) -> listener.onConfirm(true));
    }
    builder.show();
  }
}
