package com.seldato.tutu.widget.pullview;

/**
 * A scrolling view that tells a pull container whether it sits at either end.
 */
public interface PullTarget {

	boolean isAtTop();

	boolean isAtBottom();
}
