/*
 * Maps a typing state to a localized string. ChatListAdapter calls it only for states 1 and 2.
 */
package app.chat.ui.helpers.messages;

import android.content.Context;

import com.pritelor.chat.R;

/**
 * The text for a typing state: 1 typing, 2 recording, anything else nothing.
 */
public class StatusTextFormatter {

  public static String textFor(Context context, int typingState) {
    if (typingState == 1) return context.getString(R.string.typing);
    if (typingState == 2) return context.getString(R.string.recording);
    return "";
  }
}
