/*
 * Drives the app's forum screens under Robolectric against the test store: each test resets
 * process-wide state, opens a screen, taps views and waits for what the screen should show. The
 * helpers build on one another: forumTab and aScreen set up the starting state, next turns the
 * last started intent into a fully built activity, logIn gets past the login gate, and withText,
 * tapRow and rowOf find views by their shown text. idleUntil runs the main looper in bounded
 * bursts while moving the fake clock and sleeping for real, so network replies and animations can
 * land. Tests poll it with a timeout and assert on its boolean result. Some tests replace global
 * RxJava hooks (the error handler and the io scheduler), and these stay in place until they are
 * set again.
 */
package com.torbetra.market.activity;

import static com.torbetra.market.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.market.sevrec.TutuUserRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The forum: tab 4, plate lists, threads and their comments, new posts, per-app forums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {

    /**
     * Each test is a new start of the app, which Android runs in a new process; here the JVM stays,
     * so the process-wide account store starts again and the ad SDK's kept context is this run's.
     */
    static void newProcess() throws Exception {
        // Nulling the static instance drops the previous test's account store, so a login from one
        // test cannot leak into the next one's gate checks.
        java.lang.reflect.Field accounts = AccountManager.class.getDeclaredField("instance");
        accounts.setAccessible(true);
        accounts.set(null, null);
        // Robolectric builds a new Application for each test, so a context kept from an earlier
        // test would point at a dead application; this swaps in the current one.
        java.lang.reflect.Field context = com.torbetra.app.ads.common.AdSdkConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(com.torbetra.app.sdk.holder.UnityAdManager.getSdkConfig(), RuntimeEnvironment.getApplication());
    }

    /**
     * Runs after every test, whether it passed or failed, so screens one test opened are closed
     * before the next starts.
     */
    @org.junit.After
    public void closeScreens() {
        AppStartTest.closeScreens();
    }

    /**
     * Returns the main screen only once the forum tab's list shows the "High score thread" row, so
     * callers can tap forum rows at once.
     */
    static TutuMainActivity forumTab() throws Exception {
        newProcess();
        // The home tab's insert chain can fail on the stand-in's short lists (a fault of its own); the
        // app's crash handler would end the JVM, so such errors are printed here.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> System.out.println("Not the forum's: " + e));
        TutuMainActivity main = AppStartTest.startApp();
        // Android hands a bound activity the service's binder; Robolectric is told which one.
        Intent bind = new Intent(main, TutuUserRemoteService.class);
        // Without this mapping, bindService for the intent delivers no binder in Robolectric, and
        // a screen that binds the user service would never connect; setupService creates the
        // service and onBind supplies the binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(main, TutuUserRemoteService.class),
                Robolectric.setupService(TutuUserRemoteService.class).onBind(bind));
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        // idleUntil returns false on timeout rather than throwing, so the assert message names
        // which wait failed.
        assertTrue("forum rows", idleUntil(() -> visibleTexts(main).contains("High score thread"), 10000));
        return main;
    }

    /**
     * Like AppStartTest.idleUntil, but a bounded number of tasks a step with the clock moving: the
     * pull-to-refresh scroller reposts itself until its time is up, which a frozen clock never reaches.
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier check, int millis) throws InterruptedException {
        // Each pass moves the fake clock by 50 ms and sleeps 50 ms of real time, so millis bounds
        // both. For example, 10000 gives 200 passes, which is at least 10 s of real sleep before
        // giving up.
        for (int waited = 0; waited < millis; waited += 50) {
            // At most 500 tasks a pass: a task that keeps reposting itself cannot trap a pass, and
            // the clock still moves forward.
            for (int i = 0; i < 500 && !shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            // Moving the clock lets delayed posts come due; they run in the next pass's task loop.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
            if (check.getAsBoolean()) {
                return true;
            }
            // The real sleep gives background threads, such as network calls to the store, time to
            // post their results to the looper.
            Thread.sleep(50);
        }
        // One last check after the loop, so a result that arrived during the final sleep still
        // counts.
        return check.getAsBoolean();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start; it
     * fails if nothing was started or a different class was. The built activity goes through
     * create, start and resume with the very intent the app sent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs in on the login screen the login gate opened. */
    static void logIn(Activity from) throws Exception {
        // The login screen must be the very next activity `from` started, which is why callers
        // first tap a gated button.
        TutuUserActivity login = next(from, TutuUserActivity.class);
        ((EditText) login.findViewById(R.id.tutu_login_edit_user_name)).setText("alice");
        ((EditText) login.findViewById(R.id.tutu_login_edit_password)).setText("alice123");
        login.findViewById(R.id.tutu_user_login_button).performClick();
        // Passes only when the account store reports a login within 10 s.
        assertTrue("logged in", idleUntil(() -> AccountManager.getInstance().isLogin(), 10000));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals `text`
     * exactly and that isShown (itself and every ancestor visible); it returns null when there is
     * no such view.
     */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity activity, String text) {
        // Searches the whole window, so the first matching text in layout order wins if several
        // rows show it.
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the text up to the RecyclerView's direct child, the row's item view, so the
        // click goes to the row. If the text has no RecyclerView ancestor, the climb reaches the
        // decor view, whose parent is not a View, and the cast throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Taps the titled row in `list`, builds the thread screen it started, and waits until that
     * screen shows the same title.
     */
    static TutuForumThreadActivity openThread(Activity list, String title) throws Exception {
        tapRow(list, title);
        TutuForumThreadActivity thread = next(list, TutuForumThreadActivity.class);
        assertTrue("thread", idleUntil(() -> visibleTexts(thread).contains(title), 10000));
        return thread;
    }

    @Test
    public void aPlateButtonOpensThatPlatesThreads() throws Exception {
        TutuMainActivity main = forumTab();
        // A featured thread without a pin order still shows its "Featured" tag.
        java.util.Map<String, Object> highScore = com.torbetra.app.StoreStandIn.table("threads").stream()
                .filter(t -> "2".equals(String.valueOf(t.get("tid")))).findFirst().get();
        // Sets digest to 1 with an empty displayOrder on thread tid 2, making it featured but not
        // pinned; this changes the table's map in place before the plate screen loads it.
        highScore.put("digest", 1);
        highScore.put("displayOrder", "");
        main.findViewById(R.id.tutu_forum_plate_game).performClick();
        TutuForumPlateListActivity plate = next(main, TutuForumPlateListActivity.class);
        assertTrue(idleUntil(() -> visibleTexts(plate).contains("High score thread"), 10000));
        View row = withText(plate.getWindow().getDecorView(), "High score thread");
        while (row.findViewById(R.id.tutu_forum_post_item_title_layout) == null) row = (View) row.getParent();
        // The title layout of this featured, unpinned row holds exactly one child.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.tutu_forum_post_item_title_layout)).getChildCount());
        // The problem thread's absence shows the list holds only the game plate's threads.
        assertFalse(visibleTexts(plate).contains("Download stops at 99%"));
        // The pinned row draws its "Featured" tag and title beside the "Pinned" tag.
        assertTrue("pinned row", idleUntil(() -> {
            TextView title = withText(plate.getWindow().getDecorView(), "Best route in level 5?");
            TextView featured = withText(plate.getWindow().getDecorView(), plate.getString(R.string.forum_essential));
            // Non-zero widths prove both views were laid out and given space, not merely added;
            // this uses a shorter 5 s budget.
            return title != null && title.getWidth() > 0 && featured != null && featured.getWidth() > 0;
        }, 5000));
    }

    @Test
    public void aThreadIsReadLikedCollectedAndShared() throws Exception {
        TutuMainActivity main = forumTab();
        TutuForumThreadActivity thread = openThread(main, "High score thread");
        assertTrue(visibleTexts(thread).contains("Post your best score here."));
        TextView likes = thread.findViewById(R.id.tutu_forum_thread_people_like_count);
        // The like count starts at "0".
        assertEquals("0", likes.getText().toString());
        // Liking needs an account: the login screen comes first.
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        // The first like tap only opened the login screen; the second tap, after logging in, is
        // the one that likes.
        logIn(thread);
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        assertTrue("liked", idleUntil(() -> "1".equals(likes.getText().toString()), 10000));
        android.widget.ImageView collect = thread.findViewById(R.id.tutu_forum_thread_nav_collect);
        collect.performClick();
        // Checks the collect icon by the resource id its drawable was created from, matching the
        // selected icon.
        assertTrue("collected", idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.nav_ic_collect_seleted, 10000));
        thread.findViewById(R.id.tutu_forum_thread_nav_share).performClick();
        // Share only has to start some activity; the test does not check which one.
        assertNotNull(shadowOf(thread).getNextStartedActivity());
    }

    @Test
    public void aCommentIsWrittenOnAThread() throws Exception {
        TutuMainActivity main = forumTab();
        // Tapped while signed out, the post button only opens the login screen, which is used here
        // just to log in before reading the thread.
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        logIn(main);
        TutuForumThreadActivity thread = openThread(main, "Download stops at 99%");
        // The comment bar opens the comment list screen for this thread.
        thread.findViewById(R.id.tutu_forum_comment_click_layout).performClick();
        TutuForumThreadCommentActivity comments = next(thread, TutuForumThreadCommentActivity.class);
        assertTrue(idleUntil(() -> visibleTexts(comments).contains("Check the free space first."), 10000));
        ((EditText) comments.findViewById(R.id.tutu_all_comment_write_edit)).setText("Thanks, that works");
        comments.findViewById(R.id.tutu_all_comment_write_send).performClick();
        assertTrue("comment", idleUntil(() -> visibleTexts(comments).contains("Thanks, that works"), 10000));
    }

    @Test
    public void aNewThreadWithAnImageAndAnAppIsPosted() throws Exception {
        TutuMainActivity main = forumTab();
        // The login gate: without an account the post button opens the login screen.
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        logIn(main);
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        TutuForumPostActivity post = next(main, TutuForumPostActivity.class);
        ((EditText) post.findViewById(R.id.tutu_forum_post_title_input)).setText("My first post");
        ((EditText) post.findViewById(R.id.tutu_forum_post_content_input)).setText("Hello forum");
        // Picks the first plate by calling the screen directly instead of going through a chooser.
        post.selectForumClassify(0);
        post.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        // Keeps the for-result request so receiveResult can route the reply back to the post
        // screen with the matching request code.
        Intent toRelevance = shadowOf(post).getNextStartedActivityForResult().intent;
        TutuForumPostRelevanceActivity relevance = Robolectric.buildActivity(TutuForumPostRelevanceActivity.class, toRelevance).setup().get();
        assertTrue("collected apps", idleUntil(() -> visibleTexts(relevance).contains("Sky Runner"), 10000));
        tapRow(relevance, "Sky Runner");
        // Tapping a row in the related-app screen sets its result and finishes it.
        assertTrue(relevance.isFinishing());
        shadowOf(post).receiveResult(toRelevance, Activity.RESULT_OK, shadowOf(relevance).getResultIntent());
        post.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        File image = new File(post.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Seven bytes that begin like a PNG signature but are not a whole image; the upload
            // only needs file content to hash and send.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The send button turns on once the store has confirmed the image by its md5.
        android.widget.ImageView send = post.findViewById(R.id.tutu_forum_post_widget_submit);
        // The send icon's drawable switches to the selected send icon once the upload is
        // confirmed.
        assertTrue("uploaded", idleUntil(() -> shadowOf(send.getDrawable()).getCreatedFromResId() == R.mipmap.home_activity_ic_send_selected, 10000));
        send.performClick();
        // The post screen finishes itself after a successful post.
        assertTrue("posted", idleUntil(post::isFinishing, 10000));
    }

    @Test
    public void aHotAppOpensItsForum() throws Exception {
        TutuMainActivity main = forumTab();
        // "Sky Runner" here is a row in the forum tab's app list, not a thread.
        tapRow(main, "Sky Runner");
        TutuAppForumActivity appForum = next(main, TutuAppForumActivity.class);
        assertTrue(idleUntil(() -> visibleTexts(appForum).contains("Best route in level 5?"), 10000));
        // The app's forum shows threads tied to that app only.
        assertFalse(visibleTexts(appForum).contains("High score thread"));
    }

    /**
     * Opens the post screen from a bare activity with no account signed in, at classify index 0.
     */
    static TutuForumPostActivity postScreen() throws Exception {
        Activity plate = aScreen();
        TutuForumPostActivity.StartTutuForumPostActivity(plate, 0);
        TutuForumPostActivity post = next(plate, TutuForumPostActivity.class);
        shadowOf(plate).getNextStartedActivityForResult();
        return post;
    }

    /**
     * Taps the image button, asserts that a picker was requested, writes `bytes` zero bytes to a
     * cache file named `name`, and returns that file to the post screen as the picked image. The
     * file is returned so a test can change it afterwards.
     */
    static File pick(TutuForumPostActivity post, int bytes, String name) throws Exception {
        post.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertNotNull("picker", pick);
        File image = new File(post.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[bytes]);
        }
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    @Test
    public void anImageOverThreeMegabytesIsRefused() throws Exception {
        TutuForumPostActivity post = postScreen();
        // 3 * 1024 * 1024 + 1 = 3,145,729 bytes, one byte over 3 MiB, so the size check is hit
        // right at its edge.
        pick(post, 3 * 1024 * 1024 + 1, "big.png");
        RecyclerView images = post.findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        // A refused image never reaches the image list's adapter.
        assertEquals(0, images.getAdapter().getItemCount());
        assertEquals(post.getString(R.string.forum_post_image_size_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSixthImageOpensNoPicker() throws Exception {
        TutuForumPostActivity post = postScreen();
        // Five picks of 10 to 14 bytes under distinct names, so every file differs in both content
        // and path.
        for (int i = 0; i < 5; i++) {
            pick(post, 10 + i, "image" + i + ".png");
        }
        post.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        // Null means the sixth tap requested no picker at all.
        assertEquals(null, shadowOf(post).getNextStartedActivityForResult());
        assertEquals(post.getString(R.string.forum_post_image_count_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A screen of the app, with a new process's state, to start another from. */
    static Activity aScreen() throws Exception {
        // Resets process state and points the app at the test store, then returns a plain Activity
        // to start screens from without going through the main screen.
        newProcess();
        com.torbetra.app.StoreStandIn.pointAppAt(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void thePlateScreenShowsOnePlateAndItsPostButtonNeedsAnAccount() throws Exception {
        Activity from = aScreen();
        TutuForumPlateActivity.StartForumPlateActivity(from, "plate_game");
        TutuForumPlateActivity plate = next(from, TutuForumPlateActivity.class);
        assertTrue(idleUntil(() -> visibleTexts(plate).contains("High score thread"), 10000));
        assertTrue(visibleTexts(plate).contains(plate.getString(R.string.forum_plate_game)));
        assertFalse(visibleTexts(plate).contains("Download stops at 99%"));
        plate.findViewById(R.id.tutu_forum_plate_post_ic).performClick();
        logIn(plate);
        plate.findViewById(R.id.tutu_forum_plate_post_ic).performClick();
        TutuForumPostActivity post = next(plate, TutuForumPostActivity.class);
        // A post started from the game plate arrives with its classify already set to that plate's
        // name.
        assertEquals(post.getString(R.string.forum_plate_game), ((TextView) post.findViewById(R.id.tutu_forum_post_classify)).getText().toString());
        // The problem plate takes no new posts.
        TutuForumPlateActivity.StartForumPlateActivity(from, "plate_problem");
        TutuForumPlateActivity problems = next(from, TutuForumPlateActivity.class);
        assertTrue(idleUntil(() -> visibleTexts(problems).contains("Download stops at 99%"), 10000));
        // isShown is false here, so the post button is hidden or gone on this plate.
        assertFalse(problems.findViewById(R.id.tutu_forum_plate_post_ic).isShown());
    }

    /**
     * Reports whether the image row at `index` still shows its progress view. findViewByPosition
     * returns null for a position that is not laid out, so calling this too early throws.
     */
    static boolean spinning(RecyclerView images, int index) {
        View child = images.getLayoutManager().findViewByPosition(index);
        return child.findViewById(R.id.tutu_forum_post_thread_item_image_progress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anImageCountsAsUploadedOnlyWhenTheStoreAnswersItsMd5() throws Exception {
        Activity from = aScreen();
        TutuUserActivity.startUserActivity(from);
        logIn(from);
        TutuForumPostActivity.StartTutuForumPostActivity(from, 0);
        TutuForumPostActivity post = next(from, TutuForumPostActivity.class);
        // Uploads wait until triggered, so a file can change after the app took its md5.
        io.reactivex.schedulers.TestScheduler uploads = new io.reactivex.schedulers.TestScheduler();
        // Every Schedulers.io() call now returns the TestScheduler, so the upload work queued on
        // io runs only when triggerActions is called.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> uploads);
        try {
            File changed = pick(post, 10, "changed.png");
            pick(post, 12, "kept.png");
            // changed.png was picked at 10 bytes, and its md5 was taken then; rewriting it with 11
            // bytes means the uploaded content differs from that md5. kept.png stays at 12 bytes.
            try (FileOutputStream out = new FileOutputStream(changed)) {
                out.write(new byte[11]);
            }
            // Runs all queued upload work now, after the change, on the calling thread.
            uploads.triggerActions();
        } finally {
            // Restores the default io scheduler even if a pick fails; otherwise io work in later
            // code would wait for triggers that never come.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        }
        RecyclerView images = post.findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        // Requiring two children ensures both rows are laid out before spinning looks them up.
        // Index 1 is kept.png, the second pick.
        assertTrue("kept image confirmed", idleUntil(() -> images.getChildCount() == 2 && !spinning(images, 1), 10000));
        assertTrue("changed image still pending", spinning(images, 0));
    }

    @Test
    public void sendingWithoutAnAccountOpensTheLoginScreen() throws Exception {
        TutuForumPostActivity post = postScreen();
        ((EditText) post.findViewById(R.id.tutu_forum_post_title_input)).setText("Signed out");
        ((EditText) post.findViewById(R.id.tutu_forum_post_content_input)).setText("No account here");
        post.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        // Builds the related app by hand instead of going through the related-app screen;
        // "extra_app" is the same extra that screen returns in aRelatedAppIsFoundBySearch.
        com.torbetra.app.common.bean.ListAppBean app = new com.torbetra.app.common.bean.ListAppBean();
        app.setAppId("101");
        app.setAppName("Sky Runner");
        app.setScore("4");
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("extra_app", app));
        post.findViewById(R.id.tutu_forum_post_widget_submit).performClick();
        // next fails unless the login screen was the next activity started.
        next(post, TutuUserActivity.class);
        // The post screen stays open while the login screen is shown.
        assertFalse(post.isFinishing());
    }

    /** The list row that shows the text. */
    static View rowOf(Activity activity, String text) {
        // Like tapRow, but returns null when no shown view has the text instead of failing. It
        // still throws if the text has no RecyclerView ancestor.
        View view = withText(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String likesOf(Activity activity, String comment) {
        View row = rowOf(activity, comment);
        // Null when the row is not shown, so a poll such as "1".equals(...) just keeps waiting
        // instead of throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tutu_forum_comment_item_thumb_up)).getText().toString();
    }

    @Test
    public void aCommentIsLikedAndRepliedTo() throws Exception {
        Activity from = aScreen();
        TutuUserActivity.startUserActivity(from);
        logIn(from);
        // Opens the comments of thread id "3" directly.
        TutuForumThreadCommentActivity.StartForumCommentActivity(from, "3");
        TutuForumThreadCommentActivity comments = next(from, TutuForumThreadCommentActivity.class);
        String comment = "Check the free space first.";
        assertTrue(idleUntil(() -> visibleTexts(comments).contains(comment), 10000));
        assertEquals("0", likesOf(comments, comment));
        // The row is looked up again for each step rather than kept, because an update can rebind
        // the list.
        rowOf(comments, comment).findViewById(R.id.tutu_forum_comment_item_thumb_up).performClick();
        assertTrue("liked", idleUntil(() -> "1".equals(likesOf(comments, comment)), 10000));
        String author = ((TextView) rowOf(comments, comment).findViewById(R.id.tutu_forum_comment_item_user_name)).getText().toString();
        rowOf(comments, comment).findViewById(R.id.tutu_forum_comment_item_reply).performClick();
        EditText edit = comments.findViewById(R.id.tutu_all_comment_write_edit);
        // Reply pre-fills the box with "@", the author's name and a trailing space.
        assertEquals("@" + author + " ", edit.getText().toString());
        // append keeps the pre-filled mention in front of the typed reply.
        edit.append("It was full");
        comments.findViewById(R.id.tutu_all_comment_write_send).performClick();
        assertTrue("reply", idleUntil(() -> visibleTexts(comments).contains("It was full"), 10000));
        // The posted reply shows its parent comment quoted as "author: text".
        assertTrue(visibleTexts(comments).contains(author + ": " + comment));
    }

    @Test
    public void aRelatedAppIsFoundBySearch() throws Exception {
        Activity from = aScreen();
        TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity(from);
        Intent toRelevance = shadowOf(from).getNextStartedActivityForResult().intent;
        TutuForumPostRelevanceActivity relevance = Robolectric.buildActivity(TutuForumPostRelevanceActivity.class, toRelevance).setup().get();
        // The search button opens the search screen for a result.
        relevance.findViewById(R.id.tutu_forum_post_relevance_search).performClick();
        Intent toSearch = shadowOf(relevance).getNextStartedActivityForResult().intent;
        TutuForumSearchActivity search = Robolectric.buildActivity(TutuForumSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.tutu_forum_search_input)).setText("Sky");
        search.findViewById(R.id.tutu_forum_search_widget_search).performClick();
        // Searching finishes the search screen right away and returns the query as its result.
        assertTrue(search.isFinishing());
        // Passes the search screen's result back to the related-app screen, which then loads the
        // matches.
        shadowOf(relevance).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue("found", idleUntil(() -> visibleTexts(relevance).contains("Sky Runner"), 10000));
        tapRow(relevance, "Sky Runner");
        // The row tap puts the chosen app into the result under "extra_app".
        com.torbetra.app.common.bean.ListAppBean app = shadowOf(relevance).getResultIntent().getParcelableExtra("extra_app");
        assertEquals("Sky Runner", app.getAppName());
    }
}
