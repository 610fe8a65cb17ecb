/*
 * Registers the high-importance notification channel, id "messages", that message notifications
 * use.
 */
package com.pritelor.chat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.pritelor.chat.R;

public class NotificationUtils {
  public static final String MESSAGES_CHANNEL = "messages";

  /** Creates the app's message channel. */
  public static void createChannels(Context context) {
    // Channels exist only from Android O, so older versions need none and the method returns here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    manager.createNotificationChannel(new NotificationChannel(MESSAGES_CHANNEL,
        context.getString(R.string.messages_channel), NotificationManager.IMPORTANCE_HIGH));
  }
}
