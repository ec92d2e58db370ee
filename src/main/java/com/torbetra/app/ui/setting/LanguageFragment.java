/*
 * Lets the user pick the app language from a string-array resource and apply it by restarting the
 * app. initLanguageList builds one LanguageItemView per array entry and highlights the saved
 * position. Tapping a row (onLanguageClick) only moves the highlight and records the pending
 * index. Submit persists a changed choice, sets or clears a few stored flags, cancels
 * notifications, removes the shortcut, launches the main activity in a fresh task and kills the
 * process.
 */
package com.torbetra.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.widget.view.LanguageItemView;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.notify.NotificationHelper;

public class LanguageFragment extends AbsUserFragment implements View.OnClickListener, LanguageItemView.OnLanguageClickListener {
    private TextView currentLanguageName;
    /**
     * The saved language index read when the list was built, compared with newSelectLanPosition on
     * submit.
     */
    private int currentSelectLanPosition = 0;

    private String[] languageArray;
    private LinearLayout languageListLayout;
    /**
     * The pending choice, which starts equal to the saved index so that submit without a tap does
     * nothing.
     */
    private int newSelectLanPosition;

    private void initLanguageList() {
        // If the saved index is outside the array, no row is highlighted and the current-name
        // label keeps its existing text.
        newSelectLanPosition = currentSelectLanPosition = AppUtils.getSavedLanguage(getContext());
        // Clearing first means a repeated call does not duplicate rows.
        languageListLayout.removeAllViews();

        int i = 0;
        while (i < languageArray.length) {
            LanguageItemView itemView = LanguageItemView.newInstance(getContext());
            itemView.setLanguageName(languageArray[i]);
            itemView.setLanguagePosition(i);
            itemView.setOnLanguageClickListener(this);
            if (i == currentSelectLanPosition) {
                currentLanguageName.setText(languageArray[i]);
            }
            itemView.setLanguageNameSelect(i == currentSelectLanPosition);
            languageListLayout.addView(itemView);
            i++;
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        findViewById(R.id.tutu_language_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_language_widget_submit).setOnClickListener(this);
        languageListLayout = (LinearLayout) findViewById(R.id.tutu_language_select_content_layout);
        currentLanguageName = (TextView) findViewById(R.id.tutu_language_current_select_lan);

        languageArray = getResources().getStringArray(R.array.tutu_language_list);
        initLanguageList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_language_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (view.getId() == R.id.tutu_language_widget_submit && newSelectLanPosition != currentSelectLanPosition) {
            AppUtils.saveLanguage(getContext(), newSelectLanPosition);
            SystemShared.saveValue(getContext(), "show_welcome", 1);
            NotificationHelper.getInstance().cancelAll();

            // The shortcut is removed using the app name from com.umeng.R, and the create_shortcut
            // flag is cleared.
            AppUtils.removeShortcut(getContext(), getString(com.umeng.R.string.app_name));
            SystemShared.saveValue(getContext(), "create_shortcut", false);
            Intent intent = new Intent(getContext(), TutuMainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the existing activity stack, so the main
            // activity starts alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            // Restart the process so the new language takes effect
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onLanguageClick(int position, String name) {
        // This only records the choice; onClick saves it when submit is pressed.
        newSelectLanPosition = position;

        // Each row is re-marked, so only the row whose position equals the tapped one shows as
        // selected.
        for (int index = 0; index < languageListLayout.getChildCount(); index++) {
            View childAt = languageListLayout.getChildAt(index);
            if (childAt instanceof LanguageItemView) {
                LanguageItemView view = (LanguageItemView) childAt;
                view.setLanguageNameSelect(view.getLanguagePosition() == position);
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_language_setting_layout;
    }
}
