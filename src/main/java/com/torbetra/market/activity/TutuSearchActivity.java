/*
 * Runs a search screen that switches one container between three fragments: a main page while the
 * input is empty, a suggestion page while the user types, and a result page once a search runs.
 * Text changes in the input drive the first two through searchWatcher. The public searchKeyWord
 * shows results, saves the key to search history and refreshes the main page's history. The
 * isShowResult flag links the two paths: searchKeyWord sets it just before writing the key into
 * the input, so the watcher's next call keeps the result page and clears the flag. A floating
 * lucky-draw toolbar is shown or removed as ad readiness events arrive over EventBus.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ad.interactive.InteractiveAdManager;
import com.torbetra.app.db.SearchHistoryDatabase;
import com.torbetra.app.ui.floattoolbar.BaseFloatToolBar;
import com.torbetra.app.ui.floattoolbar.LuckyDrawFloatToolBar;
import com.torbetra.app.ui.search.SearchMainFragment;
import com.torbetra.app.ui.search.SearchRelevanceFragment;
import com.torbetra.app.ui.search.SearchResultFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuSearchActivity extends BaseFragmentActivity implements View.OnClickListener, BaseFloatToolBar.OnFloatToolBarClickListener {
    private final static String EXTRA_SEARCH_KEY = "extra_search_key";
    private BaseFragment searchMainFragment;
    private BaseFragment searchRelevanceFragment;
    private BaseFragment searchResultFragment;
    private View backView;
    private EditText searchKeyInput;
    /**
     * Set only by searchKeyWord and cleared by the next non-empty text change, so it is true for
     * exactly one watcher call after a search.
     */
    private boolean isShowResult = false;
    private String searchKey;
    private View clearInputView;
    private LuckyDrawFloatToolBar luckyDrawToolbar;
    /**
     * Fires on every edit, including the setText calls made by searchKeyWord and the clear button,
     * so those calls also switch fragments through it.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input hides and disables the clear button and returns to the main page, so
            // clearing the box always leaves the results.
            if (StringUtils.isEmpty(searchKeyInput.getText().toString())) {
                clearInputView.setVisibility(View.INVISIBLE);
                clearInputView.setClickable(false);
                showFragmentByTag(searchMainFragment.getFragmentTag());
            } else {
                clearInputView.setVisibility(View.VISIBLE);
                clearInputView.setClickable(true);
                // A typed change shows suggestions for the current text; the change caused by
                // searchKeyWord finds the flag set and only resets it, leaving the result page in
                // place.
                if (!isShowResult) {
                    showFragmentByTag(searchRelevanceFragment.getFragmentTag());
                    ((SearchRelevanceFragment) searchRelevanceFragment).setInputKey(searchKeyInput.getText().toString());
                } else {
                    isShowResult = !isShowResult;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_search_root_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_search_public_frame;
    }

    /**
     * 搜索键盘按下时的操作方式
     */
    private void searchPressed() {
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_34");
        String inputKey = searchKeyInput.getText().toString();
        // An empty box falls back to the hint, which initView fills from the launch key. Opened
        // with "puzzle" and searched with nothing typed, the search runs for "puzzle"; with no
        // hint a toast is shown instead.
        if (StringUtils.isEmpty(inputKey)) {
            if (searchKeyInput.getHint() == null) {
                ToastUtil.getInstance().showToast(getBaseContext(), R.string.search_key_empty_hint);
            } else {
                inputKey = searchKeyInput.getHint().toString();
            }
        }
        if (!StringUtils.isEmpty(inputKey)) searchKeyWord(inputKey);
    }

    /**
     * The key passed here is only shown as the input hint, not searched at once.
     */
    public static void startSearchActivity(Activity activity, String searchKey) {
        Intent searchIntent = new Intent(activity, TutuSearchActivity.class);
        searchIntent.putExtra(EXTRA_SEARCH_KEY, searchKey);
        activity.startActivity(searchIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide used by startSearchActivity when the screen closes.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        super.initConfigure(savedInstanceState);
        // Paired with the unregister call in onDestroy; onAdtimingAdsEvent gets no events before
        // this point.
        EventBus.getDefault().register(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        luckyDrawToolbar = new LuckyDrawFloatToolBar(this);

        luckyDrawToolbar.setOnFloatToolBarClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        clearInputView = findViewById(R.id.tutu_search_nav_cancel);
        clearInputView.setOnClickListener(this);
        clearInputView.setVisibility(View.INVISIBLE);
        clearInputView.setClickable(false);
        searchKeyInput = findViewById(R.id.tutu_search_widget_edit);
        searchKeyInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        backView = findViewById(R.id.tutu_search_nav_back);
        backView.setOnClickListener(this);
        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        if (!StringUtils.isEmpty(searchKey)) {
            searchKeyInput.setHint(searchKey);
        }
        searchMainFragment = SearchMainFragment.newInstance();
        searchRelevanceFragment = SearchRelevanceFragment.newInstance();
        searchResultFragment = SearchResultFragment.newInstance();
        // The main page is shown before the watcher is attached, so the first screen does not
        // depend on a text change.
        showFragmentByTag(searchMainFragment.getFragmentTag());
        searchKeyInput.addTextChangedListener(searchWatcher);
        searchKeyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; other actions are passed
                // on with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchKeyInput.getWindowToken());
                    searchPressed();
                    return true;
                }
                return false;
            }
        });

        // Readiness is also read directly so the toolbar can show when the ad is already ready and
        // no new AdStatusEvent follows.
        if (InteractiveAdManager.getInstance().isReady())
            luckyDrawToolbar.reset();
    }

    /**
     * Uses EventBus's default thread mode, so it runs on whichever thread posts the event.
     */
    @Subscribe()
    public void onAdtimingAdsEvent(InteractiveAdManager.AdStatusEvent event) {
        if (event.getReady()) {
            luckyDrawToolbar.reset();
        } else {
            luckyDrawToolbar.removeView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_search_nav_back) {
            finish();
        } else if (v.getId() == R.id.tutu_search_nav_cancel) {
            // Clearing the text triggers the watcher, which hides this button and shows the main
            // page.
            searchKeyInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (null != luckyDrawToolbar)
            luckyDrawToolbar.removeView();
    }

    @Override
    public void onFloatToolBarClick(View v) {
        // Tapping the floating toolbar shows the interactive ad and logs an analytics event.
        InteractiveAdManager.getInstance().show();
        MobclickAgent.onEvent(this.getApplicationContext(), "tutu3_event_96");
    }

    /**
     * 搜索关键词
     */
    public void searchKeyWord(String key) {
        hideKeyboard(searchKeyInput.getWindowToken());
        if (StringUtils.isEmpty(key)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.search_key_empty_hint);
            return;
        } else {
            // The flag must be set before setText, because setText runs the watcher at once;
            // setting it later would switch to the suggestion page.
            isShowResult = true;
            searchKeyInput.setText(key);
            if (searchRelevanceFragment != null)
                ((SearchRelevanceFragment) searchRelevanceFragment).clearRelevance();
            Editable searchTextEditable = searchKeyInput.getText();
            // Moves the cursor to the end of the key just written, since setText does not keep the
            // user's cursor position.
            Selection.setSelection(searchTextEditable, searchTextEditable.length());
            showFragmentByTag(searchResultFragment.getFragmentTag());
            ((SearchResultFragment) searchResultFragment).setSearchKey(key);
            // History is saved before updateHistory so the main page's refresh can include this
            // key.
            SearchHistoryDatabase.getInstance(getApplicationContext()).saveSearchKey(key);
            if (searchMainFragment != null)
                ((SearchMainFragment) searchMainFragment).updateHistory();
        }

    }

    /**
     * Matches the tag against each fragment's tag in turn and shows the first match over the
     * visible fragment; a tag matching none does nothing.
     */
    synchronized void showFragmentByTag(String tag) {
        if (tag.equals(searchMainFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchMainFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(searchRelevanceFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchRelevanceFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(searchResultFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchResultFragment, false, 0, 0, 0, 0);
        }

    }
}
