/*
 * Draws a per-app action button that shows where that app stands in downloading, unpacking and
 * installing. It morphs between a small round icon button and a wide outlined text button. The
 * bound record arrives through setTag. On a size change, on each EventBus download or package
 * event, and on reset, onDownloadEvent asks the application model and the download facade for the
 * app's state and calls one show method. Each show method sets the state, paint style and
 * clickability, then hands start and end radius, inset, vertical offset and color to the animator,
 * whose update callbacks write the current values back for onDraw to paint the shape, icon, ring
 * and label.
 */
package com.torbetra.app.view.downloadview;

import app.event.bus.bean.PackageEvent;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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

/**
 * Implements AnimationUpdateListener so the animator's four value streams land in currentRadius,
 * currentInset, currentOffset and currentColor; EventBus registration is tied to window
 * attachment.
 */
public class DownloadButton extends View implements AnimationUpdateListener {

    private static final float DEFAULT_STROKE_WIDTH = 4f;
    private static final float DEFAULT_ICON_SIZE = 20f;
    private static final float DEFAULT_TEXT_SIZE = 10f;
    private static final float DEFAULT_UNZIP_TEXT_SIZE = 7f;
    private static final float DEFAULT_BORDER_WIDTH = 4f;
    private static final float DEFAULT_CIRCLE_SIZE = 40f;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final int MAX_DURATION_MS = 2000;

