/*
 * Holds weak references to one view and to a list of views, so keeping this holder does not keep
 * those views alive.
 */
package app.view.refs;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ViewRefHolder
{
  private WeakReference<View> view;
  private List<WeakReference<View>> views;

  /**
   * Private, so the single view reference can be set from outside but read only inside this class.
   */
  private WeakReference<View>
  getView() {
    return this.view;
  }

  public final void
  setView(WeakReference<View> paramWeakReference) {
    this.view = paramWeakReference;
  }

  public final List<WeakReference<View>>
  getViews() {
    return this.views;
  }

  public final void
  setViews(List<WeakReference<View>> paramList) {
    this.views = paramList;
  }
}
