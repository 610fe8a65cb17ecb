/*
 * Writes the push token to the database and records success in UserSession.
 */
package com.pritelor.chat.job;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pritelor.chat.utils.FirebaseRefs;
import com.pritelor.chat.utils.GroupApi;
import com.pritelor.chat.utils.UserSession;

public class SaveTokenJob {

  /**
   * Stores the push token under users/<uid>/token and marks it saved once written. A null token is
   * asked of the messaging service first.
   */
  public static void schedule(final Context context, String token) {
    if (token == null) {
      // The fetched token re-enters schedule, now non-null. If the fetch fails, nothing else
      // happens.
      FirebaseMessaging.getInstance().getToken().addOnSuccessListener(t -> schedule(context, t));
      return;
    }
    // setTokenSaved runs only after a successful write, so a failed write leaves the flag unset.
    FirebaseRefs.userRef.child(GroupApi.getCurrentUid()).child("token").setValue(token)
        .addOnSuccessListener(result -> UserSession.setTokenSaved(true));
  }
}
