/*
 * Shows and dismisses the app's dialog fragments on one FragmentManager, keeping each under a
 * fixed string tag so a later call can find the instance an earlier call added. Show methods take
 * one of two paths: some remove any fragment already under the tag and show a fresh one, while
 * others show only when nothing is under the tag and otherwise keep the existing dialog and its
 * listener. Each show ends with executePendingTransactions, so the new dialog is attached and
 * findable by tag when the call returns. Dismiss methods look up the tag, cast the fragment to its
 * dialog type, dismiss it and commit an extra remove.
 */
package com.torbetra.app.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelor.android.activity.base.BaseDialogFragment;

public class DialogManager {
    /**
     * Each show method and its dismiss method must use the same tag, and a tag must hold only the
     * dialog type that its dismiss method casts to.
     */
    public static final String restartTag = "restart_tag";
    public static final String loadingTag = "loading_tag";
    public static final String deleteTag = "delete_tag";
    public static final String forumClassifyTag = "forum_classify_tag";
    public static final String modifyUserNameTag = "modify_user_name_tag";
    public static final String modifyUserIconTag = "modify_user_icon_tag";
    public static final String modifyUserGenderTag = "modify_user_gender_tag";
    public static final String writeAppComment = "write_app_comment";
    public static final String writeSpecialComment = "write_special_comment";
    public static final String deleteSpecialComment = "delete_special_comment";
    /**
     * Every lookup, transaction and show goes through this manager, so tags are unique only within
     * it, and a DialogManager built on another manager does not see these dialogs.
     */
    private FragmentManager fragmentManager;
    public static final String videoNetwork = "video_network";
    public static final String bindAccountSafeTag = "bind_account_safe_tag";
    public static final String compatibility = "compatibility";
    public static final String logoutTag = "logout_tag";
    public static final String uninstallTag = "uninstall_tag";
    public static final String syncCollect = "sync_collect";

    public DialogManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * On this replace path any bind dialog already present is removed first, so a second call
     * swaps in a new instance with the new listener instead of stacking two.
     */
    public void showAccountSafeBindDialog(AccountSafeBindDialog.AccountBindListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(bindAccountSafeTag);
        if (fragment != null) {
            // The commit only queues the removal, and executePendingTransactions below runs it
            // ahead of the show transaction.
            transaction.remove(fragment).commit();
        }
        AccountSafeBindDialog.newInstance(listener).show(fragmentManager, bindAccountSafeTag);
        // Runs the queued remove and show now, so findFragmentByTag returns the new dialog as soon
        // as this method returns.
        fragmentManager.executePendingTransactions();
    }

