/*
 * Bridges SortedList change events to a RecyclerView adapter, so the list view animates the same
 * insertions, removals, moves and range changes that the sorted list makes. The class stays
 * abstract, so subclasses still supply the compare and sameness checks that SortedList.Callback
 * declares.
 */
package android.support.v7.widget.util;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards each of the four callbacks to the adapter given at construction, with the same
 * arguments in the same order.
 */
public abstract class SortedListAdapterCallback<T2> extends SortedList.Callback<T2> {
  /**
   * Every notification goes to this adapter. It is set once in the constructor and never replaced,
   * so one callback serves exactly one adapter.
   */
  final RecyclerView.Adapter mAdapter;

  public SortedListAdapterCallback(RecyclerView.Adapter adapter) {
    mAdapter = adapter;
  }

  @Override
  public void onInserted(int position, int count) {
    mAdapter.notifyItemRangeInserted(position, count);
  }

  @Override
  public void onRemoved(int position, int count) {
    mAdapter.notifyItemRangeRemoved(position, count);
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    // A move is a single pair of positions, not a range, so it maps to notifyItemMoved instead of
    // a range call.
    mAdapter.notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public void onChanged(int position, int count) {
    mAdapter.notifyItemRangeChanged(position, count);
  }
}
