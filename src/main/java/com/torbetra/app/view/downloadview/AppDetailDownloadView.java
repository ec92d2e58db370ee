/*
 * Renders a progress bar as a download button whose centered label names the app's download state,
 * with the part of the label over the filled progress drawn white and the rest in the configured
 * text color. The state comes from onDownloadEvent, which reads the ListAppBean set as the view's
 * tag, asks the application model for the app status, looks up the matching DownloadInfo in
 * DownloadFacade and picks one show method. Each show method sets statusText and sometimes the
 * progress, then invalidates so onDraw repaints. The view receives DownloadTag and PackageEvent
 * events through EventBus only while attached to a window, and refresh lets callers rerun the same
 * decision without an event.
 */
package com.torbetra.app.view.downloadview;

import app.event.bus.bean.PackageEvent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.AppInfoBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDetailDownloadView extends ProgressBar {

    // region Fields

    private static final float DEFAULT_TEXT_SIZE = 10;

    /**
     * Read from index 0 of the AppDetailDownloadView styleable, green when absent; drawMaskedText
     * puts the paint back to this color after painting its white overlay.
     */
    private int textColor;
    /**
     * Read from index 1 of the styleable as a dimension, 10 when absent.
     */
    private float textSize;                 //字体大小
    private Paint paint;
    private Rect textBounds;                //文字范围
    /**
     * SRC_IN mode, set on the paint only while the progress rectangle is drawn onto the offscreen
     * bitmap, so the rectangle keeps just the pixels where glyphs already are.
     */
    private PorterDuffXfermode xfermode;
    /**
     * Label drawn by onDraw; only initPaint and the show methods assign it, and each show method
     * follows the assignment with invalidate.
     */
    private String statusText;

    /**
     * Passed to the DownloadClickListener built in setTag; only the value held at that moment
     * reaches the listener.
     */
    private Activity activity;

    /**
     * Recomputed at every onDraw from width and progress, then read by drawMaskedText as the right
     * edge of the white overlay.
     */
    private float progressWidth;            //当前下载进度像素

    private enum ButtonState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, INSTALL, UN_ZIP, OPEN, UPDATE, PAUSE, ERROR
    }

    //endregion

    //region Constructor

    public AppDetailDownloadView(Context context) {
        this(context, null);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * The array is recycled in finally so it is released even if a read throws; initPaint must run
     * after the reads because it copies textColor and textSize into the paint.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = obtainAttributes(context, attrs,
                R.styleable.AppDetailDownloadView);
        if(typedArray != null) {
            try {
                textColor = typedArray.getColor(0,
                        Color.GREEN);
                textSize = typedArray.getDimension(1,
                        DEFAULT_TEXT_SIZE);
            } finally {
                typedArray.recycle();
            }
        }
        initPaint();
    }

    /**
     * Overridable hook for fetching styled attributes, with no default style attribute and no
     * default style resource.
     */
    protected TypedArray obtainAttributes(Context context,
                                          AttributeSet attrs,
                                          int[] attrsId){
        return context.obtainStyledAttributes(attrs, attrsId, 0, 0);
    }

    /**
     * Builds the paint and mask mode, sets the starting label and then resolves the state; called
     * from the constructor, the view has no tag yet, so refreshStatus ends at the get label.
     */
    public void initPaint() {
        textBounds = new Rect();
        // 抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // 两Graphic相交的地方只绘制后一个Graphic.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The paint starts with no transfer mode so the plain text pass draws normally;
        // drawMaskedText turns SRC_IN on only for its overlay.
        paint.setXfermode(null);
        paint.setTextAlign(Paint.Align.LEFT);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        statusText = getStringRes(R.string.download_button_status_get);
        refreshStatus();
    }

    //endregion

    //region Lifecycle

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps the calls paired; EventBus throws if
        // an object is registered twice, and a detached view stops receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    // endregion

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer arithmetic on a 0 to 100 scale: width 300 and progress 40 give 120 px, while
        // width 301 and progress 33 give 9933 / 100 = 99 px.
        progressWidth = getWidth() * getProgress() / 100;

        // Bounds are measured from the baseline, so with top -14 and bottom 0 the centerY is -7,
        // and in a 40 px tall view the baseline lands at 20 + 7 = 27, centering the text
        // vertically.
        paint.getTextBounds(statusText, 0, statusText.length(), textBounds);
        int dx = getWidth() / 2 - textBounds.centerX();
        int dy = getHeight() / 2 - textBounds.centerY();

        // A fresh bitmap the size of the view holds the copy of the label that the progress
        // rectangle recolors.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        drawMaskedText(canvas, dx, dy, statusText, bitmap, bitmapCanvas);
    }

    /**
     * 新下载
     */
    private void showGetState() {
        // Show methods that set progress to max make progressWidth the full width, so the whole
        // label turns white; the others keep the progress as last set.
        setProgress(getMax());
        statusText = getStringRes(R.string.download_button_status_get);
        invalidate();
    }

    /**
     * 安装
     */
    private void showInstallState()  {
        setProgress(getMax());
        statusText = getStringRes(R.string.download_button_status_install);
        invalidate();
    }

    /**
     * 加载中
     */
    private void showLoadingState()  {
        statusText = getStringRes(R.string.download_button_status_loading);
        invalidate();
    }

    /**
     * 暂停
     */
    private void showPauseState()  {
        statusText = getStringRes(R.string.download_button_status_pause);
        invalidate();
    }

    /**
     * 已安装
     */
    private void showOpenState()  {
        setProgress(getMax());
        statusText = getStringRes(R.string.download_button_status_open);
        invalidate();
    }

    /**
     * 继续
     */
    private void showResumeState()  {
        statusText = getStringRes(R.string.download_button_status_resume);
        invalidate();
    }


    /**
     * 重试
     */
    private void showRetryState()  {
        statusText = getStringRes(R.string.download_button_status_retry);
        invalidate();
    }

    /**
     * 解压
     */
    private void showUnzipState()  {
        setProgress(getMax());
        statusText = getStringRes(R.string.download_button_status_unzip);
        invalidate();
    }

    /**
     * 解压中
     */
    private void showUnzippingState()  {
        statusText = getStringRes(R.string.download_button_status_unzipping);
        invalidate();
    }

    /**
     * 更新
     */
    private void showUpdateState()  {
        setProgress(getMax());
        statusText = getStringRes(R.string.download_button_status_update);
        invalidate();
    }

    /**
     * 等待中
     */
    private void showWaitState()  {
        statusText = getStringRes(R.string.download_button_status_wait);
        invalidate();
    }

    //region util

    /**
     * 先在canvas画出文字，再在bitmapCanvas画出文字并按进度用SRC_IN叠加白色矩形，
     * 最后把bitmap画到canvas上
     */
    private void drawMaskedText(Canvas canvas,
                                int dx,
                                int dy,
                                String text,
                                Bitmap bitmap,
                                Canvas bitmapCanvas) {
        //全部设置为文字颜色
        paint.setColor(textColor);
        // This pass paints the whole label in textColor on the view canvas; the bitmap copy drawn
        // over it changes only where the overlay lands.
        canvas.drawText(text, dx, dy, paint);
        //使用目标BitmapCanvas画出真实的Graphic
        bitmapCanvas.drawText(text, dx, dy, paint);
        //用进度矩形覆盖文字字形
        paint.setXfermode(xfermode);
        // Under SRC_IN the white rectangle survives only where the bitmap already holds glyph
        // pixels, so the label from x 0 to progressWidth becomes white.
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRect(new RectF(0, 0, progressWidth, getHeight()), paint);
        //绘制遮罩Graphic
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The same paint draws the next frame's plain text, so leaving SRC_IN or white on it would
        // change that first pass.
        paint.setXfermode(null);
        paint.setColor(textColor);
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    //endregion

    //region DownloadBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(final DownloadTag tag) {
        Object tagObject = getTag();
        // Only a ListAppBean tag can be matched against downloads; any other tag, or none, gets
        // the get label at the end.
        if(tagObject != null && tagObject instanceof ListAppBean) {
            ListAppBean itemBean = (ListAppBean) tagObject;

            String url = itemBean.getGetUrl();
            // Status 1 from the model shows the open label without consulting the downloader;
            // status 2 matters only when no task exists, choosing update over get.
            int getAppStatus = TutuApplication.getInstance().getTutuModel().getAppStatus(
                    itemBean.getPackageName(), itemBean.getOfficialSign(),
                    itemBean.getAppSignature(), itemBean.getVersionCode());
            if(getAppStatus == 1) {
                showOpenState();
            } else {
                DownloadInfo info;
                // An item without a URL is looked up by app id, otherwise by its URL.
                if(url.isEmpty()) {
                    info = DownloadFacade.getInstance().findByAppId(itemBean.getAppId());
                    // An address pushed later is on the task: the item takes it, so the view
                    // follows that task's events, which are keyed by it.
                    if(info != null) itemBean.setGetUrl(url = info.getDownloadUrl());
                } else {
                    info = DownloadFacade.getInstance().findByUrl(url);
                }
                // With no task the bar is emptied and one of the two start labels is shown.
                if(info == null) {
                    setProgress(0);
                    if(getAppStatus == 2) {
                        showUpdateState();
                    } else {
                        showGetState();
                    }
                    return;
                }

                DownloadTag downloadTag;
                // A null tag comes from refresh, refreshStatus or a package event; a tag is built
                // from the task's current status, keyed by app id when the task has no URL and by
                // URL otherwise, so the matching below treats it like a real event.
                if(tag == null) {
                    if(info.getDownloadUrl().isEmpty()) {
                        downloadTag = new DownloadTag(info.getStatus(), info.getAppId(), info, false);
                    } else {
                        downloadTag = new DownloadTag(info.getStatus(), info.getDownloadUrl(), info, false);
                    }
                } else {
                    downloadTag = tag;
                }
                // EventBus delivers every DownloadTag to every registered view, so events for
                // other items are dropped: a task without a URL must match by app id, and every
                // event must then pass isMatch against the item URL.
                boolean matches = StringUtils.isEqual(itemBean.getAppId(), (String)downloadTag.getData());
                if(!matches && info.getDownloadUrl().isEmpty()) {
                    return;
                }
                matches = StringUtils.isMatch(url, (String)downloadTag.getData());
                if(!matches) {
                    return;
                }

                // A URL the facade reports as waiting shows the wait label whatever the event
                // type.
                if(DownloadFacade.getInstance().isWaitingUrl(url)) {
                    showWaitState();
                } else {
                    if(downloadTag.getType() == 6) {
                        // Float division: progress 30 of length 120 gives 0.25 * 100 = 25; a zero
                        // length gives NaN or infinity, which the int cast turns into 0 or
                        // Integer.MAX_VALUE.
                        setProgress((int)((float)downloadTag.getInfo().getProgress() / downloadTag.getInfo().getFileLength() * 100));
                        showResumeState();
                    } else if(downloadTag.getType() == 2
                            || downloadTag.getType() == 3) {
                        showLoadingState();
                    } else if(downloadTag.getType() == 4) {
                        setProgress((int)((float)downloadTag.getInfo().getProgress() / downloadTag.getInfo().getFileLength() * 100));
                        showPauseState();
                    } else if(downloadTag.getType() == 5) {
                        // For this type the file type decides between the install and unzip
                        // labels.
                        if(StringUtils.isEqual(downloadTag.getInfo().getFileType(), "apk")) {
                            showInstallState();
                        } else {
                            showUnzipState();
                        }
                    } else if(downloadTag.getType() == 1) {
                        showWaitState();
                    } else if(downloadTag.getType() == 7
                            || downloadTag.getType() == 10
                            || downloadTag.getType() == 11) {
                        showGetState();
                    } else if(downloadTag.getType() == 15
                            || downloadTag.getType() == 14
                            || downloadTag.getType() == 13) {
                        // The label is set first, then the progress taken from the task's unzip
                        // progress rather than from the progress to length ratio.
                        showUnzippingState();
                        setProgress(info.getUnzipProgress());
                    } else if(downloadTag.getType() == 16) {
                        showRetryState();
                    } else if(downloadTag.getType() == 17) {
                        showInstallState();
                    } else {
                        showGetState();
                    }
                }
            }
        } else {
            showGetState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(final PackageEvent event) {
        // Events with an empty package name, or for another package, are ignored; a match reruns
        // the whole decision with a null tag, so the model's app status is read again.
        if(!StringUtils.isEmpty(event.getPackageName())) {
            Object tagObject = getTag();
            if(tagObject != null && tagObject instanceof ListAppBean) {
                AppInfoBean openBean = (ListAppBean) tagObject;
                if(StringUtils.isEqual(event.getPackageName(), openBean.getPackageName())) {
                    onDownloadEvent(null);
                }
            }
        }
    }

    /**
     * Must be called before setTag, since only setTag reads this field.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // From API 24 the bar animates to the new value; older versions jump to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            super.setProgress(progress, true);
        }else{
            super.setProgress(progress);
        }
    }

    @Override
    public void setTag(Object tag) {
        // Each ListAppBean tag installs a new click listener but leaves the label unchanged;
        // callers use refresh to update it.
        super.setTag(tag);
        if(tag != null && tag instanceof ListAppBean) {
            ListAppBean itemBean = (ListAppBean) tag;
            setOnClickListener(new DownloadClickListener(activity,
                            TutuApplication.getInstance().getTutuModel(), itemBean));
        }
    }

    //endregion

    /**
     * 更新状态
     */
    private void refreshStatus() {
        Object tagObject = getTag();
        if(tagObject != null && tagObject instanceof ListAppBean) {
            onDownloadEvent(null);
        } else {
            showGetState();
        }
    }

    /**
     * 外部调用刷新状态
     */
    public void refresh() {
        refreshStatus();
    }

}
