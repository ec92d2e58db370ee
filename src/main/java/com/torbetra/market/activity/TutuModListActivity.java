/*
 * Shows the mod list on top of the shared home list activity, loading it through
 * ListTypePresenter. Each list action calls the base version first and then loads in a mode: 0 for
 * the first load and retry, 1 for pull-to-refresh and 2 for load more. finish adds a
 * slide-out-right animation.
 */
package com.torbetra.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.ListTypePresenter;
import com.umeng.analytics.MobclickAgent;

public class TutuModListActivity extends TutuHomeBaseListActivity {

    private ListTypePresenter modListPresenter;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");
        // The presenter must exist before loadList(0) on the next line.
        modListPresenter = new ListTypePresenter(this, this);
        modListPresenter.loadList(0);
        setTitle(getResources().getString(R.string.mod));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached once the activity is destroyed.
        modListPresenter.detachView();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        modListPresenter.loadList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        modListPresenter.loadList(1);
    }

    @Override
    public void onRetry(Object param) {
        super.onRetry(param);
        modListPresenter.loadList(0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

}
