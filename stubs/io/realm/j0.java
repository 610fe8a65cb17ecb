// Stand-in for Realm's live results (the name the app calls): a list that its owner keeps up to
// date and whose change listeners it calls after each change.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class j0<E> extends ArrayList<E> {
    private final List<u<j0<E>>> listeners = new ArrayList<>();

    /** Adds a change listener. */
    public void s(u<j0<E>> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** Removes a change listener. */
    public void z(u<j0<E>> listener) {
        listeners.remove(listener);
    }

    /** Called by the owner after it changed the list: hands the change set to every listener. */
    public void notifyListeners(t changeSet) {
        for (u<j0<E>> listener : new ArrayList<>(listeners)) listener.a(this, changeSet);
    }
}
