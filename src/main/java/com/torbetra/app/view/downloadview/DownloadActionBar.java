/*
 * Switches an action bar between a normal mode, where only the edit button shows, and a select
 * mode, where the delete layout replaces it, and reports clicks to a single ActionBarListener.
 * Child views are found in onFinishInflate, so methods that touch them, such as setSelectAll and
 * setActionBarName, need the bar to come from an inflated layout. Entering select mode clears
 * select-all. Edit and cancel both report through onActionBarAttached, the select-all icon through
 * onActionBarChanged and the select button through onActionBarDetached.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * Actionbar
 */

public class DownloadActionBar extends RelativeLayout {

    private final static int NORMAL_MODE = 0;
    private final static int SELECT_MODE = 1;

    private TextView nameText;
    private TextView editButton;
    private View deleteLayout;
    private TextView cancelButton;
    private ImageView selectAllIcon;
    private TextView selectButton;

    /**
     * Starts in normal mode; changed by the edit and cancel clicks and by setSelectActionShow.
     */
    private int mode = NORMAL_MODE;
    /**
     * Kept in step with the icon image only through setSelectAll.
     */
    private boolean selectAll;

    private ActionBarListener listener;

    public DownloadActionBar(Context context) {
        this(context, null);
    }

    public DownloadActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The two views are always opposite: normal mode shows the edit button and hides the delete
     * layout, and select mode does the reverse.
     */
    private void updateVisibility() {
        deleteLayout.setVisibility(mode == NORMAL_MODE ? GONE : VISIBLE);
        editButton.setVisibility(mode == NORMAL_MODE ? VISIBLE : GONE);
    }

    public boolean isSelectMode() {
        return mode == SELECT_MODE;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    @Override public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current mode, including one set through setSelectActionShow before the
        // views were inflated.
        updateVisibility();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.tutu_downloading_actionbar_name);
        editButton = findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        deleteLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        cancelButton = findViewById(R.id.tutu_downloading_actionbar_delete_cancel);
        selectAllIcon = findViewById(R.id.tutu_downloading_actionbar_selected_all);
        selectButton = findViewById(R.id.tutu_downloading_actionbar_delete_select);

        editButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Each entry into select mode starts with nothing selected, and the listener is
                // told after the visibility change, so it sees the new mode.
                mode = SELECT_MODE;
                setSelectAll(false);
                updateVisibility();
                if (listener != null) {
                    listener.onActionBarAttached(DownloadActionBar.this);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mode = NORMAL_MODE;
                updateVisibility();
                if (listener != null) {
                    listener.onActionBarAttached(DownloadActionBar.this);
                }
            }
        });

        selectAllIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and its icon change here; the mode stays select.
                setSelectAll(!selectAll);
                if (listener != null) {
                    listener.onActionBarChanged(DownloadActionBar.this);
                }
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onActionBarDetached(DownloadActionBar.this);
                }
            }
        });
    }

    public void setActionBarName(String name) {
        // A null or empty name leaves the current text in place.
        if (!StringUtils.isEmpty(name)) {
            this.nameText.setText(name);
        }
    }

    public void setOnDownloadActionClickListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setSelectActionShow(boolean show) {
        this.mode = show ? SELECT_MODE : NORMAL_MODE;
        // editButton serves as the inflation check; until it is found, only the mode is stored.
        if (editButton != null) {
            updateVisibility();
        }
    }

    /**
     * Uses selectAllIcon directly, so it must be called after onFinishInflate.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        this.selectAllIcon.setImageResource(selectAll ? R.mipmap.manager_uninstall_selected :
                R.mipmap.manager_uninstall_unselected);
    }
}
