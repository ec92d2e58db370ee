/*
 * Shows one topic's app list under a header view, backed by SpacialTopicPresenter, which reports
 * back through the SpacialTopicView methods. The topic id comes from the start() intent; without
 * it the screen shows a toast and finishes before any views are set up. Data loads in three ways:
 * the first load and the reload button, pull-to-refresh through the PtrHandler callbacks, and
 * loading more at the list's end through onLoad. All three end in onTopicLoaded, which clears or
 * fills the adapter and sets the list's load state. The screen can also be closed by a swipe,
 * which skips the exit animation, and it redraws the list on download and data-change bus events.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldato.android.activity.base.SwipeBackActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.fragment.list.adapter.AppListAdapter;
import com.seldato.tutu.list.widget.view.ProgressLoadView;
import com.seldato.tutu.market.download.DownloadEvent;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.model.DataChangedEvent;
import com.seldato.tutu.model.SpacialTopic;
import com.seldato.tutu.model.TutuApplication;
import com.seldato.tutu.presenter.SpacialTopicPresenter;
import com.seldato.tutu.views.SpacialTopicView;
import com.seldato.tutu.widget.pullview.DispatchPrtFrameLayout;
import com.seldato.tutu.widget.view.PullUpListView;
import com.seldato.tutu.widget.view.SildingFinishLayout;
import com.seldato.tutu.widget.view.SpacialTopicHeadView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuSpacialTopicActivity extends SwipeBackActivity implements View.OnClickListener, SpacialTopicView,
        PullUpListView.OnLoadListener, PtrHandler {
    
	private static final String EXTRA_SPACIAL_ID = "extra_spacial_id";
	
    private AppListAdapter adapter;
    private ApkStatusChecker appConfig;
    private String spacialId;
    /**
     * Set by the swipe listener before finish(), so that finish skips the slide-out animation.
     */
    private boolean finishedBySwipe = false;

    private ProgressLoadView loadView;
    private SildingFinishLayout slidingLayout;
    private View slidingView;
    
    private SpacialTopicPresenter presenter;
    private SpacialTopicHeadView headView;
    private PullUpListView listView;
    protected DispatchPrtFrameLayout ptrFrame;
    
    @Override
    public int getLayoutResId() {
        return R.layout.app_spacial_topic_layout;
    }
    
    @Override
	public void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// Registration also happens when the id is missing and the views stay unset, which is why
		// the subscribers check for null first.
		EventBus.getDefault().register(this);
	}
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }

    @Override
    public void initView() {
        spacialId = getIntent().getStringExtra(EXTRA_SPACIAL_ID);
        // A missing or empty id ends the screen here; presenter, adapter and headView stay null,
        // which onDestroy and the bus handlers allow for.
        if(StringUtils.isEmpty(spacialId)){
            ToastHelper.getInstance().showTextRes(getApplicationContext(), R.string.load_fail);
            finish();
        }else{
            findViewById(R.id.spacial_topic_top_widget_back).setOnClickListener(this);
            findViewById(R.id.spacial_topic_write_comment).setOnClickListener(this);
            findViewById(R.id.spacial_topic_all_comment).setOnClickListener(this);

            presenter = new SpacialTopicPresenter(this);
            appConfig = ((TutuApplication)getBaseApplication()).getMarketHelper();

            loadView = (ProgressLoadView)findViewById(R.id.tutu_loading_layout);
            slidingView = findViewById(R.id.spacial_topic_silding_view);

            ptrFrame = (DispatchPrtFrameLayout)findViewById(R.id.store_house_ptr_frame);

            listView = (PullUpListView)findViewById(R.id.tutu_home_list);
            adapter = new AppListAdapter(this,R.layout.tutu_app_list_item_layout,appConfig);
            listView.setAdapter(adapter);
            
            headView = SpacialTopicHeadView.inflate(getLayoutInflater());
            // The header is added once here; onTopicLoaded later removes it or adds it back,
            // depending on whether the topic has a spacialClass.
            listView.addHeaderView(headView);
            
            listView.setOnLoadListener(this);
            ptrFrame.setPtrHandler(this);
            ptrFrame.b(true);
            ptrFrame.d();
            listView.setLoadState(3);
            
            initSlidingLayout();
            initLoadView();
            
            // The first load is a refresh, so onTopicLoaded clears the adapter before adding apps.
            loadData(true);
        }
    }
    
    void initSlidingLayout(){
        slidingLayout = (SildingFinishLayout)findViewById(R.id.spacial_topic_root);
        slidingLayout.setTouchView(slidingView);
        slidingLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finishedBySwipe = true;
                finish();
            }
        });
    }
    
    void initLoadView(){
        loadView.setOnLoadFailedClickListener(new ProgressLoadView.OnLoadFailedClickListener() {
            @Override
            public void onReloadClick() {
                loadData(true);
            }
        });
    }
    
    void loadData(boolean isRefresh){
        // The first argument is true here and in onRefreshBegin; only onLoad passes false.
        presenter.loadTopic(true, spacialId, isRefresh);
    }
    
    public static void start(Activity activity,String spacialId){
		Intent intent = new Intent(activity,TutuSpacialTopicActivity.class);
		intent.putExtra(EXTRA_SPACIAL_ID, spacialId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

    @Override
    public void finish() {
        super.finish();
        if(finishedBySwipe){
            // A screen closed by swiping shuts with no animation; other closes use the slide-out
            // pair that mirrors start().
            overridePendingTransition(0, 0);
        }else{
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the header is not created when the activity finishes without a topic id
        if (headView != null) {
            headView.recycleBitmap();
        }
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onLoad(PullUpListView view) {
    	// Requests more data with isRefresh false, so onTopicLoaded appends unless the returned
    	// page is 1.
    	presenter.loadTopic(false, spacialId,false);
    }
    
    @Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-to-refresh is allowed only when the library's default check says the content can be
		// pulled down.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
    
    @Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		presenter.loadTopic(true, spacialId,false);
	}

	@Override
	public void onTopicLoaded(boolean isSuccess, SpacialTopic spacialTopic) {
		// On failure the list gets load state 4 and ptrFrame.d() is called; the adapter keeps its
		// current items.
		if(!isSuccess){
			listView.setLoadState(4);
			ptrFrame.d();
		}else{
			// A topic with a spacialClass shows the header, adding it back if an earlier refresh
			// removed it; a refresh without one removes the header.
			if(spacialTopic.spacialClass != null){
				if(listView.getHeaderViewsCount() == 0){
					listView.addHeaderView(headView);
				}
				headView.setSpacialClass(spacialTopic.spacialClass);
			}else{
				if(spacialTopic.isRefresh){
					if(listView.getHeaderViewsCount() >= 0){
						listView.removeHeaderView(headView);
					}
				}
			}
			
			// Data is replaced on a refresh or on page 1 and appended otherwise; e.g. a
			// non-refresh load of page 2 adds to the existing items.
			if(spacialTopic.isRefresh || spacialTopic.page == 1){
				adapter.clearData();
				ptrFrame.d();
			}
			
			adapter.addData(spacialTopic.apps);
			// Load state 3 is set for an empty list and once totalCount is reached (e.g.
			// totalCount 20 with 20 items loaded); otherwise the state is 1.
			if(adapter.getCount() == 0){
				listView.setLoadState(3);
			}else{
				listView.setLoadState(1);
				if(spacialTopic.totalCount <= adapter.getCount()){
					listView.setLoadState(3);
				}
			}
		}
	}

	@Override
	public void showTip(String tip) {
		ToastHelper.getInstance().showText(getApplicationContext(),tip);
	}

	@Override
	public void showLoading() {
		// Hides the pull frame and list behind the progress view in load state 1; showContent
		// reverses these visibility changes.
		ptrFrame.setVisibility(View.INVISIBLE);
		loadView.setLoadState(1);
        loadView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
	}

	@Override
	public void showContent() {
		ptrFrame.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.spacial_topic_top_widget_back){
            finish();
        }else if(v.getId() ==  R.id.spacial_topic_write_comment || v.getId() == R.id.spacial_topic_all_comment){
        	// Both comment buttons open the same comments screen for this topic id.
        	SpacialWriteCommentsActivity.start(TutuSpacialTopicActivity.this,spacialId);
        }
	}
	
	@Subscribe
    public void onDownloadChanged(DownloadEvent entity){
        // Any download change redraws the list; the null check covers a screen that finished early
        // because the id was missing.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
	
	@Subscribe
    public void onDataChanged(DataChangedEvent dataChangedEvent){
        // appConfig and adapter are assigned in the same branch of initView, so checking appConfig
        // also guards the adapter.
        if(appConfig != null){
            adapter.notifyDataSetChanged();
        }
    }
}
