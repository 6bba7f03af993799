package android.support.v7.widget.b;

import android.support.v7.f.c;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards each of the four callbacks to the adapter given at construction, with the same
 * arguments in the same order.
 */
public abstract class a_2<T2> extends c.b<T2> {
  final RecyclerView.a_2 a;

  public a_2(RecyclerView.a_2 adapter) {
    a = adapter;
  }

  @Override
  public void a(int position, int count) {
    a.c(position, count);
  }

  @Override
  public void b(int position, int count) {
    a.d(position, count);
  }

  @Override
  public void c(int fromPosition, int toPosition) {
    a.b(fromPosition, toPosition);
  }

  @Override
  public void d(int position, int count) {
    a.a(position, count);
  }
}
