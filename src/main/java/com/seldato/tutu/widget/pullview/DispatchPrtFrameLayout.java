/*
 * Pull-to-refresh container that builds and installs a classic header when constructed and lets a
 * child stop the pull gesture from taking over touch. Each constructor calls initHeader, so the
 * header exists before any setter runs, and the time-key setters pass their values to it. A
 * child's requestDisallowInterceptTouchEvent call is remembered and decides which dispatch path
 * handles each later event, until the finger lifts.
 */
package com.seldato.tutu.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class DispatchPrtFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public DispatchPrtFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public DispatchPrtFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public DispatchPrtFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // Registering the header as a UI handler means it also receives the frame's pull-state
        // callbacks, not only being shown.
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object obj) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(obj);
        }
    }

    private boolean interceptDisabled = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before the super call so dispatchTouchEvent can see whether a child asked to
        // keep the gesture.
        interceptDisabled = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The flag is cleared before the return below, so the up event itself already
                // takes the normal pull path and the next gesture starts with interception
                // allowed.
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        // While interception is disabled, dispatchTouchEventSupper passes the event on without the
        // frame's pull handling.
        return interceptDisabled ? dispatchTouchEventSupper(ev) : super.dispatchTouchEvent(ev);
    }
}
