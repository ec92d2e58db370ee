/*
 * A progress bar drawn as a download button for the list item kept in its tag, whose label and
 * fill follow that app's install status and download task. EventBus task events, package events
 * for the item's package, size changes and refresh() are handled by onDownloadTaskEvent, or by the
 * get button directly when the tag holds no list item. The chosen show method sets the label,
 * sometimes fills the bar, and invalidates. onDraw paints a centered icon when the label is the
 * get text, or the label, turned white where the fill lies. The view is subscribed only while
 * attached, and setTag builds the click handler from the activity set before it.
 */
package com.torbetra.app.view.downloadview;

import app.event.bus.bean.PackageEvent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InsertDownloadView extends ProgressBar {
    /**
     * Current label; onDraw compares it with the get string to choose between drawing the icon and
     * drawing text.
     */
    private String text;
    private static final float DEFAULT_TEXT_SIZE = 10;
    private int textColor;
    private float textSize;
    private Paint paint;
    private Rect textBounds;
    private Bitmap pauseBitmap;
    /**
     * Only read by setTag when it builds the click listener; a later change does not reach a
     * listener already built.
     */
    private Activity activity;
    /**
     * SRC_IN mode: a white rectangle drawn with it keeps only pixels already covered by text,
     * which is how the filled part of the label turns white.
     */
    private PorterDuffXfermode xfermode;
    /**
     * Pixel width of the filled part, computed in onDraw and read by drawProgressText in the same
     * pass.
     */
    private float progressWidth;


    private enum ButtonState {
        UN_KNOW,//未知状态
        LOADING,
        WAIT,//等待中
        PROGRESS,//下载中
        DOWNLOAD,//开始下载
        INSTALL,//安装
        UN_ZIP,//解压
        OPEN,//打开应用
        UPDATE,//更新
        PAUSE,//暂停
        ERROR//错误状态
    }

    /**
     * Filling the bar to max shows a solid button; since text becomes the get string, onDraw draws
     * the icon rather than this text.
     */
    private void showGetButton() {
        setProgress(getMax());
        text = getString(R.string.download_button_status_get);
        invalidate();
    }

    private void showInstallButton() {

        setProgress(getMax());
        text = getString(R.string.download_button_status_install);
        invalidate();
    }

    /**
     * Loading, pause, resume, retry, wait and unzipping keep the current progress, so the fill
     * stays where the last event or setProgress call left it.
     */
    private void showLoadingButton() {

        text = getString(R.string.download_button_status_loading);
        invalidate();
    }

    private void showPauseButton() {

        text = getString(R.string.download_button_status_pause);
        invalidate();
    }


    private void showOpenButton() {

        setProgress(getMax());
        text = getString(R.string.download_button_status_open);
        invalidate();
    }

    private void showResumeButton() {

        text = getString(R.string.download_button_status_resume);
        invalidate();
    }

    private void showRetryButton() {

        text = getString(R.string.download_button_status_retry);
        invalidate();
    }


    private void showUnzipButton() {

        setProgress(getMax());
        text = getString(R.string.download_button_status_unzip);
        invalidate();
    }

    private void showUnzippingButton() {
        text = getString(R.string.download_button_status_unzipping);
        invalidate();
    }

    private void showUpdateButton() {

        setProgress(getMax());
        text = getString(R.string.download_button_status_update);
        invalidate();
    }

    private void showWaitButton() {
        text = getString(R.string.download_button_status_wait);
        invalidate();
    }


    /**
     * Draws the label twice: in textColor on the view, and on the offscreen bitmap, where a white
     * SRC_IN rectangle from 0 to progressWidth recolors only the text pixels under the fill.
     * Drawing that bitmap over the view leaves the label white over the filled part and textColor
     * beyond it.
     */
    private void drawProgressText(Canvas canvas, final int left, int bottom, String text, Bitmap bmp, Canvas mCanvas) {
        paint.setColor(textColor);
        canvas.drawText(text, left, bottom, paint);
        mCanvas.drawText(text, left, bottom, paint);
        paint.setXfermode(xfermode);
        paint.setColor(Color.WHITE);
        mCanvas.drawRect(new RectF(0, 0, progressWidth, getHeight()), paint);
        canvas.drawBitmap(bmp, 0, 0, null);
        // The paint is shared with later draws, so mode and color are restored; otherwise the next
        // label would be drawn with SRC_IN in white.
        paint.setXfermode(null);
        paint.setColor(textColor);

    }

    private String getString(int id) {
        return getResources().getString(id);

    }

    public InsertDownloadView(Context context) {
        this(context, null);
    }

    public InsertDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertDownloadView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainAttributes(context, attrs,
                R.styleable.AppDetailDownloadView
        );

        if (a != null) {
            try {
                // Index 0 of the styleable array is read as the text color, green by default, and
                // index 1 as the text size, 10 by default.
                textColor = a.getColor(
                        0, Color.GREEN);
                textSize = a.getDimension(
                        1,
                        DEFAULT_TEXT_SIZE);

            } finally {
                // Recycled in finally so the array is returned even if a read throws.
                a.recycle();
            }
        }

        // Must follow the reads above, because initPaint copies textColor and textSize into the
        // paint.
        initPaint();
    }

    private void refreshState() {

        Object tag = getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            showGetButton();
        } else {
            // A null event makes onDownloadTaskEvent rebuild the state from stored download data
            // instead of an incoming event.
            onDownloadTaskEvent(null);

        }
    }


    protected TypedArray obtainAttributes(Context context, AttributeSet attrs,
                                          int[] attrSet) {
        // Protected, so a subclass may override it; with no default style attribute or resource,
        // only the given attributes and the theme apply.
        return context.obtainStyledAttributes(attrs, attrSet, 0, 0);
    }


    public void initPaint() {
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(null);
        paint.setTextAlign(Paint.Align.LEFT);
        Typeface plain = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(plain);
        // Each call replaces the paint and resets the label to the get text, so a new view starts
        // by drawing the icon.
        text = getString(R.string.download_button_status_get);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister on detach, so the view only receives events while attached to
        // a window and is not kept by the bus afterwards.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Treats progress as a percentage in integer math: width 200 and progress 37 give 7400 /
        // 100 = 74 pixels.
        progressWidth = getWidth() * getProgress() / 100;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are relative to the baseline, with centerY negative above it: width 200 and
        // centerX 30 give left 70; height 60 and centerY -7 give a baseline at 37, centering the
        // glyphs.
        final int left = getWidth() / 2 - textBounds.centerX();
        final int bottom = getHeight() / 2 - textBounds.centerY();
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmp);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        // The get label appears as the icon centered in the view; every other label goes through
        // drawProgressText.
        if (text.equals(getString(R.string.download_button_status_get))) {
            canvas.drawBitmap(pauseBitmap, (getWidth() - pauseBitmap.getWidth()) / 2, (getHeight() - pauseBitmap.getHeight()) / 2, paint);
        } else {
            drawProgressText(canvas, left, bottom, text, bmp, mCanvas);

        }


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputing on a size change gives a newly laid-out or reused view its state before any
        // download event arrives.
        refreshState();

    }

    /**
     * Runs on the main thread for every DownloadTag posted, and with a null event when called
     * directly; the data checks below let only this item's events change the download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTag event) {
        Object tag = getTag();
        boolean notListApp = tag == null || !(tag instanceof ListAppBean);
        Log.e("TAG", "onDownloadTaskEvent: " + notListApp);
        if (notListApp) {
            showGetButton();
            return;
        }
        ListAppBean appBean = (ListAppBean) tag;
        // getGetUrl must be non-null, since isEmpty is called on it below; an empty address means
        // the task is looked up by app id.
        String getUrl = appBean.getGetUrl();
        //检查应用是否已安装过
        int installStatus = TutuApplication.getInstance().getTutuModel().getAppStatus(
                appBean.getPackageName(),
                appBean.getOfficialSign(), appBean.getAppSignature(),
                appBean.getVersionCode());
        // Status 1 from getAppStatus wins over any download task and shows open; status 2 matters
        // only when no task exists, where it shows update.
        if (installStatus == 1) {
            showOpenButton();
        } else {
            DownloadInfo tutuDownloadInfo = getUrl.isEmpty() ? DownloadFacade.getInstance().findByAppId(appBean.getAppId()) : DownloadFacade.getInstance().findByUrl(getUrl);
            // An address pushed later is on the task: the item takes it, so the view follows
            // that task's events, which are keyed by it.
            if (getUrl.isEmpty() && tutuDownloadInfo != null) appBean.setGetUrl(getUrl = tutuDownloadInfo.getDownloadUrl());
            // With no task, the event is not looked at: status 2 shows update and anything else
            // shows get.
            if (tutuDownloadInfo == null) {
                setProgress(0);
                if (installStatus == 2) {
                    this.showUpdateButton();
                } else {
                    this.showGetButton();
                }
                return;
            }
            // A direct call has no event, so one is built from the task's own status, keyed by its
            // address, or by its app id when the address is empty.
            if (event == null) {
                event = tutuDownloadInfo.getDownloadUrl().isEmpty() ? new DownloadTag(tutuDownloadInfo.getStatus(),
                        tutuDownloadInfo.getAppId(),
                        tutuDownloadInfo, false) : new DownloadTag(
                        tutuDownloadInfo.getStatus(),
                        tutuDownloadInfo.getDownloadUrl(),
                        tutuDownloadInfo, false);
            }
            // Proceeds when the event names this app id, or whenever the task has an address; then
            // only an event whose data matches the item's address, as StringUtils.matches decides,
            // changes the label.
            if (StringUtils.isEqual(appBean.getAppId(), (String) event.getData())
                    || !tutuDownloadInfo.getDownloadUrl().isEmpty()) {
                if (StringUtils.matches(getUrl, (String) event.getData())) {
                    // event.getType() holds the download task's status code
                    if (DownloadFacade.getInstance().isWaitingUrl(getUrl)) {
                        this.showWaitButton();
                    } else if (event.getType() == 6) {
                        // Downloaded bytes over file length as a percentage, divided in float so
                        // it does not throw on a zero length: 512 of 2048 gives 0.25 * 100 = 25.
                        setProgress((int) (((float) (event.getInfo().getProgress()) / event.getInfo().getFileLength()) * 100));
                        this.showResumeButton();
                    } else if (event.getType() == 2
                            || event.getType() == 3) {
                        this.showLoadingButton();
                    } else if (event.getType() == 4) {
                        setProgress((int) (((float) (event.getInfo().getProgress()) / event.getInfo().getFileLength()) * 100));
                        this.showPauseButton();
                    } else if (event.getType() == 5) {

                        // A finished apk gets install; any other file type is offered for
                        // unzipping.
                        if (StringUtils.isEqual(event.getInfo().getFileType(), "apk")) {
                            this.showInstallButton();
                        } else {
                            this.showUnzipButton();
                        }
                    } else if (event.getType() == 1) {
                        this.showWaitButton();
                    } else if (event.getType() == 7
                            || event.getType() == 10 || event.getType() == 11) {
                        this.showGetButton();
                    } else if (event.getType() == 15 || event.getType() == 14 || event.getType() == 13) {
                        // For these types the fill follows the task's unzip progress rather than
                        // the downloaded bytes.
                        showUnzippingButton();
                        setProgress(tutuDownloadInfo.getUnzipProgress());

                    } else if (event.getType() == 16) {
                        this.showRetryButton();
                    } else if (event.getType() == 17) {
                        this.showInstallButton();
                    } else {
                        this.showGetButton();
                    }

                }
            }
        }
    }


    /**
     * A package event naming this item's package rebuilds the state from stored data, so a change
     * in install status updates the label without any download event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        if (StringUtils.isEmpty(event.getPackageName())) {
            return;
        }
        Object tag = getTag();
        if (tag == null || !(tag instanceof ListAppBean)) {
            return;
        }
        ListAppBean appBean = (ListAppBean) tag;
        if (StringUtils.isEqual(event.getPackageName(), appBean.getPackageName())) {
            onDownloadTaskEvent(null);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // On API 24 and later the change is animated; older versions jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // A tag that is not a list item is stored but leaves any existing click listener in place.
        if (tag == null || !(tag instanceof ListAppBean)) return;
        ListAppBean appBean = (ListAppBean) tag;
        // Each set replaces the listener with one bound to this item; the label is not recomputed
        // here, which refresh() or a size change does.
        setOnClickListener(new DownloadClickListener(activity, TutuApplication.getInstance().getTutuModel(), appBean));
    }

    public void refresh() {
        refreshState();
    }
}
