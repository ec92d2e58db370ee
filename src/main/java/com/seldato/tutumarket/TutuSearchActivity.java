/*
 * Search screen that swaps three fragments in one container: history while the box is empty,
 * suggestions while the user types, and results after a search is submitted. The text watcher
 * picks history or suggestions on each edit. search() sets the box text itself and uses the
 * ignoreNextChange flag to keep that change from reopening suggestions. Searches are submitted
 * from the IME search action or the search button through submitSearch, which falls back to the
 * hint keyword passed in by start(). Each search also records the keyword through
 * SearchHistoryManager and refreshes the history fragment.
 */
package com.seldato.tutumarket;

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

import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.fragment.base.ContentFragment;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.history.SearchHistoryManager;
import com.seldato.tutu.search.fragment.HistoryFragment;
import com.seldato.tutu.search.fragment.ResultFragment;
import com.seldato.tutu.search.fragment.SuggestFragment;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

public class TutuSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for the hint keyword; start() writes it and onInit reads it, so both must
     * use this constant.
     */
    private static final String EXTRA_SEARCH_KEY = "exrta_search_key";
    private ContentFragment historyAdapter;
    private ContentFragment suggestAdapter;
    private ContentFragment resultAdapter;
    
    private EditText searchEdit;
    /**
     * Set by search() just before setText so that the resulting onTextChanged call skips loading
     * suggestions; the watcher flips it back afterwards.
     */
    private boolean ignoreNextChange = false;

    private String keyword;
    
    @Override
    protected int getFragmentContainerId() {
        return R.id.tutu_search_public_frame;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_search_layout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        if(getIntent() != null){
            // Stored for initViews, which shows it as the edit hint; submitSearch later uses that
            // hint as the query when the box is empty.
            keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.search_widget_back).setOnClickListener(this);
        findViewById(R.id.search_widget_start_search_btn).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_widget_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        if(!StringUtils.isEmpty(keyword)){
            searchEdit.setHint(keyword);
        }

        historyAdapter = new HistoryFragment();
        suggestAdapter = new SuggestFragment();
        resultAdapter = new ResultFragment();

        // History is shown first because the edit box starts empty.
        showAdapter(historyAdapter.getFragmentName());

        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	hideSoftInput(searchEdit.getWindowToken());
                    submitSearch();
                    result = true;
                }
                return result;
            }
        });
    }
    
    /**
     * show the fragment matching the given name
     */
    void showAdapter(String name){
        // Names are compared with each fragment's own getFragmentName; an unknown name leaves the
        // current fragment in place.
        if(name.equals(historyAdapter.getFragmentName())){
            switchFragment(getFragmentHost(), historyAdapter,false,0,0,0,0);
        }else if (name.equals(suggestAdapter.getFragmentName())){
            switchFragment(getFragmentHost(),suggestAdapter,false,0,0,0,0);
        }else if (name.equals(resultAdapter.getFragmentName())){
            switchFragment(getFragmentHost(),resultAdapter,false,0,0,0,0);
        }
    }
    
    public void showHistory() {
        switchFragment(getFragmentHost(), historyAdapter,false,0,0,0,0);
    }

    public void search(String capturedText) {
        // An empty keyword only shows a toast; no fragment is switched and nothing is stored.
        if(StringUtils.isEmpty(capturedText)){
            ToastHelper.getInstance().showTextRes(getBaseContext(), R.string.keyword_null);
        }else{
            // The flag must be set before setText, because setText calls onTextChanged
            // synchronously and would otherwise put suggestions over the results.
            this.ignoreNextChange = true;
            searchEdit.setText(capturedText);

            if(suggestAdapter != null){
                ((SuggestFragment)suggestAdapter).clearSuggestions();
            }

            Editable etext = searchEdit.getText();
            // Moves the cursor to the end of the inserted keyword, e.g. to position 4 after
            // "maps".
            Selection.setSelection(etext, etext.length());

            // The result fragment is switched in before startSearch is called on it.
            showAdapter(resultAdapter.getFragmentName());
            ((ResultFragment)resultAdapter).startSearch(capturedText);
            SearchHistoryManager.getInstance(getApplicationContext()).addKeyword(capturedText);
            if(historyAdapter != null){
                ((HistoryFragment)historyAdapter).refreshHistory();
            }
        }
    }

    /**
     * 搜索界面中编辑框字符改变监听器,即联想监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the edit box's current content; empty content always brings back history,
            // whatever the flag holds.
            String trimContent = searchEdit.getText().toString();
            if (StringUtils.isEmpty(trimContent)) {
                showAdapter(historyAdapter.getFragmentName());
            } else {
                if (!ignoreNextChange) {
                    showAdapter(suggestAdapter.getFragmentName());
                    ((SuggestFragment)suggestAdapter).loadSuggestions(searchEdit.getText().toString());
                } else {
                    // Consumes the flag set by search(): only the change caused by its setText is
                    // skipped, and later typing loads suggestions again.
                    ignoreNextChange = !ignoreNextChange;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static void start(Activity activity,String hintKeyword){
        Intent intent = new Intent(activity,TutuSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY, hintKeyword);
        activity.startActivity(intent);
        // Slide-in animation, paired with the reverse slide played in finish().
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void submitSearch() {
	    String capturedText = searchEdit.getText().toString();
	    // Uses the typed text, or the hint when the box is empty; with neither, a toast is shown
	    // and no search runs.
	    if (StringUtils.isEmpty(capturedText)  ) {
	        if (searchEdit.getHint() == null) {
	            ToastHelper.getInstance().showTextRes(getBaseContext(), R.string.keyword_null);
	        } else {
	            capturedText = searchEdit.getHint().toString();
	        }
	    }
	    if(!StringUtils.isEmpty(capturedText)){
	        search(capturedText);
	    }
	}

    @Override
    public void onClick(View v) {
    	// The keyboard is hidden on any click, before the clicked view is identified.
    	hideSoftInput(searchEdit.getWindowToken());
        if(v.getId() == R.id.search_widget_back){
            finish();
        }else if(v.getId() == R.id.search_widget_start_search_btn){
            FlurryAgent.logEvent("搜索-搜索按钮");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_33");
            submitSearch();
        }
    }
}
