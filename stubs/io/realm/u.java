// Stand-in for Realm's change listener (the name the app calls).
package io.realm;

public interface u<T> {
    void a(T results, t changeSet);
}
