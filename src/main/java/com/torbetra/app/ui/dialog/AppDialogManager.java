/*
 * Opens and closes the app's dialog fragments on one FragmentManager. It uses a fixed string tag
 * per dialog, so findFragmentByTag can find each dialog again. Show methods follow one of two
 * rules. Some remove any fragment already under the tag and add the new dialog in the same
 * transaction, so the newest call replaces the old dialog. Others do nothing while a fragment with
 * the tag exists. Each path that shows a dialog then calls executePendingTransactions, so the next
 * lookup already sees it, and each dismiss method finds the tag, calls dismiss and commits a
 * separate removal.
 */
package com.torbetra.app.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelor.android.activity.base.BaseDialogFragment;

/**
 * 弹窗管理
 */
public class AppDialogManager {
    /**
     * Tags are the keys for findFragmentByTag. The show method and the dismiss method for one
     * dialog must use the same constant, or the dismiss lookup finds nothing and does nothing.
     */
    public static final String deleteTag = "delete_tag";
    public static final String uninstallTag = "uninstall_tag";
    public static final String loadingTag = "loading_tag";
    public static final String logoutTag = "logout_tag";
    public static final String restartTag = "restart_tag";

    /**
     * deleteSpecialComment is the tag both showDeleteCommentDialog and
     * dismissSpecialCommentDeleteDialog use. writeAppComment is shared by every WriteCommentDialog
     * variant, reply included, so opening one variant replaces another.
     */
    public static final String deleteSpecialComment = "delete_special_comment";
    public static final String writeAppComment = "write_app_comment";
    public static final String writeSpecialComment = "write_special_comment";
    public static final String modifyUserIconTag = "modify_user_icon_tag";
    public static final String modifyUserNameTag = "modify_user_name_tag";
    public static final String modifyUserGenderTag = "modify_user_gender_tag";
    public static final String forumClassifyTag = "forum_classify_tag";
    public static final String syncCollectTag = "sync_collect";
    public static final String videoNetworkTag = "video_network";
    public static final String compatibilityTag = "compatibility";
    public static final String contactUsTag = "contact_us";
    public static final String bindAccountSafeTag = "bind_account_safe_tag";
    /**
     * Every lookup, transaction and show goes through this one manager, so a tag is unique only
     * within it and dialogs added through another manager are never found here.
     */
    private FragmentManager fragmentManager;

    public AppDialogManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * WriteCommentDialog holds its listener weakly, so the manager keeps the last CommentDialog.
     */
    private CommentDialog commentDialog;

    /**
     * Each call overwrites the field, so only the newest CommentDialog is kept. It is then passed
     * as the click listener of a write-comment dialog, which replaces any one under
     * writeAppComment.
     */
    public void showCommentDialog(CommentDialog.OnCommentListener listener) {
        commentDialog = new CommentDialog(listener);
        showWriteCommentDialog(commentDialog);
    }

