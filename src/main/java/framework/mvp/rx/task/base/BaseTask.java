package framework.mvp.rx.task.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the old-line tasks (f.task): a presenter calls execute with the disposables its requests
 * are added to (BasePresenter.getTaskContext()), a TaskCallback and the parameters; the task sends
 * the request through TutuApi.
 */
public abstract class BaseTask<T> {

    public abstract void execute(CompositeDisposable requests, TaskCallback callback, String... params);
}
