// Stand-in for the RecyclerView DefaultItemAnimator (android.support.v7.widget.DefaultItemAnimator): the RecyclerView
// stand-in shows changes at once, so this animator carries no state.
package android.support.v7.widget;

public class DefaultItemAnimator {
}
