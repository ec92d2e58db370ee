package lib.mvp.base.core.view;

import android.content.Context;

/**
 * A list view that a presenter loads: progress, an error text, the loaded data, and its context.
 */
public interface ContextHolder<T> {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void bindData(T data);

    Context getContext();
}
