/*
 * Records the current user's last-seen time in the database.
 */
package com.pritelor.chat.job;

import android.content.Context;

import com.google.firebase.database.ServerValue;
import com.pritelor.chat.utils.FirebaseRefs;
import com.pritelor.chat.utils.GroupApi;

public class SetLastSeenJob {

  /** Writes the current time to users/<uid>/lastSeen. */
  public static void schedule(Context context) {
    // ServerValue.TIMESTAMP is filled in with the server's clock, not the device's.
    FirebaseRefs.userRef.child(GroupApi.getCurrentUid()).child("lastSeen").setValue(ServerValue.TIMESTAMP);
  }
}
