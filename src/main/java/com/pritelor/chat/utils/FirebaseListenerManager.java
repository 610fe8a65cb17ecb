/*
 * Pairs each database reference with the listener attached to it, in two parallel lists that stay
 * the same length, so that removeAll can detach every listener from its own reference and then
 * forget both.
 */
package com.pritelor.chat.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every watcher it adds so that removeAll can take them all off again.
 */
public class FirebaseListenerManager {
  /**
   * Index i here matches index i in listeners.
   */
  private final List<DatabaseReference> refs = new ArrayList<>();
  private final List<ValueEventListener> listeners = new ArrayList<>();

  public void addListener(DatabaseReference ref, ValueEventListener listener) {
    refs.add(ref);
    listeners.add(listener);
    ref.addValueEventListener(listener);
  }

  public void removeAll() {
    for (int i = 0; i < refs.size(); i++) {
      refs.get(i).removeEventListener(listeners.get(i));
    }
    refs.clear();
    listeners.clear();
  }
}
