/*
 * Attaches one database watcher for each other group member through a FirebaseListenerManager. It
 * keeps a map of the members currently typing or recording, so the listener always hears about one
 * of them while any remain. stop must be called to detach the watchers.
 */
package com.pritelor.chat.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.pritelor.chat.model.realms.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches typingStat/<member uid>/<group uid> for each member of a group but the current user,
 * and tells the listener who is typing or recording (1 or 2), or that nobody is any more.
 */
public class TypingStatusTracker {

  public interface TypingListener {
    void updateTypingState(int typingState, String chatId, User user);

    void clearTypingState(String chatId);
  }

  private final FirebaseListenerManager watchers = new FirebaseListenerManager();
  /**
   * Insertion-ordered, so when the member being shown stops, the earliest remaining member is
   * reported; putting an existing member again keeps its first place.
   */
  private final Map<User, Integer> typing = new LinkedHashMap<>();

  public TypingStatusTracker(List<User> members, final String groupUid, final TypingListener listener) {
    String currentUid = GroupApi.getCurrentUid();
    for (final User member : members) {
      // The current user's own status is never watched.
      if (member.getUid().equals(currentUid)) continue;
      watchers.addListener(FirebaseRefs.typingStatRef.child(member.getUid()).child(groupUid),
          new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
              // A missing node gives null; any value other than 1 or 2, such as 0, counts as
              // stopped.
              Integer state = snapshot.getValue() == null ? null : snapshot.getValue(Integer.class);
              if (state != null && (state == 1 || state == 2)) {
                typing.put(member, state);
                listener.updateTypingState(state, groupUid, member);
              } else if (typing.remove(member) != null) {
                if (typing.isEmpty()) {
                  listener.clearTypingState(groupUid);
                } else {
                  // Example: Alice types, then Bob records; when Alice stops, Bob's state 2 is
                  // reported.
                  Map.Entry<User, Integer> other = typing.entrySet().iterator().next();
                  listener.updateTypingState(other.getValue(), groupUid, other.getKey());
                }
              }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
          });
    }
  }

  /** Removes the watchers. */
  public void stop() {
    watchers.removeAll();
  }
}
