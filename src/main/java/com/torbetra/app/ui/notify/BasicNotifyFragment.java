/*
 * Shows a paged notification list whose category each subclass supplies through getNotifyType,
 * driving a NotifyPresenter and receiving its results through the NotifyView callbacks. Loads go
 * out with pull type 0 on first display and on retry, 1 on pull-to-refresh and 2 on load-more.
 * bindNotify then replaces or appends rows and decides whether more pages may be requested. Each
 * bind posts a NotifyDataChangedEvent on the default EventBus.
 */
package com.torbetra.app.ui.notify;

import common.event.bus.notify.NotifyDataChangedEvent;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AppNotifyHelper;
import com.torbetra.app.common.bean.NotifyMsgBean;
import com.torbetra.app.presenter.NotifyPresenter;
import com.torbetra.app.view2.NotifyView;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.NotifyNetResult;
import com.torbetra.market.activity.TutuNotifyMessageDetailActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BasicNotifyFragment extends BaseListFragment implements NotifyView {

    private NotifyPresenter notifyPresenter;

    /**
     * Category string sent with every load request in this class, so all four request paths ask
     * for the same category.
     */
    public abstract String getNotifyType();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        notifyPresenter = new NotifyPresenter(this);
        // Load-more stays off until the first bindNotify brings a full page.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        notifyPresenter.loadNotify(getNotifyType(), 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        notifyPresenter.loadNotify(getNotifyType(), 1);
    }

    @Override
    public void onLoadMoreRequested() {
        notifyPresenter.loadNotify(getNotifyType(), 2);
    }

    @Override
    public void onRetry(Object data) {
        notifyPresenter.loadNotify(getNotifyType(), 0);
    }

    @Override
    public void onItemClick(View v, ViewHolder holder, int position) {
        super.onItemClick(v, holder, position);
        if (holder.getItemViewType() == R.layout.tutu_app_notify_item_layout) {
            // The row at the clicked position is read as an AppNotifyHelper, and its message id
            // and plate open the detail screen.
            NotifyMsgBean notifyMsgBean = (AppNotifyHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuNotifyMessageDetailActivity.StartMessageDetailActivity(getActivity(), notifyMsgBean.getMsgId(), notifyMsgBean.getNotifyPlate());
        }
    }

    @Override
    public void showGetNotifyProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void showGetNotifyError(String msg) {
        showLoadListError(msg);
    }

    @Override
    public void bindNotify(NotifyNetResult bean) {
        // A current page of 1 or less means a fresh load or refresh, so the pull header is closed
        // and old rows are dropped before the new ones are added.
        if (bean.getCurrentPage() <= 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (bean.getNotifyHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.getNotifyHelpers());
        }
        // Set back to normal first, so that a full page re-enables load-more even after an earlier
        // short page turned it off.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page shorter than 30 rows is taken as the last one: with 12 rows load-more is switched
        // off, while with exactly 30 it stays on.
        if (bean.getNotifyHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        EventBus.getDefault().post(new NotifyDataChangedEvent());
    }

    @Override
    public void hideGetNotifyProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached only after the superclass has finished its own teardown.
        notifyPresenter.detachView();
    }
}
