// Stand-in for Realm's change set (the name the app calls): c() gives the changed ranges.
package io.realm;

public class t {
    /** A changed range; a is its start index. */
    public static class a_2 {
        public final int a;

        public a_2(int a) {
            this.a = a;
        }
    }

    private final a_2[] changes;

    public t(a_2... changes) {
        this.changes = changes;
    }

    public a_2[] c() {
        return changes;
    }
}
