/*
 * Base for callback adapters that reach an AdView through a weak reference, so a pending callback
 * does not keep the view alive; subclasses read it via getListener and must handle null.
 */
package com.torbetra.app.base;

import com.torbetra.app.ad.core.AdView;

import java.lang.ref.WeakReference;

public abstract class AdListenerHolder<T> {

    private WeakReference<AdView> listenerRef;

    public AdListenerHolder(AdView listener) {
        listenerRef = new WeakReference<>(listener);
    }

    protected  AdView getListener() {
        if(listenerRef != null) {
            return listenerRef.get();
        }else {
            return null;
        }

    }

    abstract protected void onEvent(T status);

}
