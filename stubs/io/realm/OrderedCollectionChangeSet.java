// Stand-in for Realm's OrderedCollectionChangeSet: getChangeRanges() gives the changed ranges.
package io.realm;

public class OrderedCollectionChangeSet {
    /** A changed range, from its start index. */
    public static class Range {
        public final int startIndex;

        public Range(int startIndex) {
            this.startIndex = startIndex;
        }
    }

    private final Range[] changes;

    public OrderedCollectionChangeSet(Range... changes) {
        this.changes = changes;
    }

    /**
     * Realm also gives deletion and insertion ranges; here only change ranges are kept.
     */
    public Range[] getChangeRanges() {
        return changes;
    }
}
