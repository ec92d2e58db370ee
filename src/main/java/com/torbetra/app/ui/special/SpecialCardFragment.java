/*
 * Shows one app from a ListAppBean as a card and routes taps on it. newInstance puts the bean in
 * the arguments. initView reads it back, looks up and wires the card's views, then binds the
 * bean's fields into them, so the bean is read before binding. Taps on the card body or the
 * description open the app detail screen with the bean. A category tap opens an app list for the
 * bean's first tag and category code.
 */
package com.torbetra.app.ui.special;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuListAppActivity;
import com.umeng.analytics.MobclickAgent;

public class SpecialCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null when the fragment has no arguments or no "app_info" entry; bindListAppInfo then leaves
     * every view as the layout drew it.
     */
    private ListAppBean listAppBean;
    private TextView titleView;
    private DownloadButton downloadButton;
    private ImageView headerImageView;
    private TextView starView;
    private TextView categoryView;
    private TextView sizeView;
    private TextView descView;

    /**
     * The bean travels under the "app_info" key, which readListAppInfo reads back. Both sides must
     * use the same key.
     */
    public static SpecialCardFragment newInstance(ListAppBean appInfo) {
        SpecialCardFragment fragment = new SpecialCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("app_info", appInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        readListAppInfo();
        // The card's root layout and the description share onClick, and both lead to the detail
        // screen.
        findViewById(R.id.tutu_special_app_card_layout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tutu_special_app_card_title);
        downloadButton = (DownloadButton) findViewById(R.id.tutu_special_app_card_download);
        // The download button gets the host activity before binding, which later gives it the bean
        // as its tag and resets it.
        downloadButton.setActivity(getActivity());
        headerImageView = (ImageView) findViewById(R.id.tutu_special_app_card_image);
        starView = (TextView) findViewById(R.id.tutu_special_app_card_score);
        AppUtils.setCustomTypeface(starView);
        categoryView = (TextView) findViewById(R.id.tutu_special_app_card_category);
        sizeView = (TextView) findViewById(R.id.tutu_special_app_card_size);
        AppUtils.setCustomTypeface(sizeView);
        descView = (TextView) findViewById(R.id.tutu_special_app_card_desc);
        descView.setOnClickListener(this);
        // Binding runs last, after every view field is assigned, because bindListAppInfo writes to
        // all of them.
        bindListAppInfo();
    }

    private void readListAppInfo() {
        Bundle data = getArguments();
        if (data != null) {
            listAppBean = data.getParcelable("app_info");
        }
    }

    private void bindListAppInfo() {
        if (listAppBean != null) {
            downloadButton.setTag(listAppBean);
            downloadButton.reset();
            titleView.setText(listAppBean.getAppName());
            starView.setText(listAppBean.getScore());
            // Only the first tag is shown; with no tags the category text is left as is.
            if (!listAppBean.getAppTags().isEmpty()) {
                categoryView.setText("# " + listAppBean.getAppTags().get(0));
            }
            sizeView.setText(StringUtils.formatFileSize(listAppBean.getFileSize()));
            descView.setText(listAppBean.getDesc());
            // The category listener is attached only when a bean is present, so without one a
            // category tap reaches no handler here.
            categoryView.setOnClickListener(this);
            if (!AppUtils.isEmpty(listAppBean.getCoverUrl())) {
                // The corner radius is read from a dimension resource as whole pixels and passed
                // to the image loader along with the cover URL and a background drawable resource.
                int round = getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round);
                // The image load is wrapped in the callback given to TokenChecker.refreshToken, so
                // the cover is requested from inside that callback rather than directly here.
                TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithSize(headerImageView, round, 3, listAppBean.getCoverUrl(), R.drawable.tutu_special_app_card_image_background));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_special_app_card_category) {
            // With a blank category code or no tags, a category tap does nothing. Otherwise the
            // first tag and the code are passed on.
            if (!AppUtils.isBlank(listAppBean.getCategoryCode()) && !listAppBean.getAppTags().isEmpty()) {
                TutuListAppActivity.startAppListActivity(getActivity(), listAppBean.getAppTags().get(0), listAppBean.getCategoryCode(), "code_category");
            }
        } else if (v.getId() == R.id.tutu_special_app_card_layout || v.getId() == R.id.tutu_special_app_card_desc) {
            // An analytics event is logged before the detail activity starts, for both the card
            // body and the description.
            MobclickAgent.onEvent(getActivity(), "tutu3_event_102");
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), listAppBean);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_special_detail_app_card_layout;
    }
}
