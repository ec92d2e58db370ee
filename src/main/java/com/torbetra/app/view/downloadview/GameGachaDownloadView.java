/*
 * Draws a download button for a gacha game item as a ProgressBar whose fill follows download or
 * unzip progress and whose centred label names the next action. setTag binds a GameGachaItemHelper
 * and installs a DownloadClickListener. The shown state is recomputed by onDownloadEvent, which is
 * fed by EventBus DownloadTag events, by onPackageEvent for the item's package, and by refresh.
 * Each show*State method sets the label, and some also set the progress. Every show*State except
 * showGetState first calls stopAnimation, while showGetState swaps in a dedicated drawable and
 * starts a looping pulse. onDraw paints the label so that the part lying over the filled width
 * turns white.
 */
package com.torbetra.app.view.downloadview;

import app.event.bus.bean.PackageEvent;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.GameGachaItemHelper;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameGachaDownloadView extends ProgressBar {

    /**
     * The label painted by onDraw, replaced by each show*State method. It starts as the "get"
     * string in setupDrawing.
     */
    private String statusText;
    //绘制文字样式
    private static final float DEFAULT_TEXT_SIZE = 10;
    /**
     * Read from the styleable in initAttributes, falling back to DEFAULT_TEXT_SIZE when the
     * attribute is absent.
     */
    private float textSize;
    private int textColor;
    /**
     * 3dp, subtracted from the centred y position so the label sits slightly higher.
     */
    private int baselineOffset;

    /**
     * Recomputed at the start of each onDraw from the current width and progress.
     */
    private float fillWidth;
    private Paint paint;
    /**
     * Scale pulse started only by showGetState. It is cancelled by stopAnimation and paused or
     * resumed with window attachment.
     */
    private AnimatorSet pulseAnimator;
    private Rect textBounds;
    private PorterDuffXfermode xfermode;

    private Activity activity;

    public GameGachaDownloadView(Context context) {
        this(context, null);
    }

    public GameGachaDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction runs initAttributes and then setupDrawing. setupDrawing ends in refreshState,
     * and with no tag yet that shows the get state and starts the pulse.
     */
    public GameGachaDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Saves the progress drawable only on its first run, so stopAnimation always restores the
     * drawable from before the first swap. Progress is set to max so the whole button looks
     * filled.
     */
    private void showGetState() {
        setProgress(getMax());
        statusText = resolveString(R.string.download_button_status_get);
        if (defaultDrawable == null) {
            defaultDrawable = getProgressDrawable();
        }
        setProgressDrawable(getResources().getDrawable(R.mipmap.gacha_btn_download));
        pulseAnimator.start();
        invalidate();
    }

    private void showInstallState() {
        stopAnimation();
        setProgress(getMax());
        statusText = resolveString(R.string.download_button_status_install);
        invalidate();
    }

    /**
     * Unlike the states around it, loading resets progress to 0 rather than to max.
     */
    private void showLoadingState() {
        stopAnimation();
        setProgress(0);
        statusText = resolveString(R.string.download_button_status_loading);
        invalidate();
    }

    /**
     * Leaves progress as it is, so the caller sets it first. onDownloadEvent sets it before
     * calling this for type 4.
     */
    private void showPauseState() {
        stopAnimation();
        statusText = resolveString(R.string.download_button_status_pause);
        invalidate();
    }

    private void showOpenState() {
        stopAnimation();
        setProgress(getMax());
        statusText = resolveString(R.string.download_button_status_open);
        invalidate();
    }

    private void showResumeState() {
        stopAnimation();
        statusText = resolveString(R.string.download_button_status_resume);
        invalidate();
    }

    private void showRetryState() {
        stopAnimation();
        statusText = resolveString(R.string.download_button_status_retry);
        invalidate();
    }

    private void showUnzipState() {
        stopAnimation();
        setProgress(getMax());
        statusText = resolveString(R.string.download_button_status_unzip);
        invalidate();
    }

    private void showUnzippingState() {
        stopAnimation();
        statusText = resolveString(R.string.download_button_status_unzipping);
        invalidate();
    }

    private void showUpdateState() {
        stopAnimation();
        setProgress(getMax());
        statusText = resolveString(R.string.download_button_status_update);
        invalidate();
    }

    private void showWaitState() {
        stopAnimation();
        statusText = resolveString(R.string.download_button_status_wait);
        invalidate();
    }

    /**
     * The label is drawn in textColor on the canvas and also onto the offscreen bitmap. A white
     * rectangle from 0 to fillWidth is then drawn onto the bitmap with SRC_IN, which keeps only
     * the label pixels already there. Drawing the bitmap over the canvas turns the part of the
     * label inside the fill white.
     */
    private void drawTextWithFill(Canvas canvas, int x, int y, String text, Bitmap back, Canvas back_Canvas) {
        paint.setColor(textColor);

        canvas.drawText(text, x, y, paint);
        back_Canvas.drawText(text, x, y, paint);
        paint.setXfermode(xfermode);
        paint.setColor(0xffffffff);
        back_Canvas.drawRect(new RectF(0, 0, fillWidth, getHeight()), paint);
        canvas.drawBitmap(back, 0, 0, null);
        // Clears the transfer mode so later text draws are not composited.
        paint.setXfermode(null);

        paint.setColor(textColor);
    }

    private String resolveString(int resId) {
        return getResources().getString(resId);
    }

    private Drawable defaultDrawable;

    /**
     * Reads indexes 0 and 1 of the AppDetailDownloadView styleable as the text color and size, and
     * recycles the array in finally. setupDrawing must run after this, because the paint copies
     * textColor and textSize.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = obtainAttributes(context, attributeSet, R.styleable.AppDetailDownloadView);

        if (attr != null) {
            try {
                textColor = attr.getColor(0, 0xFF00ff00);
                textSize = attr.getDimension(1,
                        DEFAULT_TEXT_SIZE);
            } finally {
                attr.recycle();
            }
        }

        setupDrawing();
    }

    /**
     * With a bound item, passing null makes onDownloadEvent build its event from the saved
     * download record.
     */
    private void refreshState() {
        Object tag = getTag();
        if (tag != null && tag instanceof GameGachaItemHelper) {
            onDownloadEvent(null);
        } else {
            showGetState();
        }
    }

    protected TypedArray obtainAttributes(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }


    /**
     * The pulse scales 1 to 1.10 and back over 1200 ms, repeating without end. The animator is
     * created before refreshState, because showGetState starts it. The bottom padding is 7dp,
     * against 2dp on the other sides.
     */
    public void setupDrawing() {
        pulseAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.10f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.10f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(1200);
        pulseAnimator.play(scaleX).with(scaleY);


        textBounds = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(null);
        paint.setTextAlign(Paint.Align.LEFT);

        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setTypeface(typeface);
        statusText = resolveString(R.string.download_button_status_get);
        baselineOffset = UIUtil.dip2px(getContext(), 3);
        refreshState();
        setPadding(UIUtil.dip2px(getContext(), 2), UIUtil.dip2px(getContext(), 2)
                , UIUtil.dip2px(getContext(), 2),
                UIUtil.dip2px(getContext(), 7));
        setBackground(getResources().getDrawable(R.drawable.tutu_game_gacha_background_dark));
    }


    /**
     * The pulse is paused rather than cancelled on detach, so a get-state button keeps pulsing
     * when it is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        pulseAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        pulseAnimator.pause();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic on width times progress. For example, a width of 200 at progress 37
        // gives 7400 / 100 = 74 pixels of fill.
        fillWidth = this.getWidth() * getProgress() / 100;

        paint.getTextBounds(statusText, 0, statusText.length(), textBounds);


        // Centres the text bounds box in the view and then lifts it by baselineOffset.
        int xPos = (getWidth() / 2) - textBounds.centerX();
        int yPos = (getHeight() / 2) - textBounds.centerY() - baselineOffset;

        // A fresh full-size ARGB bitmap is allocated on every draw to hold the label for the fill
        // compositing.
        Bitmap backBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas back_Canvas = new Canvas(backBitmap);

        drawTextWithFill(canvas, xPos, yPos, statusText, backBitmap, back_Canvas);
    }


    /**
     * Without a GameGachaItemHelper tag, this always shows the get state. Otherwise the
     * installed-app status takes priority, then the saved download record, then the event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTag tag) {//GameGachaItemHelper

        Object object = getTag();
        if (object == null || !(object instanceof GameGachaItemHelper)) {
            showGetState();
            return;
        }
        String url = "";
        GameGachaItemHelper item = (GameGachaItemHelper) object;
        url = item.getGetUrl();

        /*
         * 以下逻辑
         * 不管该应用是下载 等待 失败或者是暂停
         * 只要该应用安装了则显示打开，反之则显示原本的状态
         */
        int status = TutuApplication.getInstance().getTutuModel().getAppStatus(item.getPackageName(), item.getOfficialSign(), item.getAppSignature(), item.getVersionCode());
        if (status == 1) {
            showOpenState();
            return;
        }
        // With no saved record, progress is cleared. Status 2 then shows update, and anything else
        // shows get.
        DownloadInfo info = DownloadFacade.getInstance().findByUrl(url);
        if (info == null) {//下载记录不存在
            setProgress(0);
            if (status == 2) {//可更新
                showUpdateState();
            } else { //下载
                showGetState();
            }
            return;
        }

        /*
         * 以下逻辑
         * 根据已保存的下载记录返回对应下载状态
         */
        if (tag == null) {
            // A null event (from refresh or onPackageEvent) is replaced by one built from the
            // saved record, so the same type mapping below applies.
            tag = new DownloadTag(info.getStatus(), info.getDownloadUrl(), info, false);
        }
        // Ignores events whose data does not match the item's download URL.
        if (!StringUtils.isMatch(url, (String) tag.getData())) return;

        // Being in the waiting queue overrides whatever type the event carries.
        if (DownloadFacade.getInstance().isWaitingUrl(url)) {
            showWaitState();
            return;
        }

        // Types 6 and 4 restore the fill as a percentage of file length before showing resume or
        // pause. Types 7, 10 and 11, and any type not listed, fall back to get.
        if (tag.getType() == 6) {
            setProgress((int) ((float) tag.getInfo().getProgress() / (float) tag.getInfo().getFileLength() * 100));
            showResumeState();
        } else if (tag.getType() == 2
                || tag.getType() == 3) { //正在下载
            showLoadingState();
        } else if (tag.getType() == 4) {
            setProgress((int) ((float) tag.getInfo().getProgress() / (float) tag.getInfo().getFileLength() * 100));
            showPauseState();
        } else if (tag.getType() == 5) { //下载完成
            if (StringUtils.isEquals(tag.getInfo().getFileType(), "apk")) {
                showInstallState(); //可安装
            } else {
                showUnzipState();
            }
        } else if (tag.getType() == 1) {
            showWaitState();
        } else if (tag.getType() == 7
                || tag.getType() == 10
                || tag.getType() == 11) {
            showGetState();
        } else if (tag.getType() == 15
                || tag.getType() == 14
                || tag.getType() == 13) {
            // Unzip progress is set after the state method because showUnzippingState leaves
            // progress as it is.
            showUnzippingState();
            setProgress(info.getUnzipProgress());
        } else if (tag.getType() == 16) {
            showRetryState();
        } else if (tag.getType() == 17) {
            showInstallState();
        } else {
            showGetState();
        }

    }

    /**
     * 安装或者卸载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        // A matching package name recomputes the state with a null event, so installs and removals
        // change the label without any download event.
        if (StringUtils.isEmpty(event.getPackageName())) return;
        Object tag = getTag();
        if (tag == null || !(tag instanceof GameGachaItemHelper)) return;
        GameGachaItemHelper item = (GameGachaItemHelper) tag;

        if (StringUtils.isEquals(event.getPackageName(), item.getPackageName())) {
            onDownloadEvent(null);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * On Android N and later, the bar animates to the new value. Earlier versions jump straight to
     * it.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && tag instanceof GameGachaItemHelper) {
            GameGachaItemHelper item = (GameGachaItemHelper) tag;
            setOnClickListener(new DownloadClickListener(activity, TutuApplication.getInstance().getTutuModel(), item));
        }
    }

    /**
     * Restores the drawable saved by showGetState and the normal size. Until showGetState has run
     * once, the drawable is left as it is.
     */
    public void stopAnimation() {
        if (defaultDrawable != null) {
            setProgressDrawable(defaultDrawable);
        }
        // Cancelling leaves the scale wherever the pulse stopped, so both axes are reset to 1.
        pulseAnimator.cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Public entry point that recomputes the state from the bound item and saved record, or shows
     * get when no item is bound.
     */
    public void refresh() {
        refreshState();
    }

    private enum ButtonStatus {
        UN_KNOW,
        LOADING,
        WAIT,
        PROGRESS,
        DOWNLOAD,
        INSTALL,
        UN_ZIP,
        OPEN,
        UPDATE,
        PAUSE,
        ERROR,
    }
}
