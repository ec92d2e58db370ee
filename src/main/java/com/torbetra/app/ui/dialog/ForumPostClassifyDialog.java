/*
 * Lets the user pick one of two forum plates, 0 or 1, and reports the pick to a weakly held
 * listener. newInstance stores the initial plate in the arguments. createView finds the row views,
 * highlights that plate through setPlateSelect and wires each row to callbackPlateSelect.
 * callbackPlateSelect re-highlights the row, notifies the listener if it is still reachable, and
 * then dismisses the dialog.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class ForumPostClassifyDialog extends BaseDialogFragment {

    private TextView gameTextView, appTextView;
    private View gameClickView, appClickView;
    private ImageView gameSelectView, appSelectView;

    private WeakReference<PlateSelectListener> clickListenerWeakReference;

    private void callbackPlateSelect(int plate) {
        setPlateSelect(plate);
        // The reference is dereferenced without a null check, so setOnPlateSelectListener must
        // have run before any click; newInstance does this.
        PlateSelectListener listener = clickListenerWeakReference.get();
        if (listener != null)
            listener.selectForumClassify(plate);
        dismiss();
    }

    public static ForumPostClassifyDialog newInstance(int plate, PlateSelectListener listener) {
        ForumPostClassifyDialog dialog = new ForumPostClassifyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_plate", plate);
        dialog.setArguments(bundle);
        dialog.setOnPlateSelectListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps do not close the dialog, so within this class only a row
        // tap dismisses it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.tutu_forum_post_classify_dialog, container);
        gameClickView = view.findViewById(R.id.tutu_forum_post_classify_game_view);
        gameTextView = view.findViewById(R.id.tutu_forum_post_classify_game);
        gameSelectView = view.findViewById(R.id.tutu_forum_post_classify_game_select);

        appClickView = view.findViewById(R.id.tutu_forum_post_classify_app_view);
        appTextView = view.findViewById(R.id.tutu_forum_post_classify_app);
        appSelectView = view.findViewById(R.id.tutu_forum_post_classify_app_select);

        if (getArguments() != null) {
        	// A missing key defaults to plate 0; any value other than 0 or 1 highlights neither
        	// row.
        	setPlateSelect(getArguments().getInt("extra_plate", 0));
        }

        gameClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callbackPlateSelect(0);
            }

        });

        appClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackPlateSelect(1);
            }
        });

        return view;
    }

    public void setOnPlateSelectListener(PlateSelectListener listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * Writes to the views directly, so it must run after createView has found them. For example,
     * plate 1 gives the app text color 0xff47C85B and shows its check, while the game row gets
     * 0xff212121 and its check is hidden.
     */
    void setPlateSelect(int plate) {
        gameTextView.setTextColor(plate == 0 ? 0xff47C85B : 0xff212121);
        gameSelectView.setVisibility(plate == 0 ? View.VISIBLE : View.GONE);

        appTextView.setTextColor(plate == 1 ? 0xff47C85B : 0xff212121);
        appSelectView.setVisibility(plate == 1 ? View.VISIBLE : View.GONE);
    }

    public interface PlateSelectListener {

        void selectForumClassify(int plate);

    }

    @Override
    public void onKeyDismiss() {

    }

}