    /**
     * UN_KNOW is the value before any state is shown and after reset; because every show method
     * returns early when state already equals its target, setting UN_KNOW forces the next refresh
     * to apply.
     */
    private enum ButtonState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD
        ,PAUSE,INSTALL, UN_ZIP, ZIP_ING, OPEN, UPDATE,RE_TRY
    }

    private Paint iconPaint;
    private Paint progressPaint;

    private Paint textPaint;
    private Paint backgroundPaint;
    private float strokeWidth;

    private float iconSize;
    private int width;
    private int height;

    /**
     * radius is the half-height corner radius of the round form, and sideInset is the horizontal
     * inset that shrinks the width to a height-sized square; both are set in onSizeChanged.
     */
    private float radius;
    private int sideInset;
    /**
     * currentInset, currentRadius, currentOffset and currentColor are what drawContent actually
     * paints; the animator callbacks move them between the targets chosen by the show methods.
     */
    private int currentInset;
    private float currentRadius;
    private float currentOffset;

    private float borderWidth;
    private float circleSize;
    private int normalColor;
    private int progressColor;
    private int baseColor;
    private int currentColor;
    private float textSize;
    private float unzipTextSize;
    private int animDuration;
    private int textColor;
    private ProgressAnimator animator;
    private Bitmap downloadIcon;
    private Bitmap pauseIcon;
    private Bitmap resumeIcon;
    private Bitmap unpackIcon;

    //缩放时Y偏移
    private float centerOffset;
    /**
     * Progress measured against progressMax, used as the sweep of the ring; the synchronized
     * accessors read and write it under this object's lock.
     */
    private int progress = 90;
    /**
     * Read from the attributes with a fallback of 100; drawProgressArc divides by it.
     */
    private int progressMax;

    private ButtonState state;

    private long lastUpdateTime = 0;
    private Activity activity;
    private Paint unzipTextPaint;

    public DownloadButton(Context context) {
        this(context, null);
    }

    /**
     * Must run after readAttributes, because every paint takes its width, color or size from
     * fields that method fills. The text paint starts fully transparent, so labels appear only
     * once an outlined state sets or animates its alpha up.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Leaves the background as a filled shape in normalColor before any state is chosen.
        setDownloadState(false);

        backgroundPaint.setStrokeWidth(strokeWidth);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setColor(baseColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(baseColor);
        progressPaint.setStrokeWidth(strokeWidth);
        //解压进度文字画笔
        unzipTextPaint = new Paint();
        unzipTextPaint.setAntiAlias(true);
        unzipTextPaint.setColor(textColor);
        unzipTextPaint.setTextSize(unzipTextSize);
        unzipTextPaint.setAlpha(255);
    }

    /**
     * 更新状态
     */
    private void updateState() {
        // Only a ListAppBean tag can be looked up; any other tag, or none, falls back to the
        // download form without animation.
        Object object = getTag();
        if (object == null || !(object instanceof ListAppBean)) {
            showDownload(false);
        }else {
            onDownloadEvent(null);
        }
    }


    /**
     * Round filled form: a corner radius of half the height and the side inset leave a square, so
     * the shape draws as a circle with the download icon. With anim false the current values are
     * first snapped to the targets, so the animator runs from target to target and the change
     * appears at once; with anim true it starts from wherever the last state left them.
     */
    private void showDownload(boolean anim) {
        if (state == ButtonState.DOWNLOAD) return;
        state = ButtonState.DOWNLOAD;

        backgroundPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
        if (!anim) {
            currentRadius = radius;
            currentInset = sideInset;
            currentColor = normalColor;
            currentOffset = 0;
            iconPaint.setAlpha(255);
        }
        // The animator's alpha pair carries the corner radius, the progress pair the side inset
        // and the scale pair the vertical offset; onAlphaUpdate, onProgressUpdate and
        // onScaleUpdate write them back into the current fields.
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(radius);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(sideInset);
        animator.setStartScale(currentOffset);
        animator.setEndScale(0f);
        animator.setStartColor(currentColor);
        animator.setEndColor(normalColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Wide outlined form shared by install, loading, open, retry, unzip, update and wait: inset 0
     * spans the full width, offset centerOffset trims top and bottom, and the corner radius
     * shrinks to borderWidth. Only the label from drawStatusText tells these states apart.
     */
    private void showInstall(boolean anim) {
        if (state == ButtonState.INSTALL) return;
        state = ButtonState.INSTALL;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Same outlined form as install, but not clickable, so onTouchEvent swallows touches while
     * loading.
     */
    private void showLoading(boolean anim) {
        if (state == ButtonState.LOADING) return;
        state = ButtonState.LOADING;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(false);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Round outlined form in progressColor; drawContent adds the ring and the pause icon on top.
     * Unlike showDownload, the snap path leaves the icon alpha unchanged.
     */
    private void showProgress(boolean anim) {
        if (state == ButtonState.PROGRESS) return;
        state = ButtonState.PROGRESS;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = radius;
            currentInset = sideInset;
            currentColor = progressColor;
            currentOffset = 0;
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(radius);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(sideInset);
        animator.setStartScale(currentOffset);
        animator.setEndScale(0f);
        animator.setStartColor(currentColor);
        animator.setEndColor(progressColor);
        animator.startAnimation();
        invalidate();
    }
    private void showOpen(boolean anim){
        if (state == ButtonState.OPEN) return;
        state = ButtonState.OPEN;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Round outlined form like progress, with the resume icon over the ring; the snap path also
     * restores full icon opacity.
     */
    private void showPause(boolean anim) {
        if (state == ButtonState.PAUSE) return;
        state = ButtonState.PAUSE;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = radius;
            currentInset = sideInset;
            currentColor = progressColor;
            currentOffset = 0;
            iconPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(radius);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(sideInset);
        animator.setStartScale(currentOffset);
        animator.setEndScale(0f);
        animator.setStartColor(currentColor);
        animator.setEndColor(progressColor);
        animator.startAnimation();
        invalidate();
    }

    private void showRetry(boolean anim) {
        if (state == ButtonState.RE_TRY) return;
        state = ButtonState.RE_TRY;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Outlined label state that onDownloadEvent picks when a finished file's type is not "apk".
     */
    private void showUnzip(boolean anim) {
        if (state == ButtonState.UN_ZIP) return;
        state = ButtonState.UN_ZIP;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Round ring form for types 13 to 15, drawn with the unpack icon; its ring is fed from the
     * record's unzip progress.
     */
    private void showZipping(boolean anim) {
        if (state == ButtonState.ZIP_ING) return;
        state = ButtonState.ZIP_ING;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = radius;
            currentInset = sideInset;
            currentColor = progressColor;
            currentOffset = 0;
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(radius);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(sideInset);
        animator.setStartScale(currentOffset);
        animator.setEndScale(0f);
        animator.setStartColor(currentColor);
        animator.setEndColor(progressColor);
        animator.startAnimation();
        invalidate();
    }
    /**
     * Outlined form chosen when the model reports status 2 and there is no download record.
     */
    private void showUpdate(boolean anim) {
        if (state == ButtonState.UPDATE) return;
        state = ButtonState.UPDATE;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Outlined form for a queued task, used both for type 1 and when the facade lists the URL as
     * waiting.
     */
    private void showWait(boolean anim) {
        if (state == ButtonState.WAIT) return;
        state = ButtonState.WAIT;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        if (!anim) {
            currentRadius = borderWidth;
            currentInset = 0;
            currentOffset = centerOffset;
            currentColor = baseColor;
            textPaint.setAlpha(255);
        }
        animator.setStartAlpha(currentRadius);
        animator.setEndAlpha(borderWidth);
        animator.setStartProgress(currentInset);
        animator.setEndProgress(0);
        animator.setStartScale(currentOffset);
        animator.setEndScale(centerOffset);
        animator.setStartColor(currentColor);
        animator.setEndColor(baseColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Centers the bitmap using integer arithmetic, so odd differences round down; for example (60
     * - 25) / 2 gives 17.
     */
    private void drawPauseIcon(Canvas canvas) {
        float left = (width - pauseIcon.getWidth()) / 2;
        float top = (height - pauseIcon.getHeight()) / 2;
        canvas.drawBitmap(pauseIcon, left, top, iconPaint);
    }

    /**
     * Example with width 200 and height 60: in the round form, inset 70 and offset 0 give a 60 by
     * 60 rect with corner 30, a circle. In the outlined form with circleSize 40, inset 0 and
     * offset 10 give a 200 by 40 rect with corner borderWidth. Whether the shape is filled or
     * stroked comes from the last show method.
     */
    private void drawContent(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = currentInset;
        rect.top = currentOffset + 0;
        rect.right = width - currentInset;
        rect.bottom = height - currentOffset;
        backgroundPaint.setColor(currentColor);
        canvas.drawRoundRect(rect, currentRadius, currentRadius, backgroundPaint);
        // The icon and ring layers are keyed on state, not on the animated values, so they switch
        // at once while the shape is still morphing.
        if (state == ButtonState.DOWNLOAD) {
            float left = (width - downloadIcon.getWidth()) / 2;
            float top = (height - downloadIcon.getHeight()) / 2;
            canvas.drawBitmap(downloadIcon, left, top, iconPaint);
        }
        if (state == ButtonState.PROGRESS || state == ButtonState.ZIP_ING || state == ButtonState.PAUSE) {
            drawProgressArc(canvas);
        }
        if (state == ButtonState.PROGRESS){
            drawPauseIcon(canvas);
        }else if (state == ButtonState.ZIP_ING){
            drawUnpackIcon(canvas);
        }else if (state == ButtonState.PAUSE){
            drawResumeIcon(canvas);
        }
        // Draws nothing for the round states, since drawStatusText returns when no label matches.
        drawStatusText(canvas);
    }

    private void drawResumeIcon(Canvas canvas) {
        float left = (width - resumeIcon.getWidth()) / 2;
        float top = (height - resumeIcon.getHeight()) / 2;
        canvas.drawBitmap(resumeIcon, left, top, iconPaint);
    }

    /**
     * Only affects backgroundPaint; drawContent overrides its color with currentColor on every
     * draw.
     */
    private void setDownloadState(boolean inProgress) {
        if (inProgress) {
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setColor(progressColor);
        } else {
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(normalColor);
        }
    }

    /**
     * Uses the same rect as the shape so the ring sits on its outline. Starting at -90 puts zero
     * at the top, and the sweep uses integer math: progress 45 of 100 gives 360*45/100 = 162
     * degrees.
     */
    private void drawProgressArc(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = currentInset;
        rect.top = currentOffset + 0;
        rect.right = width - currentInset;
        rect.bottom = height - currentOffset;
        canvas.drawArc(rect, -90, 360 * progress / progressMax, false, progressPaint);

    }

    /**
     * The label is the only visible difference between the outlined states; the round states get
     * no text.
     */
    private void drawStatusText(Canvas canvas) {
        String text = null;
        if ((state == ButtonState.LOADING)) {
            text = getResources().getString(R.string.download_button_status_loading);
        } else if (state == ButtonState.INSTALL) {
            text = getResources().getString(R.string.download_button_status_install);
        }else if (state == ButtonState.OPEN){
            text = getResources().getString(R.string.download_button_status_open);
        } else if (state == ButtonState.UN_ZIP) {
            text = getResources().getString(R.string.download_button_status_unzip);
        }else if (state == ButtonState.WAIT){
            text = getResources().getString(R.string.download_button_status_wait);
        }else if (state == ButtonState.UPDATE){
            text = getResources().getString(R.string.download_button_status_update);
        }else if (state == ButtonState.RE_TRY){
            text = getResources().getString(R.string.download_button_status_retry);
        }
        if (text == null) return;

        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;

        // Centers the text vertically: with height 60 and font metrics top -28 and bottom 8, (60 -
        // 8 + 28) / 2 puts the baseline at 40. The horizontal start is the center minus half the
        // measured width.
        int baseline = (bounds.bottom + bounds.top - textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) / 2;
        float tW = textPaint.measureText(text);
        canvas.drawText(text, bounds.centerX() - tW / 2f, baseline, textPaint);
    }

    /**
     * 解压进度文字
     * @param canvas
     */
    private void drawUnzipText(Canvas canvas) {
        // Uses the same baseline centering as drawStatusText, but with the unzip paint's font
        // metrics.
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
        String text = getResources().getString(R.string.download_button_status_unzipping);
        int baseline = (bounds.bottom + bounds.top - unzipTextPaint.getFontMetricsInt().bottom - unzipTextPaint.getFontMetricsInt().top) / 2;
        float tW = textPaint.measureText(text);
        canvas.drawText(text, bounds.centerX() - tW / 2f, baseline, unzipTextPaint);
    }

    private void drawUnpackIcon(Canvas canvas){
        float left = (width - unpackIcon.getWidth()) / 2;
        float top = (height - unpackIcon.getHeight()) / 2;
        canvas.drawBitmap(unpackIcon, left, top, iconPaint);
    }

    /**
     * The order matters: attributes first, then the paints that read them, then the animator that
     * every show method uses. Size-dependent values wait for onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs) {
        state = ButtonState.UN_KNOW;

        readAttributes(context, attrs);
        initPaints();
        animator = new ProgressAnimator();
        animator.setListener(this);
        animator.setDuration(animDuration);

        downloadIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        pauseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        resumeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = obtainStyledAttrs(context, attrs, R.styleable.DownloadButton);
        if (ta == null) return;
        try {
            // Attributes are read by index, so these positions must match the generated
            // R.styleable.DownloadButton array. Colors fall back to green, and sizes fall back to
            // the defaults above, taken as raw pixels. If no array is returned, every size and
            // color stays zero.
            strokeWidth = ta.getDimension(8, DEFAULT_STROKE_WIDTH);
            borderWidth = ta.getDimension(7, DEFAULT_BORDER_WIDTH);
            circleSize = ta.getDimension(4, DEFAULT_CIRCLE_SIZE);

            normalColor = ta.getColor(1, Color.GREEN);
            progressColor = ta.getColor(6, Color.GREEN);
            textColor = ta.getColor(9, Color.GREEN);
            baseColor = ta.getColor(5, Color.GREEN);

            textSize = ta.getDimension(10, DEFAULT_TEXT_SIZE);
            unzipTextSize = ta.getDimension(11, DEFAULT_UNZIP_TEXT_SIZE);

            animDuration = ta.getInt(2, DEFAULT_ANIM_DURATION);

            iconSize = ta.getDimension(0, DEFAULT_ICON_SIZE);
            progressMax = ta.getInteger(3, 100);

            // Starts the shape in the download color before any state is shown.
            currentColor = normalColor;
        } finally {
            // Recycling in finally returns the array even when a read throws.
            ta.recycle();
        }
    }

    /**
     * Rebuilds the state for the bound app. A null tag means a local refresh: the change snaps
     * without animation and a tag is synthesized from the stored record, while a posted tag's
     * isEnabled decides whether the change animates. The model status is checked first: 1 shows
     * open; without a download record, 2 shows update and anything else shows download with
     * progress reset to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTag tag) {
        Object object = getTag();
        if (object!= null && object instanceof ListAppBean){
            ListAppBean appBean = (ListAppBean)object;
            String taskUrl = appBean.getGetUrl();
            int state = TutuApplication.getInstance().getTutuModel()
                    .getAppStatus(appBean.getPackageName(), appBean.getOfficialSign(),appBean.getAppSignature(),appBean.getVersionCode());
            if (state == 1){
                showOpen(tag != null ?  tag.isEnabled() : false);
                return;
            }else{
                DownloadInfo downloadInfo;
                // An empty address means the record has none yet, so the task is looked up by app
                // id instead; a null address still goes to the URL lookup.
                if (taskUrl != null && taskUrl.isEmpty()){
                    downloadInfo = DownloadFacade.getInstance().findByAppId(appBean.getAppId());
                    // An address pushed later is on the task: the record takes it, so the button
                    // follows that task's events, which are keyed by it.
                    if (downloadInfo != null) appBean.setGetUrl(taskUrl = downloadInfo.getDownloadUrl());
                }else{
                    downloadInfo = DownloadFacade.getInstance().findByUrl(taskUrl);
                }
                if (downloadInfo == null){
                    setProgress(0);
                    if (state == 2){
                        showUpdate(tag != null ?  tag.isEnabled() : false);
                        return;
                    }
                    showDownload(tag != null ?  tag.isEnabled() : false);
                }else{
                    // A synthesized tag carries the record's URL, or its app id when the URL is
                    // empty, so the checks below can compare it like a posted tag.
                    DownloadTag tagCopy = tag == null ? new DownloadTag(downloadInfo.getStatus(),downloadInfo.getDownloadUrl().isEmpty() ? downloadInfo.getAppId() : downloadInfo.getDownloadUrl(),downloadInfo,false) : tag;
                    // Skips events whose data is not this app's id while the record has no URL.
                    // Otherwise the event's data must match the task URL, so buttons bound to
                    // other apps ignore the event.
                    if (!(!StringUtils.isEqual(appBean.getAppId(),(String)tagCopy.getData()) && downloadInfo.getDownloadUrl().isEmpty())){
                        if (StringUtils.matches(taskUrl,(String)tagCopy.getData())) {
                            // Any running morph is stopped before the new state is chosen.
                            if (animator != null)
                                animator.stopAnimation();
                            // A queued URL always shows wait, whatever the event type.
                            if (DownloadFacade.getInstance().isWaitingUrl(taskUrl)) {
                                showWait(tagCopy.isEnabled());
                            } else {
                                if (tagCopy.getType() == 6) {
                                    // Percent from bytes: 750 of 1000 gives 0.75 * 100 = 75; the
                                    // float division keeps the fraction before the cast.
                                    setProgress((int) (tagCopy.getInfo().getProgress() / ((float) tagCopy.getInfo().getFileLength())  * 100));
                                    showPause(tagCopy.isEnabled());

                                } else if (tagCopy.getType() == 2
                                        || tagCopy.getType() == 3
                                        || tagCopy.getType() == 19) {
                                    showLoading(tagCopy.isEnabled());
                                } else if (tagCopy.getType() == 4) {
                                    showProgress(tagCopy.isEnabled());
                                    // Here the progress is set after the state change, in the
                                    // pause branch before it; either way setProgress posts a
                                    // redraw.
                                    setProgress((int) (tagCopy.getInfo().getProgress() / ((float) tagCopy.getInfo().getFileLength())  * 100));
                                } else if (tagCopy.getType() == 5) {

                                    // A finished file of type "apk" offers install; any other file
                                    // type offers unzip.
                                    if (StringUtils.isEqual(tagCopy.getInfo().getFileType(),"apk"))
                                        showInstall(tagCopy.isEnabled());
                                    else
                                        showUnzip(tagCopy.isEnabled());
                                } else if (tagCopy.getType() == 1) {

                                    showWait(tagCopy.isEnabled());
                                } else if (tagCopy.getType() == 7
                                        || tagCopy.getType() == 10
                                        || tagCopy.getType() == 11) {
                                    showDownload(tagCopy.isEnabled());
                                } else if (tagCopy.getType() == 15 ||
                                        tagCopy.getType() == 14 ||
                                        tagCopy.getType() == 13) {
                                    showZipping(tagCopy.isEnabled());
                                    setProgress(downloadInfo.getUnzipProgress());
                                } else if (tagCopy.getType() == 16) {
                                    showRetry(tagCopy.isEnabled());
                                }else if (tagCopy.getType() == 17){
                                    showInstall(tagCopy.isEnabled());
                                } else {
                                    // Any type not listed above falls back to the download form.
                                    showDownload(tagCopy.isEnabled());
                                }
                            }
                        }
                    }
                }

            }


        }else{
            // Without an app record the button just shows download.
            showDownload(tag != null ? tag.isEnabled() : false);
        }
    }
    /**
     * A package change for the bound app's package re-runs the lookup as a local refresh, so open
     * or update appears without animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event){
        if (!StringUtils.isEmpty(event.getPackageName())) {
            Object object = getTag();
            if (object != null && object instanceof ListAppBean){
                AppInfoBean appBean = (ListAppBean)object;
                if (StringUtils.isEqual(event.getPackageName(), appBean.getPackageName())){
                    onDownloadEvent(null);
                }
            }
        }
    }
    /**
     * Clears the state so the next show call is not skipped. The lookup runs only when sideInset
     * is nonzero, which is not the case before onSizeChanged or for a square view.
     */
    public void reset(){
        state = ButtonState.UN_KNOW;
        if (sideInset != 0)
            updateState();
    }
    @Override
    public void onColorUpdate(ValueAnimator animator) {
        currentColor = (Integer) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Icon opacity follows the inset: inset 35 of sideInset 70 gives 255*35/70 = 127, so the icon
     * fades as the shape widens. When sideInset is 0 the integer division throws, and the catch
     * returns without a redraw.
     */
    @Override
    public void onProgressUpdate(ValueAnimator animator) {
        try {
            currentInset = (Integer) animator.getAnimatedValue();
            int alpha = 255 * currentInset / sideInset;
            iconPaint.setAlpha(alpha);
            invalidate();
        }catch (Exception e){
            return;
        }

    }

    @Override
    public void onAlphaUpdate(ValueAnimator animator) {
        currentRadius = (Float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Label and ring cross-fade on the offset: at offset 5 of centerOffset 10, the text alpha is
     * 127 and the ring alpha 128.
     */
    @Override
    public void onScaleUpdate(ValueAnimator animator) {
        currentOffset = (Float) animator.getAnimatedValue();

        float scale = currentOffset * 255f / centerOffset;
        int alpha = (int) scale;
        textPaint.setAlpha(alpha);

        progressPaint.setAlpha(255 - alpha);

        invalidate();
    }

    @Override
    public void onAnimationEnd() {
    }

    /**
     * Synchronized with setProgress, so a read sees the latest write made from another thread.
     */
    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached keeps detached views from receiving events;
        // onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the geometry: for 200 by 60, radius is 30, sideInset is (200-60)>>1 = 70 and,
        // with circleSize 40, centerOffset is 10. The current values are reset to the round form
        // before updateState re-applies the bound app's state.
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        radius = currentRadius = height / 2;

        int side = w - h;
        sideInset = currentInset = side >> 1;

        centerOffset = (height - circleSize) / 2f;
        currentOffset = 0;
        updateState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-clickable button, as in the loading state, still consumes every touch, so nothing
        // behind it receives it.
        return isClickable() ? super.onTouchEvent(event) : true;
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance.
     */
    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must be called before setTag, which hands the activity to the click listener at that moment.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    /**
     * postInvalidate allows this to be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
    /**
     * The ring's sweep is progress divided by this value.
     */
    public synchronized void setProgressMax(int progressMax){
        this.progressMax = progressMax;
    }
    @Override
    public void setTag(Object tag){
        super.setTag(tag);
        // Binding a ListAppBean also installs a click listener built with the current activity and
        // the application model; any other tag keeps whatever listener was set earlier.
        if (tag instanceof ListAppBean){
             this.setOnClickListener(new DownloadClickListener(activity, TutuApplication.getInstance().getTutuModel(), (ListAppBean)tag));
        }
    }
    /**
     * Protected hook for obtaining attributes; it passes 0 for both the default style attribute
     * and the default style resource.
     */
    protected TypedArray obtainStyledAttrs(Context context, AttributeSet attrs, int[] attrRes) {
        return context.obtainStyledAttributes(attrs, attrRes, 0, 0);
    }
}
