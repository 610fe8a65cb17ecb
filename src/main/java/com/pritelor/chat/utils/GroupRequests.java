/*
 * Deletes one membership entry from the group's users node and tells the callback whether the
 * database write succeeded.
 */
package com.pritelor.chat.utils;

/**
 * Requests about group membership.
 */
public class GroupRequests {

  public interface GroupMembershipCallback {
    void onComplete(boolean success);
  }

  /** Removes the user from the group's members (groups/<groupId>/users/<uid>). */
  public static void requestLeave(String groupId, String uid, GroupMembershipCallback callback) {
    // Writing null deletes the node.
    FirebaseRefs.groupsRef.child(groupId).child("users").child(uid).setValue(null)
        .addOnCompleteListener(task -> callback.onComplete(task.isSuccessful()));
  }
}
