/*
 * Builds a vertical row in code for one transfer, showing the name with its size, the current file
 * name, a 0 to 100 progress bar and a state text. The caller feeds it the listener's events for
 * its type. finishedSize is derived from the percent and the size, so the screen can add up the
 * bytes done across rows.
 */
package com.android.weiphone.droid.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.weiphone.droid.data.model.MoveItem;
import com.android.weiphone.droid.util.AppInfoLoader;

/**
 * A row of the transfer screen for one data type: its name, the file being fetched, its progress
 * and its state (waiting, fetching, done, failed).
 */
public class TransferItemView {

    private final LinearLayout view;
    private final TextView nameText;
    private final TextView fileText;
    private final TextView stateText;
    private final ProgressBar progressBar;
    private int type;
    private long size;
    private long fileSize;
    private long finishedSize;

    public TransferItemView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        nameText = new TextView(context);
        fileText = new TextView(context);
        stateText = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        view.addView(nameText);
        view.addView(fileText);
        view.addView(progressBar);
        view.addView(stateText);
        stateText.setText("Waiting");
    }

    public void setType(int type) {
        this.type = type;
        nameText.setText(MoveItem.nameOf(type));
    }

    public int getType() {
        return type;
    }

    public void setSize(long size) {
        this.size = size;
        // fileSize starts equal to size; setFileSize may replace it later, and only fileSize
        // drives finishedSize.
        fileSize = size;
    }

    public long getSize() {
        return size;
    }

    public LinearLayout getView() {
        return view;
    }

    /** percent of the type fetched; message e.g. "3/10" files. */
    public void setStatus(int percent, String message) {
        progressBar.setProgress(percent);
        // Scales bytes from the percent, e.g. 25 percent of 8,000,000 bytes gives 2,000,000;
        // multiplying before dividing keeps integer precision.
        finishedSize = fileSize * percent / 100;
        stateText.setText(message);
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        nameText.setText(MoveItem.nameOf(type) + "  " + AppInfoLoader.formatSize(fileSize));
    }

    public void setFileName(String name) {
        fileText.setText(name);
    }

    public void markStarted() {
        stateText.setText("Fetching");
    }

    public void markFinished() {
        progressBar.setProgress(100);
        // Done counts the whole fileSize, whatever percent was last reported.
        finishedSize = fileSize;
        stateText.setText("Done");
    }

    public void markFailed() {
        stateText.setText("Failed");
    }

    public long getFinishedSize() {
        return finishedSize;
    }
}
