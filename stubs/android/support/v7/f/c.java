// Stand-in for the support SortedList (obfuscated android.support.v7.f.c): only its callback c.b is used.
package android.support.v7.f;

public final class c {
    private c() {
    }

    /** Callback told of the list's changes. */
    public abstract static class b<T2> {
        /** count items inserted at position. */
        public abstract void a(int position, int count);

        /** count items removed at position. */
        public abstract void b(int position, int count);

        /** An item moved. */
        public abstract void c(int fromPosition, int toPosition);

        /** count items changed at position. */
        public abstract void d(int position, int count);
    }
}
