/*
 * Lists the stored accounts and lets the user switch between them, add one, remove one or log out.
 * The rows are SwitchAccountView children of accountLayout, rebuilt from AccountManager by
 * initAccount in initView, onResume and loginSuccess. An edit mode, read from the editor button's
 * label, slides every row into its delete state. Switching and logging out go through
 * AccountLoginPresenter, whose LoginView callbacks update AccountManager and the rows. Removing
 * the current user's row, or pressing exit, opens a delete dialog, and confirmDelete then logs out
 * the selected account.
 */
package com.torbetra.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TimeSyncManager;
import com.torbetra.app.presenter.AccountLoginPresenter;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.view.account.SwitchAccountView;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SwitchAccountFragment extends AbsUserFragment implements View.OnClickListener, SwitchAccountView.SwitchAccountListener, LoginView, DeleteDialog.DeleteCallback {
    private LinearLayout accountLayout;

    private AccountLoginPresenter accountLoginPresenter;
    private TextView editorView;

    /**
     * Slides each account row into or out of its delete state, skipping children of any other
     * type.
     */
    void changeAccountEditorStatus(boolean editing) {

        for (int i = 0; i < accountLayout.getChildCount(); i++) {
            if (accountLayout.getChildAt(i) instanceof SwitchAccountView) {
                ((SwitchAccountView) accountLayout.getChildAt(i)).animateDeleteSlide(editing);
            }
        }
    }

    /**
     * Toggles edit mode while accounts exist. With two accounts and the label reading "editor",
     * the rows slide and the label becomes "finish", and pressing again reverses this. With zero
     * accounts, edit mode is forced off.
     */
    void changeEditorStatus() {
        if (AccountManager.getInstance().getAccountCount() > 0) {
            if (!isEditorAccountStatus()) {
                changeAccountEditorStatus(true);
                editorView.setText(R.string.nav_finish);
                return;
            }
            changeAccountEditorStatus(false);
            editorView.setText(R.string.nav_editor);
            return;
        }
        changeAccountEditorStatus(false);
        editorView.setText(R.string.nav_editor);
    }

    @Override
    public void confirmDelete() {
        // Acts on AccountManager's selected account rather than on any particular row, and does
        // nothing when none is selected.
        TutuAccountInfo selectedAccount = AccountManager.getInstance().getSelectedAccount();
        if (selectedAccount != null) {
            accountLoginPresenter.logout(selectedAccount.getTutuUid());
        }
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    void initAccount() {
        // Rows are cleared and re-added so that repeated calls do not duplicate them. Each row is
        // inserted at index 0, so accounts [A, B, C] appear as C, B, A, and each new row takes the
        // current edit state.
        accountLayout.removeAllViews();
        for (TutuAccountInfo info : AccountManager.getInstance().getAccounts()) {
            SwitchAccountView accountView = SwitchAccountView.create(getContext(), this);
            accountView.setUser(info);
            accountLayout.addView(accountView, 0);
            accountView.animateDeleteSlide(isEditorAccountStatus());
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // The presenter and views must be set up before initAccount, which reads editorView
        // through isEditorAccountStatus.
        accountLoginPresenter = new AccountLoginPresenter(this);
        accountLayout = (LinearLayout) findViewById(R.id.tutu_switch_account_user_layout);
        editorView = (TextView) findViewById(R.id.tutu_switch_account_editor);
        editorView.setOnClickListener(this);
        findViewById(R.id.tutu_switch_add_account).setOnClickListener(this);
        findViewById(R.id.tutu_switch_exit_account).setOnClickListener(this);
        initAccount();
    }

    // The editor button shows "finish" while account removal is enabled
    boolean isEditorAccountStatus() {
        // Edit mode has no separate field, so changing the label is what changes the state.
        return !StringUtils.isEqual(editorView.getText().toString(), getString(R.string.nav_editor));
    }

    @Override
    public void logOutSuccess() {
        // The account selected when this callback runs is treated as the one that was logged out.
        TutuAccountInfo selectedAccount = AccountManager.getInstance().getSelectedAccount();
        if (selectedAccount != null) {
            // The account is removed from the manager and posted on EventBus, then the row whose
            // tag has the same user id is removed.
            AccountManager.getInstance().removeAccount(selectedAccount.getUserId());
            EventBus.getDefault().post(selectedAccount);
            for (int i = 0; i < accountLayout.getChildCount(); i++) {
                View childAt = accountLayout.getChildAt(i);
                if (childAt instanceof SwitchAccountView) {
                    Object tag = childAt.getTag();
                    if (tag != null && (tag instanceof TutuAccountInfo) && StringUtils.isEqual(((TutuAccountInfo) tag).getUserId(), selectedAccount.getUserId())) {
                        accountLayout.removeView(childAt);
                        // When the last row goes, changeEditorStatus switches edit mode off if the
                        // manager reports no accounts.
                        if (accountLayout.getChildCount() == 0) {
                            changeEditorStatus();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void loginSuccess(UserAccountBundle userAccountBundle) {
        AccountManager.getInstance().addAccount(userAccountBundle.accountInfo, true);
        // The whole list is rebuilt so the newly added account gets its row.
        initAccount();
    }

    @Override
    public void onAccountFailed(String message) {
        ToastUtil.getInstance().showTextToast(getContext(), message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_switch_add_account) {
            // Records an analytics event before opening the screen for adding an account.
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_57");
            TutuUserActivity.startUserActivity(getActivity());
        } else if (view.getId() == R.id.tutu_switch_account_editor) {
            changeEditorStatus();
        } else if (view.getId() == R.id.tutu_switch_exit_account) {
            TutuAccountInfo selectedAccount = AccountManager.getInstance().getSelectedAccount();
            if (selectedAccount != null) {
                // The isVip flag is cleared when the dialog opens, before the user confirms, and
                // cancelDelete does not restore it.
                SystemShared.saveValue(getContext(), "isVip", false);
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
                return;
            }
            // With no selected account, only a toast is shown.
            ToastUtil.getInstance().showToast(getContext(), R.string.exit_account_not_exists);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountLoginPresenter.detachView();
    }

    @Override
    public void onRemove(SwitchAccountView switchAccountView) {
        // Each row carries its TutuAccountInfo as a tag, and rows without one are ignored.
        Object tag = switchAccountView.getTag();
        if (tag != null && (tag instanceof TutuAccountInfo)) {
            TutuAccountInfo tutuAccountInfo = (TutuAccountInfo) tag;
            // The current user must log out through the dialog and presenter, while any other
            // account is dropped locally with no presenter call.
            if (AccountManager.getInstance().isCurrentUser(tutuAccountInfo.getUserId())) {
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
                return;
            }
            AccountManager.getInstance().removeAccount(tutuAccountInfo.getUserId());
            accountLayout.removeView(switchAccountView);
            if (accountLayout.getChildCount() == 0) {
                changeEditorStatus();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume so accounts added on the user screen appear.
        initAccount();
    }

    @Override
    public void onSwitchAccount(SwitchAccountView switchAccountView) {
        Object tag = switchAccountView.getTag();
        if (tag != null && (tag instanceof TutuAccountInfo)) {
            TutuAccountInfo tutuAccountInfo = (TutuAccountInfo) tag;
            TutuAccountInfo selectedAccount = AccountManager.getInstance().getSelectedAccount();
            // A login is sent only when no account is selected or the tapped row's user id
            // differs, so tapping the active account does nothing.
            if (selectedAccount == null || !StringUtils.isEqual(selectedAccount.getUserId(), tutuAccountInfo.getUserId())) {
                // The signed token is built from the synchronized server time, the account's
                // access token and its uid.
                accountLoginPresenter.loginWithMultipleAccount(tutuAccountInfo.getTutuUid(), RequestSigner.buildSignedToken(TimeSyncManager.getInstance().getServerTime(), tutuAccountInfo.getAccessToken(), tutuAccountInfo.getTutuUid()));
            }
        }
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_switch_account_ui_layout;
    }

    @Override
    public String getFragmentTag() {
        return "SwitchAccountFragment";
    }

    @Override
    public void cancelDelete() {

    }
}