    /**
     * Unlike the other write-comment entry points, this closes the old dialog through
     * dismissFragment, which commits its own transaction. The show then commits a second
     * transaction, and executePendingTransactions runs both before returning.
     */
    public void showReplyDialog(String userName, String commentId, CommentDialog.OnCommentListener listener) {
        commentDialog = new CommentDialog(listener);
        dismissFragment(writeAppComment);
        WriteCommentDialog.newInstance(userName, commentId, commentDialog).show(fragmentManager, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Shared close path: dismiss first, then commit an explicit removal. The fragment under the
     * tag must be a BaseDialogFragment for the cast, and nothing happens when no fragment has the
     * tag.
     */
    private void dismissFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            ((BaseDialogFragment) fragment).dismiss();
            // commit only schedules the removal, and no executePendingTransactions follows, so a
            // lookup right after this may still return the fragment.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Shows only when no restartTag fragment exists, so repeated calls keep the first dialog with
     * its content and callback. Any exception from the lookup or show is swallowed, and the caller
     * gets no dialog and no signal.
     */
    public void showRestartDialog(String content, RestartDialog.RestartDialogListener callback) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(restartTag);
            if (fragment == null) {
                RestartDialog restartDialog = RestartDialog.newInstance(content, callback);
                restartDialog.show(fragmentManager, restartTag);
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Show-if-absent: while a sync dialog is up, a new call is ignored and its listener is never
     * used.
     */
    public void showSyncCollectDialog(SyncCollectDialog.SyncCollectDialogListener listener) {
        Fragment fragment = fragmentManager.findFragmentByTag(syncCollectTag);
        if (fragment == null) {
            SyncCollectDialog syncCollectDialog = SyncCollectDialog.newInstance(listener);
            syncCollectDialog.show(fragmentManager, syncCollectTag);
            fragmentManager.executePendingTransactions();
        }
    }


    /**
     * Replace pattern: the old deleteTag fragment's removal and the new dialog's add share one
     * transaction, which show(FragmentTransaction, tag) commits. executePendingTransactions then
     * applies it at once.
     */
    public void showDeleteDialog(String title, String content, DeleteDialog.DeleteCallback callback) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(deleteTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        DeleteDialog deleteDialog = DeleteDialog.newInstance(title, content, callback);
        deleteDialog.show(fragmentTransaction, deleteTag);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Same as the WithText form with null as the preset text, passed straight to newInstance.
     */
    public void showWriteCommentDialog(WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        showWriteCommentDialogWithText(null, listener);
    }

    /**
     * Removing in the same transaction as the add keeps at most one fragment under
     * writeAppComment. Without the remove, two would share the tag and findFragmentByTag would
     * return just one of them.
     */
    public void showWriteCommentDialogWithText(String text, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        WriteCommentDialog dialog = WriteCommentDialog.newInstance(text, listener);
        dialog.show(fragmentTransaction, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    public void showWriteSpecialCommentDialog(WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        showWriteSpecialCommentDialogWithText(null, listener);
    }


    /**
     * Same replace pattern as the app comment dialog, under writeSpecialComment. text may be null,
     * as passed by showWriteSpecialCommentDialog.
     */
    public void showWriteSpecialCommentDialogWithText(String text, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        WriteSpecialCommentDialog dialog = WriteSpecialCommentDialog.newInstance(text, listener);
        dialog.show(fragmentTransaction, writeSpecialComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * The cast requires the fragment under bindAccountSafeTag to be an AccountSafeBindDialog,
     * which is what showAccountSafeBindDialog adds.
     */
    public void dismissAccountSafeBindDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(bindAccountSafeTag);
        if (fragment != null) {
            ((AccountSafeBindDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Goes through the shared helper, so the fragment here only needs to be a BaseDialogFragment.
     */
    public void dismissSpecialCommentDeleteDialog() {
        dismissFragment(deleteSpecialComment);
    }

    /**
     * Closes the dialog added by showForumClassifyDialog and does nothing when none is shown.
     */
    public void dismissForumClassifyDialog() {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(forumClassifyTag);
        if (fragmentByTag != null) {
            ((ForumPostClassifyDialog) fragmentByTag).dismiss();
            fragmentManager.beginTransaction().remove(fragmentByTag).commit();
        }
    }

    /**
     * Any exception from the lookup, dismiss or removal commit is ignored, so the call never
     * throws to the caller.
     */
    public void dismissLoadingDialog() {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(loadingTag);
            if (fragment != null) {
                ((LoadingDialog) fragment).dismiss();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires the fragment under modifyUserGenderTag to be a ModifyUserGenderDialog, as
     * showModifyUserGenderDialog adds.
     */
    public void dismissModifyUserGenderDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(modifyUserGenderTag);
        if (fragment != null) {
            ((ModifyUserGenderDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Closes the dialog from showModifyUserNameDialog. Until that removal runs, a new show call
     * finds the tag and is ignored.
     */
    public void dismissModifyUserNameDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(modifyUserNameTag);
        if (fragment != null) {
            ((ModifyUserNameDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Closes the dialog from showVideoNetworkDialog with the same dismiss-then-remove steps.
     */
    public void dismissVideoNetworkDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(videoNetworkTag);
        if (fragment != null) {
            ((VideoNetworkDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Closes the dialog from showSyncCollectDialog. A later show call needs the tag to be gone
     * before it creates a new one.
     */
    public void dismissSyncCollectDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(syncCollectTag);
        if (fragment != null) {
            ((SyncCollectDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Closes whichever WriteCommentDialog variant is up, since the plain, reply, score and title
     * forms all use writeAppComment.
     */
    public void dismissWriteCommentDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            ((WriteCommentDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Counterpart for the special comment dialog under writeSpecialComment.
     */
    public void dismissWriteSpecialCommentDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            ((WriteSpecialCommentDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Replace pattern: a second call swaps in a dialog with the new listener, unlike the
     * show-if-absent methods.
     */
    public void showAccountSafeBindDialog(AccountSafeBindDialog.AccountBindListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(bindAccountSafeTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        AccountSafeBindDialog dialog = AccountSafeBindDialog.newInstance(listener);
        dialog.show(fragmentTransaction, bindAccountSafeTag);
        fragmentManager.executePendingTransactions();
    }


    /**
     * isCompatible only reaches the first dialog; while it is shown, later calls are ignored.
     */
    public void showCompatibilityDialog(boolean isCompatible) {
        Fragment fragment = fragmentManager.findFragmentByTag(compatibilityTag);
        if (fragment == null) {
            TutuCompatibleDialog dialog = TutuCompatibleDialog.newInstance(isCompatible);
            dialog.show(fragmentManager, compatibilityTag);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Show-if-absent: showQq from a later call is ignored while a contact dialog is up.
     */
    public void showContactUsDialog(boolean showQq) {
        Fragment fragment = fragmentManager.findFragmentByTag(contactUsTag);
        if (fragment == null) {
            TutuContactUsDialog dialog = TutuContactUsDialog.newInstance(showQq);
            dialog.show(fragmentManager, contactUsTag);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Shown under deleteSpecialComment, so dismissSpecialCommentDeleteDialog closes it. A second
     * call while it is up is ignored.
     */
    public void showDeleteCommentDialog(String content, DeleteCommentDialog.CommentDeleteListener listener) {
        Fragment fragment = fragmentManager.findFragmentByTag(deleteSpecialComment);
        if (fragment == null) {
            DeleteCommentDialog dialog = DeleteCommentDialog.newInstance(content, listener);
            dialog.show(fragmentManager, deleteSpecialComment);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * The caller picks the tag, so several delete dialogs can be open under different tags.
     * Reusing a tag replaces that dialog, and a tag equal to one of the constants removes whatever
     * fragment is under it.
     */
    public void showDeleteDialogWithTag(String tag, String title, String content, DeleteDialog.DeleteCallback callback) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        DeleteDialog dialog = DeleteDialog.newInstance(title, content, callback);
        dialog.show(fragmentTransaction, tag);
        fragmentManager.executePendingTransactions();

    }

    /**
     * Same caller-tag replace pattern as showDeleteDialogWithTag, for download failure dialogs.
     */
    public void showDownloadFailedDialog(String tag, String content, DownloadFailedDialog.ConfirmCallback callback) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        DownloadFailedDialog dialog = DownloadFailedDialog.newInstance(content, callback);
        dialog.show(fragmentTransaction, tag);
        fragmentManager.executePendingTransactions();

    }

    /**
     * currClassifyId goes into the new dialog. While a classify dialog exists, it and its callback
     * stay unchanged.
     */
    public void showForumClassifyDialog(int currClassifyId, ForumPostClassifyDialog.PlateSelectListener callback) {
        Fragment fragment = fragmentManager.findFragmentByTag(forumClassifyTag);
        if (fragment == null) {
            ForumPostClassifyDialog dialog = ForumPostClassifyDialog.newInstance(currClassifyId, callback);
            dialog.show(fragmentManager, forumClassifyTag);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Show-if-absent with exceptions swallowed. Calling again while loading keeps the first title
     * and canBack.
     */
    public void showLoadingDialog(String title, boolean canBack) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(loadingTag);
            if (fragment == null) {
                LoadingDialog dialog = LoadingDialog.newInstance(title, canBack);
                dialog.show(fragmentManager, loadingTag);
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any write-comment dialog with the variant built from title, app name and score.
     */
    public void showWriteCommentDialogWithScore(String title, String appname, float score, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        WriteCommentDialog dialog = WriteCommentDialog.newInstance(title, appname, score, listener);
        dialog.show(fragmentTransaction, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Replace pattern, so the newest currGender and callback win over an open gender dialog.
     */
    public void showModifyUserGenderDialog(int currGender, ModifyUserGenderDialog.ModifyUserGenderListener callback) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(modifyUserGenderTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        ModifyUserGenderDialog dialog = ModifyUserGenderDialog.newInstance(currGender, callback);
        dialog.show(fragmentTransaction, modifyUserGenderTag);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Replace pattern under modifyUserIconTag; there is no dedicated dismiss method for this tag.
     */
    public void showModifyUserIconDialog(ModifyUserIconDialog.ModifyUserIconListener callback) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(modifyUserIconTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        ModifyUserIconDialog dialog = ModifyUserIconDialog.newInstance(callback);
        dialog.show(fragmentTransaction, modifyUserIconTag);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Show-if-absent, unlike the gender and icon dialogs, which replace.
     */
    public void showModifyUserNameDialog(ModifyUserNameDialog.ModifyUserNameCallback callback) {
        Fragment fragment = fragmentManager.findFragmentByTag(modifyUserNameTag);
        if (fragment == null) {
            ModifyUserNameDialog dialog = ModifyUserNameDialog.newInstance(callback);
            dialog.show(fragmentManager, modifyUserNameTag);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Show-if-absent: the first dialog's callback is the one kept while it is shown.
     */
    public void showVideoNetworkDialog(VideoNetworkDialog.VideoNetworkDialogListener callback) {
        Fragment fragment = fragmentManager.findFragmentByTag(videoNetworkTag);
        if (fragment == null) {
            VideoNetworkDialog dialog = VideoNetworkDialog.newInstance(callback);
            dialog.show(fragmentManager, videoNetworkTag);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Replace pattern for the title and app name variant under writeAppComment.
     */
    public void showWriteCommentDialogWithTitle(String title, String appname, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        WriteCommentDialog dialog = WriteCommentDialog.newInstance(title, appname, listener);
        dialog.show(fragmentTransaction, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Replace pattern for the special comment variant with title, app name and preset content.
     */
    public void showWriteSpecialCommentDialogFull(String title, String appname, String presetContent, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        WriteSpecialCommentDialog dialog = WriteSpecialCommentDialog.newInstance(title, appname, presetContent, listener);
        dialog.show(fragmentTransaction, writeSpecialComment);
        fragmentManager.executePendingTransactions();
    }
}
