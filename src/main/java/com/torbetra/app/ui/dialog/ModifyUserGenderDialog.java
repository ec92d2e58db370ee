/*
 * Shows a non-cancelable two-row gender picker whose starting value comes from the fragment
 * arguments. newInstance stores that value under "gender" and keeps the listener only through a
 * weak reference. createView inflates the layout, caches the label and check-mark views, paints
 * the starting selection and wires each row's click. A tap repaints the selection as 1 or 2 and
 * then reports that same code to the listener if it is still reachable; the dialog does not
 * dismiss itself on a tap.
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

public class ModifyUserGenderDialog extends BaseDialogFragment {

    /**
     * The gender code goes into the arguments bundle, which the framework keeps with the fragment,
     * while the listener is set directly on this instance and is not part of the bundle.
     */
    public static ModifyUserGenderDialog newInstance(int gender, ModifyUserGenderListener listener) {
        ModifyUserGenderDialog dialog = new ModifyUserGenderDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("gender", gender);
        dialog.setArguments(bundle);

        dialog.setOnModifyUserGenderClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saved) {

        // Back presses and outside touches cannot close the dialog, so it stays open until code
        // calls dismiss.
        setCancelable(false);

        View v = layoutInflater.inflate(R.layout.tutu_modify_user_gender_dialog_layout, viewGroup);
        // setGenderSelect dereferences these views, so they must be assigned before the starting
        // selection is painted below.
        manClickView = v.findViewById(R.id.tutu_modify_user_gender_man_view);
        manTextView = v.findViewById(R.id.tutu_modify_user_gender_man);
        manSelectView = v.findViewById(R.id.tutu_modify_user_gender_man_select);
        womanClickView = v.findViewById(R.id.tutu_modify_user_gender_woman_view);
        womanTextView = v.findViewById(R.id.tutu_modify_user_gender_woman);
        womanSelectView = v.findViewById(R.id.tutu_modify_user_gender_woman_select);

        if (getArguments() != null) {
            // A missing key reads as 0, which matches neither 1 nor 2, so both rows start in the
            // unselected color with both check marks gone.
            int gender = getArguments().getInt("gender", 0);
            setGenderSelect(gender);
        }

        manClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackModifyGenderMan();
            }
        });

        womanClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackModifyGenderWoman();
            }
        });
        return v;
    }

    @Override
    public void onKeyDismiss() {

    }

    private View manClickView;
    private View womanClickView;

    private TextView manTextView;
    private TextView womanTextView;

    private ImageView manSelectView;
    private ImageView womanSelectView;

    private void callbackModifyGenderMan() {
        // The row is repainted first, so it shows as selected even when the weak reference was
        // never set or has been cleared and nothing is reported.
        setGenderSelect(1);
        ModifyUserGenderListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.modifyGender(1);
        }
    }

    private void callbackModifyGenderWoman() {
        setGenderSelect(2);
        ModifyUserGenderListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.modifyGender(2);
        }
    }

    // 1 = man, 2 = woman: the selected entry is shown green with its check mark
    void setGenderSelect(int genderSelect) {
        // Any value other than 1 or 2 leaves both rows unselected; for example 0 hides both check
        // marks and gives both labels the unselected color.
        manTextView.setTextColor(genderSelect == 1 ? 0xFF47C85B : 0xFF212121);
        manSelectView.setVisibility(genderSelect == 1 ? View.VISIBLE : View.GONE);

        womanTextView.setTextColor(genderSelect == 2 ? 0xFF47C85B : 0xFF212121);
        womanSelectView.setVisibility(genderSelect == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Held weakly, so the dialog never keeps its listener alive; once the listener is collected,
     * taps still repaint but report nothing.
     */
    private WeakReference<ModifyUserGenderListener> clickListenerWeakReference;

    public interface ModifyUserGenderListener {
        void modifyGender(int gender);
    }

    /**
     * Each call wraps the listener in a new weak reference and replaces any earlier one; a null
     * listener gives a reference whose get() returns null, which the callbacks treat as no
     * listener.
     */
    public void setOnModifyUserGenderClickListener(ModifyUserGenderListener listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }
}
