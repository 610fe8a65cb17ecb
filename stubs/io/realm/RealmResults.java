// Stand-in for Realm's RealmResults, the live results of a query: a list that its owner keeps up
// to date and whose change listeners it calls after each change.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Realm's results throw on add or remove; this list is filled directly by its owner.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    /** Called by the owner after it changed the list: hands the change set to every listener. */
    public void notifyListeners(OrderedCollectionChangeSet changeSet) {
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this, changeSet);
        }
    }
}