    public void dismissAccountSafeBindDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(bindAccountSafeTag);
        // The cast throws ClassCastException if anything other than an AccountSafeBindDialog was
        // added under this tag.
        if (fragment != null) {
            ((AccountSafeBindDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public void showDeleteDialog(String tag, String title, String content, DeleteDialog.DeleteCallback listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        DeleteDialog.newInstance(title, content, listener).show(fragmentManager, tag);
        fragmentManager.executePendingTransactions();
    }


    /**
     * On this show-if-absent path, a second call does nothing while a video network dialog is
     * under the tag, and the first dialog keeps its original listener.
     */
    public void showVideoNetworkDialog(VideoNetworkDialog.VideoNetworkDialogListener listener) {
        if (fragmentManager.findFragmentByTag(videoNetwork) == null) {
            VideoNetworkDialog.newInstance(listener).show(fragmentManager, videoNetwork);
            fragmentManager.executePendingTransactions();
        }
    }

    public void dismissVideoNetworkDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(videoNetwork);
        if (fragment != null) {
            ((VideoNetworkDialog) fragment).dismiss();
            // Neither dismiss nor this commit runs at once, so until the queue runs the fragment
            // can still be found under the tag, and a show call made right after can see it and
            // skip.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Because an existing dialog is kept, its isCompatible wins: a call with true followed by one
     * with false still leaves the dialog built with true on screen.
     */
    public void showCompatibleDialog(boolean isCompatible) {
        if (fragmentManager.findFragmentByTag(compatibility) == null) {
            TutuCompatibleDialog.newInstance(isCompatible).show(fragmentManager, compatibility);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * The icon and gender dialogs below are replaced on each call, but a repeated name call keeps
     * the first dialog and drops the new listener.
     */
    public void showModifyUserNameDialog(ModifyUserNameDialog.ModifyUserNameCallback listener) {
        if (fragmentManager.findFragmentByTag(modifyUserNameTag) == null) {
            ModifyUserNameDialog.newInstance(listener).show(fragmentManager, modifyUserNameTag);
            fragmentManager.executePendingTransactions();
        }
    }

    public void showModifyUserIconDialog(ModifyUserIconDialog.ModifyUserIconListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(modifyUserIconTag);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        ModifyUserIconDialog.newInstance(listener).show(fragmentManager, modifyUserIconTag);
        fragmentManager.executePendingTransactions();
    }

    public void dismissModifyUserNameDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(modifyUserNameTag);
        if (fragment != null) {
            ((ModifyUserNameDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Any older gender dialog is removed first, so the value and listener of the newest call are
     * the ones shown.
     */
    public void showModifyUserGenderDialog(int value, ModifyUserGenderDialog.ModifyUserGenderListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(modifyUserGenderTag);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        ModifyUserGenderDialog.newInstance(value, listener).show(fragmentManager, modifyUserGenderTag);
        fragmentManager.executePendingTransactions();

    }

    public void dismissModifyUserGenderDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(modifyUserGenderTag);
        if (fragment != null) {
            ((ModifyUserGenderDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * All three write-comment overloads share the writeAppComment tag, so the last one called
     * replaces the others, and dismissWriteAppCommentDialog closes it whichever overload built it.
     */
    public void showWriteCommentDialog(String inputId, String forumId, float score, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        WriteCommentDialog.newInstance(inputId, forumId, score, listener).show(fragmentManager, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Passes a null forumId, so this call takes the same remove-then-show path as the two-argument
     * overload.
     */
    public void showWriteCommentDialog(WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        showWriteCommentDialog(null, listener);
    }

    public void showWriteCommentDialog(String forumId, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        WriteCommentDialog.newInstance(forumId, listener).show(fragmentManager, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    public void showWriteCommentDialog(String inputId, String forumId, WriteCommentDialog.OnWriteCommentDialogClickListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        WriteCommentDialog.newInstance(inputId, forumId, listener).show(fragmentManager, writeAppComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * The cast holds because every write-comment overload adds a WriteCommentDialog under this
     * tag.
     */
    public void dismissWriteAppCommentDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(writeAppComment);
        if (fragment != null) {
            ((WriteCommentDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Passes a null forumId to the two-argument overload.
     */
    public void showWriteSpecialCommentDialog(WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        showWriteSpecialCommentDialog(null, listener);
    }

    public void showWriteSpecialCommentDialog(String forumId, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        WriteSpecialCommentDialog.newInstance(forumId, listener).show(fragmentManager, writeSpecialComment);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Both special-comment overloads use one tag, so this call also replaces a dialog that the
     * other overload built.
     */
    public void showWriteSpecialCommentDialog(String forumId, String gameId, String gameName, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        WriteSpecialCommentDialog.newInstance(forumId, gameId, gameName, listener).show(fragmentManager, writeSpecialComment);
        fragmentManager.executePendingTransactions();
    }

    public void dismissWriteSpecialCommentDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(writeSpecialComment);
        if (fragment != null) {
            ((WriteSpecialCommentDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * The first call fixes the comment id until that dialog leaves the manager: with a dialog
     * shown for id "a", a call for id "b" is ignored and "a" stays.
     */
    public void showDeleteCommentDialog(String id, DeleteCommentDialog.CommentDeleteListener listener) {
        if (fragmentManager.findFragmentByTag(deleteSpecialComment) == null) {
            DeleteCommentDialog.newInstance(id, listener).show(fragmentManager, deleteSpecialComment);
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Goes through dismissDialogByTag, which casts to BaseDialogFragment instead of
     * DeleteCommentDialog.
     */
    public void dismissDeleteSpecialComment() {
        dismissDialogByTag(deleteSpecialComment);
    }

    public void showSyncCollectDialog(SyncCollectDialog.SyncCollectDialogListener listener) {
        if (fragmentManager.findFragmentByTag(syncCollect) == null) {
            SyncCollectDialog.newInstance(listener).show(fragmentManager, syncCollect);
            fragmentManager.executePendingTransactions();
        }
    }

    public void dismissSyncCollectDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(syncCollect);
        if (fragment != null) {
            ((SyncCollectDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Any exception from the lookup, the show or the pending execution is swallowed, such as the
     * IllegalStateException a commit throws after the host has saved its state, so the caller gets
     * no sign of failure.
     */
    public void showLoadingDialog(String content, boolean cancelable) {
        try {
            if (fragmentManager.findFragmentByTag(loadingTag) == null) {
                LoadingDialog.newInstance(content, cancelable).show(fragmentManager, loadingTag);
                fragmentManager.executePendingTransactions();
            }
        }catch (Exception e){}
    }

    /**
     * Errors are swallowed here too, so the caller cannot tell whether the loading dialog was
     * actually dismissed.
     */
    public void dismissLoadingDialog() {
        try {
            final Fragment fragment = fragmentManager.findFragmentByTag(loadingTag);
            if (fragment != null) {
                ((LoadingDialog) fragment).dismiss();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like showDeleteDialog with the fixed deleteTag, so callers of this method share one
     * delete dialog that each call replaces.
     */
    public void showDeleteTagDialog(String title, String content, DeleteDialog.DeleteCallback listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment fragment = fragmentManager.findFragmentByTag(deleteTag);
        if (fragment != null) {
            transaction.remove(fragment).commit();
        }
        DeleteDialog.newInstance(title, content, listener).show(fragmentManager, deleteTag);
        fragmentManager.executePendingTransactions();
    }

    /**
     * The type reaches the dialog only on the first call, and while a classify dialog is present,
     * later calls with another type are ignored.
     */
    public void showForumClassifyDialog(int type, ForumPostClassifyDialog.PlateSelectListener listener) {
        if (fragmentManager.findFragmentByTag(forumClassifyTag) == null) {
            ForumPostClassifyDialog.newInstance(type, listener).show(fragmentManager, forumClassifyTag);
            fragmentManager.executePendingTransactions();
        }
    }


    public void dismissForumClassifyDialog() {
        final Fragment fragment = fragmentManager.findFragmentByTag(forumClassifyTag);
        if (fragment != null) {
            ((ForumPostClassifyDialog) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Follows the show-if-absent path with errors swallowed, as showLoadingDialog does, so a
     * restart dialog already present keeps its content text.
     */
    public void showRestartDialog(String content, RestartDialog.RestartDialogListener listener) {
        try {
            if (fragmentManager.findFragmentByTag(restartTag) == null) {
                RestartDialog.newInstance(content, listener).show(fragmentManager, restartTag);
                fragmentManager.executePendingTransactions();
            }
        }catch (Exception e){}
    }


    /**
     * This shared dismiss needs only the base type, so the fragment under the tag must extend
     * BaseDialogFragment or the cast throws.
     */
    private void dismissDialogByTag(String tag) {
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            ((BaseDialogFragment) fragment).dismiss();
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }
}
