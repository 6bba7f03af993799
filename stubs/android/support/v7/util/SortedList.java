// Stand-in for the support SortedList (android.support.v7.util.SortedList): only its Callback is used.
package android.support.v7.util;

public final class SortedList {
    private SortedList() {
    }

    /** Callback told of the list's changes. */
    public abstract static class Callback<T2> {
        /** count items inserted at position. */
        public abstract void onInserted(int position, int count);

        /** count items removed at position. */
        public abstract void onRemoved(int position, int count);

        /** An item moved. */
        public abstract void onMoved(int fromPosition, int toPosition);

        /** count items changed at position. */
        public abstract void onChanged(int position, int count);
    }
}
