/*
 * Holds static references to the top-level nodes of the default Firebase Realtime Database, each
 * one a child of the root, all created once when the class is first loaded.
 */
package com.pritelor.chat.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The database paths the app reads and writes.
 */
public class FirebaseRefs {
  /**
   * getInstance needs the default Firebase app to be set up before this class first loads.
   */
  public static final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
  public static final DatabaseReference userRef = rootRef.child("users");
  public static final DatabaseReference messagesRef = rootRef.child("messages");
  public static final DatabaseReference voiceSeenRef = rootRef.child("voiceSeen");
  public static final DatabaseReference typingStatRef = rootRef.child("typingStat");
  public static final DatabaseReference groupsRef = rootRef.child("groups");
  public static final DatabaseReference userMessagesRef = rootRef.child("userMessages");
}
