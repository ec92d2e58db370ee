/*
 * Draws a download button that changes between a rounded pill and a circular progress ring, based
 * on the DownloadInfo stored as the view's tag. Download and package events arrive on the main
 * thread through EventBus while the view is attached. onTaskUpdate keeps only events for this
 * button's URL or app id and maps the event type to one show* method. Each show* method sets a
 * ButtonState and then either snaps the shared shape fields (cornerRadius, inset, currentOffset,
 * currentColor) to their targets or hands start and end values to ProgressAnimator, whose
 * callbacks write them back and invalidate. onDraw reads those fields and the state to paint the
 * shape, arc, icon and label, and onSizeChanged and reset re-derive the state from the tag.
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
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.DownloadTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AnimationUpdateListener so the ProgressAnimator created in init can push interpolated
 * color, inset, corner radius and vertical offset back into this view.
 */
public class DownloadTaskButton extends View implements AnimationUpdateListener {

    /**
     * UN_KNOW is the value that onSizeChanged and reset assign, so that the next show* call is not
     * skipped by its same-state guard.
     */
    private enum ButtonState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, PAUSE, INSTALL, UN_ZIP, ZIP_ING, OPEN, UPDATE, RE_TRY
    }

    /**
     * Fallbacks for readAttributes; getDimension returns its default unchanged, so these are raw
     * pixels, not dp.
     */
    private static final float DEFAULT_STROKE_WIDTH = 4f;
    private static final float DEFAULT_CORNER_RADIUS = 20f;
    private static final float DEFAULT_TEXT_SIZE = 10f;
    private static final float DEFAULT_SMALL_TEXT_SIZE = 7f;
    private static final float DEFAULT_PADDING = 4f;
    private static final float DEFAULT_HEIGHT = 40f;
    private static final int DEFAULT_DURATION = 300;
    private static final int DEFAULT_MAX_DURATION = 2000;
    private float strokeWidth;
    /**
     * Corner radius of the pill shape; every pill state snaps or animates cornerRadius to this
     * value.
     */
    private float roundRadius;
    /**
     * Height of the pill; onSizeChanged turns it into edgeOffset, the top and bottom inset that
     * shrinks the full view height down to this value.
     */
    private float ringWidth;
    private int animDuration;

    private int textColor;
    private int idleColor;
    private int loadingColor;
    private int activeColor;
    private int openColor;
    /**
     * Live background color, either set directly by a show* method or animated toward activeColor,
     * loadingColor or openColor through onColorUpdate.
     */
    private int currentColor;
    private ProgressAnimator animator;
    private float cornerRadius;
    private float iconSize;
    /**
     * Half the view height; when inset equals maxOffset the rect is a square, and this radius
     * rounds it into a circle.
     */
    private float circleRadius;
    /**
     * Vertical inset that gives the pill its ringWidth height; onScaleUpdate divides by it to fade
     * the label.
     */
    private float edgeOffset;
    /**
     * Live vertical inset: 0 in the circle states and edgeOffset in the pill states.
     */
    private float currentOffset;
    /**
     * Live horizontal inset on each side: 0 for the pill and maxOffset for the circle.
     */
    private int inset;
    /**
     * Equal to (w - h) / 2; with w=200 and h=60 it is 70, so the rect spans 70..130, a 60-pixel
     * square.
     */
    private int maxOffset;
    private ButtonState state;
    private Paint backgroundPaint;
    private Paint iconPaint;
    private Paint textPaint;
    private Paint progressPaint;
    private Paint unzipTextPaint;

    private float textSize;
    private float smallTextSize;
    private Bitmap downloadPauseIcon;
    private Bitmap pauseIcon;
    private Bitmap waitIcon;
    private Bitmap unpackingIcon;
    private Bitmap downloadIcon;
    /**
     * Drawn against progressMax by drawProgressArc; 90 stays until showLoading, an event or a
     * caller sets it, and it is read and written under the object lock.
     */
    private int progress = 90;
    /**
     * Denominator for the arc angle, taken from the attributes (100 by default) or from
     * setProgressMax.
     */
    private int progressMax;
    private boolean initialized = false;
    private long lastClickTime = 0;
    private Activity activity;
    private int viewWidth;
    private int viewHeight;

    public DownloadTaskButton(final Context context) {
        this(context, null);
    }

    public DownloadTaskButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once per instance whichever constructor is
     * used.
     */
    public DownloadTaskButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: readAttributes must fill the colors, sizes and animDuration before initPaints
     * and setDuration read them.
     */
    private void init(final Context context, final AttributeSet attrs) {
        state = ButtonState.UN_KNOW;
        readAttributes(context, attrs);
        initPaints();
        // One animator serves every state change; its callbacks land in the on*Update methods
        // below.
        animator = new ProgressAnimator();
        animator.setListener(this);
        animator.setDuration(animDuration);
        // Icons are decoded once per view and later drawn at their natural pixel size, centred in
        // the view.
        downloadPauseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download_pause);
        pauseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_pause);
        waitIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_wait);
        downloadIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackingIcon = BitmapFactory
                .decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }

    /**
     * Entries are read by index into R.styleable.DownloadTaskButton; if no TypedArray comes back,
     * every field keeps its Java default of zero.
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray attributes = obtainTypedArray(context, attrs, R.styleable.DownloadTaskButton);
        if (attributes != null) {
            try {
                strokeWidth = attributes.getDimension(9, DEFAULT_STROKE_WIDTH);
                roundRadius = attributes.getDimension(8, DEFAULT_PADDING);

                ringWidth = attributes.getDimension(5, DEFAULT_HEIGHT);

                idleColor = attributes.getColor(1, Color.GREEN);
                loadingColor = attributes.getColor(7, Color.GREEN);
                textColor = attributes.getColor(10, Color.GREEN);
                openColor = attributes.getColor(4, Color.GREEN);
                activeColor = attributes.getColor(6, Color.GREEN);

                textSize = attributes.getDimension(11, DEFAULT_TEXT_SIZE);
                smallTextSize = attributes.getDimension(12, DEFAULT_SMALL_TEXT_SIZE);

                animDuration = attributes.getInt(2, DEFAULT_DURATION);

                iconSize = attributes.getDimension(0, 20f);

                progressMax = attributes.getInteger(3, 100);

                // The starting color matches the idleColor fill that setDownloadState(false) gives
                // the background paint.
                currentColor = idleColor;

            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                attributes.recycle();
            }
        }
    }

    /**
     * Protected so a subclass can supply attributes another way; it passes 0 for defStyleAttr and
     * defStyleRes, so the defStyle given to the constructor is not used here.
     */
    protected TypedArray obtainTypedArray(final Context context, final AttributeSet attrs, final int[] attributeSet) {
        return context.obtainStyledAttributes(attrs, attributeSet, 0, 0);
    }

    /**
     * Each paint copies colors and sizes when it is created, so this must run after
     * readAttributes.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        setDownloadState(false);
        backgroundPaint.setStrokeWidth(strokeWidth);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setColor(activeColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // The label starts fully transparent; it becomes visible when a pill state is set without
        // animation (alpha 255) or when onScaleUpdate fades it in.
        textPaint.setAlpha(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(activeColor);
        progressPaint.setStrokeWidth(strokeWidth);

        unzipTextPaint = new Paint();
        unzipTextPaint.setAntiAlias(true);
        unzipTextPaint.setColor(textColor);
        unzipTextPaint.setTextSize(smallTextSize);
        unzipTextPaint.setAlpha(255);
    }

    /**
     * With a DownloadInfo tag, onTaskUpdate(null) re-derives the state without animation;
     * otherwise the button falls back to DOWNLOAD, also without animation.
     */
    private void refreshState() {
        Object tag = getTag();
        if (tag != null && tag instanceof DownloadInfo) {
            onTaskUpdate(null);
        } else {
            showDownload(false);
        }
    }

    /**
     * The pill states (download, install, open, pause, retry, unzip, update) share one pattern: a
     * same-state guard, stopping the animator, clearing rotation, then either snapping to inset 0,
     * offset edgeOffset and radius roundRadius, or animating there from the current values.
     */
    private void showDownload(boolean isAnimColor) {
        if (state == ButtonState.DOWNLOAD) {
            return;
        }
        state = ButtonState.DOWNLOAD;
        backgroundPaint.setStyle(Style.FILL);
        // Spinning, any running animation and rotation left by a circle state are cleared, so the
        // pill starts upright.
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        // Without animation, all four live values jump to their targets and the label is made
        // opaque directly; with animation, onScaleUpdate fades the label in as currentOffset
        // approaches edgeOffset.
        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            textPaint.setAlpha(255);
            invalidate();
        } else {
            // The pairs are corner radius, horizontal inset, vertical offset and color; each
            // starts at the live value, so a change that begins from a half-finished shape stays
            // continuous.
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }

    }

    /**
     * Same pill transition as showDownload; drawButton switches INSTALL back to a fill style, so
     * the STROKE set here does not show.
     */
    private void showInstall(boolean isAnimColor) {
        if (state == ButtonState.INSTALL) {
            return;
        }
        state = ButtonState.INSTALL;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            animator.stopAnimation();
            setRotation(0);
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }
    }

    /**
     * Circle state with a spinning ring: progress is fixed at 40, so with progressMax 100 the arc
     * sweeps 144 degrees, and the view stops taking clicks.
     */
    private void showLoading(boolean isAnimColor) {
        if (state == ButtonState.LOADING) {
            return;
        }
        state = ButtonState.LOADING;
        backgroundPaint.setStyle(Style.STROKE);
        setProgress(40);
        animator.setSpinning(true);
        setClickable(false);

        // Unlike the pill states, the animator starts in both branches; when isAnimColor is false
        // the live values already equal the targets, so the start and end pairs below are equal
        // and only the spinning differs.
        if (!isAnimColor) {
            cornerRadius = circleRadius;
            inset = maxOffset;
            currentColor = loadingColor;
            currentOffset = 0;

            animator.stopAnimation();
            setRotation(0);
            invalidate();
        }

        animator.setStartAlpha(cornerRadius);
        animator.setEndAlpha(circleRadius);

        animator.setStartProgress(inset);
        animator.setEndProgress(maxOffset);
        animator.setStartScale(currentOffset);
        animator.setView(this);
        animator.setEndScale(0);

        animator.setStartColor(currentColor);
        animator.setEndColor(loadingColor);
        animator.startAnimation();
    }

    /**
     * Circle state for a running download that stays clickable; as in showLoading, the animator
     * starts in both branches, with equal start and end values when isAnimColor is false.
     */
    private void showProgress(boolean isAnimColor) {
        if (state == ButtonState.PROGRESS) {
            return;
        }
        state = ButtonState.PROGRESS;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = circleRadius;
            inset = maxOffset;
            currentColor = loadingColor;
            currentOffset = 0;
        }

        animator.setStartAlpha(cornerRadius);
        animator.setEndAlpha(circleRadius);

        animator.setStartProgress(inset);
        animator.setEndProgress(maxOffset);
        animator.setStartScale(currentOffset);
        animator.setEndScale(0);
        animator.setView(this);

        animator.setStartColor(currentColor);
        animator.setEndColor(loadingColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Pill shape with openColor instead of activeColor; drawButton draws the label in activeColor
     * for this state.
     */
    private void showOpen(boolean isAnimColor) {
        if (state == ButtonState.OPEN) {
            return;
        }
        state = ButtonState.OPEN;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);
        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = openColor;
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(openColor);

            animator.startAnimation();
        }
    }

    /**
     * Pill transition to activeColor; drawLabel shows the resume string for PAUSE.
     */
    private void showPause(boolean isAnimColor) {
        if (state == ButtonState.PAUSE) {
            return;
        }
        state = ButtonState.PAUSE;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            animator.stopAnimation();
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }
    }

    /**
     * Pill transition to activeColor with the retry label.
     */
    private void showRetry(boolean isAnimColor) {
        if (state == ButtonState.RE_TRY) {
            return;
        }
        state = ButtonState.RE_TRY;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            animator.stopAnimation();
            setRotation(0);
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }
    }

    /**
     * Pill transition to activeColor with the unzip label.
     */
    private void showUnzip(boolean isAnimColor) {
        if (state == ButtonState.UN_ZIP) {
            return;
        }
        state = ButtonState.UN_ZIP;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }
    }

    /**
     * Circle shape in loadingColor like WAIT, but drawButton draws it stroked with no arc, icon or
     * label, so only the ring outline appears.
     */
    private void showZipping(final boolean isAnimColor) {
        if (state == ButtonState.ZIP_ING) {
            return;
        }
        state = ButtonState.ZIP_ING;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = circleRadius;
            inset = maxOffset;
            currentColor = loadingColor;
            currentOffset = 0;
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(circleRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(maxOffset);
            animator.setStartScale(currentOffset);
            animator.setEndScale(0);
            animator.setView(this);

            animator.setStartColor(currentColor);
            animator.setEndColor(loadingColor);

            animator.startAnimation();
        }
    }

    /**
     * Pill transition to activeColor with the update label.
     */
    private void showUpdate(boolean isAnimColor) {
        if (state == ButtonState.UPDATE) {
            return;
        }
        state = ButtonState.UPDATE;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);

        if (!isAnimColor) {
            cornerRadius = roundRadius;
            inset = 0;
            currentOffset = edgeOffset;
            currentColor = activeColor;
            textPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(roundRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);

            animator.setStartScale(currentOffset);
            animator.setEndScale(edgeOffset);

            animator.setStartColor(currentColor);
            animator.setEndColor(activeColor);

            animator.startAnimation();
        }
    }

    /**
     * Circle state; drawButton adds the arc at the current progress and the wait icon, and the
     * callers in onTaskUpdate set progress to 0 right after this.
     */
    private void showWait(boolean isAnimColor) {
        if (state == ButtonState.WAIT) {
            return;
        }
        state = ButtonState.WAIT;
        backgroundPaint.setStyle(Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);
        if (!isAnimColor) {
            cornerRadius = circleRadius;
            inset = maxOffset;
            currentColor = loadingColor;
            currentOffset = 0;
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(circleRadius);

            animator.setStartProgress(inset);
            animator.setEndProgress(maxOffset);

            animator.setStartScale(currentOffset);
            animator.setEndScale(0);
            animator.setView(this);

            animator.setStartColor(currentColor);
            animator.setEndColor(loadingColor);

            animator.startAnimation();
        }
    }

    private void drawPauseIcon(Canvas canvas) {
        // Integer division runs before the float conversion, so an odd leftover loses half a
        // pixel: (61 - 24) / 2 gives 18.
        float iconX = (viewWidth - pauseIcon.getWidth()) / 2;
        float iconY = (viewHeight - pauseIcon.getHeight()) / 2;

        canvas.drawBitmap(pauseIcon, iconX, iconY, iconPaint);
    }

    /**
     * One rect serves both shapes: inset 0 with offset edgeOffset gives the pill, and inset
     * maxOffset with offset 0 gives an h-by-h square that circleRadius rounds into a circle.
     */
    private void drawButton(Canvas canvas) {
        final RectF rectF = new RectF();
        rectF.left = inset;
        rectF.top = currentOffset;
        rectF.right = viewWidth - inset;
        rectF.bottom = viewHeight - currentOffset;

        backgroundPaint.setColor(currentColor);
        // Pill and UN_KNOW states are always filled here, whatever style a show* method set; the
        // four circle states keep their STROKE.
        if (state != ButtonState.PROGRESS && state != ButtonState.ZIP_ING && state != ButtonState.WAIT && state != ButtonState.LOADING) {
            backgroundPaint.setStyle(Style.FILL);
        }

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        if (state == ButtonState.OPEN) {
            textPaint.setColor(activeColor);
        } else {
            textPaint.setColor(textColor);
        }

        // The arc is drawn for PROGRESS, WAIT and LOADING; only the first two add a centred icon.
        if (state == ButtonState.PROGRESS || state == ButtonState.WAIT || state == ButtonState.LOADING) {
            drawProgressArc(canvas);
            if (state == ButtonState.PROGRESS) {
                drawPauseIcon(canvas);
            } else if (state == ButtonState.WAIT) {
                drawWaitIcon(canvas);
            }
        }
        // Called for every state; drawLabel returns without drawing for states that have no label.
        drawLabel(canvas);
    }

    private void drawProgressArc(Canvas canvas) {
        final RectF rectF = new RectF();
        rectF.left = inset;
        rectF.top = currentOffset;
        rectF.right = viewWidth - inset;
        rectF.bottom = viewHeight - currentOffset;
        // The arc starts at -90 degrees (twelve o'clock) and runs clockwise; integer math means
        // progress 25 of 100 gives 90 degrees and 33 gives 118.
        int sweepAngle = (360 * progress) / progressMax;
        canvas.drawArc(rectF, -90f, sweepAngle, false, progressPaint);
    }

    /**
     * Stroke in loadingColor when true, fill in idleColor when false; initPaints calls it with
     * false.
     */
    private void setDownloadState(boolean isDownload) {
        backgroundPaint.setStyle(isDownload ? Style.STROKE : Style.FILL);
        backgroundPaint.setColor(isDownload ? loadingColor : idleColor);
    }

    /**
     * Chooses the label for the seven pill states; PAUSE shows the resume string and DOWNLOAD the
     * get string.
     */
    private void drawLabel(Canvas canvas) {
        String text = null;
        if (state == ButtonState.INSTALL) {
            text = (getResources().getString(R.string.download_button_status_install));
        } else if (state == ButtonState.OPEN) {
            text = (getResources().getString(R.string.download_button_status_open));
        } else if (state == ButtonState.UN_ZIP) {
            text = (getResources().getString(R.string.download_button_status_unzip));
        } else if (state == ButtonState.UPDATE) {
            text = (getResources().getString(R.string.download_button_status_update));
        } else if (state == ButtonState.RE_TRY) {
            text = (getResources().getString(R.string.download_button_status_retry));
        } else if (state == ButtonState.PAUSE) {
            text = (getResources().getString(R.string.download_button_status_resume));
        } else if (state == ButtonState.DOWNLOAD) {
            text = (getResources().getString(R.string.download_button_status_get));
        }

        if (text == null) {
            return;
        }
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the glyph box vertically, where top is negative: with height 60, top -28 and
        // bottom 7 the baseline is (60 + 0 - 7 + 28) / 2 = 40, so the text spans 12 to 47.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float l = textPaint.measureText(text);
        // Horizontal centring: half the measured text width is taken off the view's centre x.
        float startXPos = bounds.centerX() - l / 2;
        canvas.drawText(text, startXPos, baseline, textPaint);
    }

    private void drawUnzippingText(Canvas canvas) {
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;

        String text = (getResources().getString(R.string.download_button_status_unzipping));
        Paint.FontMetricsInt fontMetrics = unzipTextPaint.getFontMetricsInt();
        // Same vertical centring as drawLabel, but using the smaller unzipTextPaint metrics.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float l = textPaint.measureText(text);
        float startXPos = bounds.centerX() - l / 2;
        canvas.drawText(text, startXPos, baseline, unzipTextPaint);
    }

    private void drawUnzipIcon(Canvas canvas) {
        // Centres the unpacking bitmap with the same integer halving as drawPauseIcon.
        float iconX = (viewWidth - unpackingIcon.getWidth()) / 2;
        float iconY = (viewHeight - unpackingIcon.getHeight()) / 2;
        canvas.drawBitmap(unpackingIcon, iconX, iconY, iconPaint);
    }

    private void drawWaitIcon(Canvas canvas) {
        // Same centring as drawPauseIcon, applied to the wait bitmap.
        float iconX = (viewWidth - waitIcon.getWidth()) / 2;
        float iconY = (viewHeight - waitIcon.getHeight()) / 2;

        canvas.drawBitmap(waitIcon, iconX, iconY, iconPaint);
    }

    /**
     * Runs on the main thread for every posted DownloadTag, and is called directly with null from
     * refreshState and onPackageEvent; a null event means the state is derived from the tag alone,
     * without animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskUpdate(DownloadTag event) {
        Object tag = getTag();
        if (tag == null || !(tag instanceof DownloadInfo)) {
            return;
        }
        final DownloadInfo info = (DownloadInfo) tag;
        String url = info.getDownloadUrl();
        // 1: app is installed and can be opened, 2: an update is available
        final int downloadStatus = TutuApplication.getInstance().getTutuModel().getAppStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
        // enabled chooses between animated and instant transitions; it is false for null events.
        boolean enabled = event != null ? event.isEnabled() : false;
        if (downloadStatus == 1) {
            showOpen(enabled);
        } else if (info == null) {
            setProgress(0);
            if (downloadStatus == 2) {
                showUpdate(event != null ? event.isEnabled() : false);
            } else {
                showDownload(event != null ? event.isEnabled() : false);
            }
        } else {
            // Builds an event from the tag's own status, keyed by app id when there is no URL and
            // by URL otherwise, which is the same key setTag gives the click listener.
            if (event == null) {
                if (info.getDownloadUrl().isEmpty()) {
                    event = new DownloadTag(info.getStatus(), info.getAppId(), info, false);
                } else {
                    event = new DownloadTag(info.getStatus(), info.getDownloadUrl(), info, false);
                }
            }

            // Every attached button receives every event; these two checks drop events keyed for
            // another download, comparing against the URL when there is one and against the app id
            // when there is not.
            if (!StringUtils.isSame(url, (String) event.getData()) && !url.isEmpty()) {
                return;
            }
            if (!StringUtils.isEqual(info.getAppId(), (String) event.getData()) && url.isEmpty()) {
                return;
            }

            // The animation is stopped here even when the chosen show* method then returns early
            // because the state has not changed.
            if (animator != null) {
                animator.stopAnimation();
            }

            // A URL the facade reports as waiting shows WAIT with an empty arc only while the
            // shared value "download_using_data" is 0; otherwise the event type decides.
            if (DownloadFacade.getInstance().isWaitingUrl(url) && SystemShared.getValue(getContext(), "download_using_data", 0) == 0) {
                showWait(event.isEnabled());
                setProgress(0);
            } else if (event.getType() == 6) {
                showPause(event.isEnabled());
            } else if (event.getType() == 2
                    || event.getType() == 3
                    || event.getType() == -1
                    || event.getType() == 19) {
                showLoading(event.isEnabled());
            } else if (event.getType() == 4) {
                showProgress(event.isEnabled());
                // The percentage is computed in float and truncated: 2,500,000 of 10,000,000 bytes
                // gives 25, a 90-degree arc when progressMax is 100.
                setProgress((int) (100 * ((float) event.getInfo().getProgress() / (float) event.getInfo().getFileLength())));
            } else if (event.getType() == 5) {
                // This type splits on file type: "apk" goes to INSTALL and anything else goes to
                // UN_ZIP.
                if (StringUtils.isEqual(event.getInfo().getFileType(), "apk")) {
                    showInstall(event.isEnabled());
                } else {
                    showUnzip(event.isEnabled());
                }
            } else if (event.getType() == 1) {
                showWait(event.isEnabled());
                setProgress(0);
            } else if (event.getType() == 7 || event.getType() == 10
                    || event.getType() == 11) {
                showDownload(event.isEnabled());
            } else if (event.getType() == 15 || event.getType() == 14 || event.getType() == 13) {
                showZipping(event.isEnabled());
                setProgress(info.getUnzipProgress());
            } else if (event.getType() == 16) {
                showRetry(event.isEnabled());
            } else if (event.getType() == 17) {
                showInstall(event.isEnabled());
            } else {
                showDownload(event.isEnabled());
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        // Events with an empty package name or a non-DownloadInfo tag are ignored; a matching
        // package name re-derives the state from the tag, which queries getAppStatus again.
        if (StringUtils.isEmpty(event.getPackageName())) {
            return;
        }
        Object tag = getTag();
        if (tag == null || !(tag instanceof DownloadInfo)) {
            return;
        }
        final DownloadInfo info = (DownloadInfo) tag;
        if (StringUtils.isEqual(event.getPackageName(), info.getPackageName())) {
            onTaskUpdate(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and unregistered on detach; EventBus rejects registering
        // the same subscriber twice, so this pairing keeps reattachment working.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clearing the state lets the next show* call run; the refresh waits until maxOffset is
     * non-zero, which happens only after onSizeChanged with a width different from the height, and
     * onSizeChanged refreshes on its own.
     */
    public void reset() {
        state = ButtonState.UN_KNOW;
        if (maxOffset != 0) {
            refreshState();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        drawButton(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With w=200, h=60 and ringWidth 40: circleRadius 30, maxOffset 70 and edgeOffset 10; the
        // live geometry starts as the circle before refreshState picks the real state.
        viewWidth = w;
        viewHeight = h;
        cornerRadius = circleRadius = h / 2;
        inset = maxOffset = ((w - h) >> 1);
        edgeOffset = (h - ringWidth) / 2;
        currentOffset = 0;

        // The reset to UN_KNOW makes refreshState apply the state again with the new size, even if
        // it matches the old one.
        state = ButtonState.UN_KNOW;
        refreshState();
    }

    /**
     * Nothing is done at the end; the last update callback has already left the final values in
     * the fields.
     */
    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onColorUpdate(final ValueAnimator animation) {
        // The color is delivered boxed as an Integer and drawn on the next invalidate.
        currentColor = (Integer) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onProgressUpdate(final ValueAnimator animation) {
        try {
            inset = (Integer) animation.getAnimatedValue();
            // Icon alpha follows the inset: 0 for the pill and 255 for the circle; maxOffset 70
            // with inset 35 gives 127.
            int alpha = (255 * inset) / maxOffset;
            iconPaint.setAlpha(alpha);
            invalidate();
        } catch (Exception e) {
            // maxOffset is zero until the view has been measured
        }
    }

    @Override
    public void onAlphaUpdate(final ValueAnimator animation) {
        // The animated float written here is the corner radius that the show* methods pass through
        // setStartAlpha and setEndAlpha.
        cornerRadius = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onScaleUpdate(final ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        currentOffset = fraction;
        // Label and arc cross-fade with the vertical offset: edgeOffset 10 and offset 5 give text
        // alpha 127 and arc alpha 128, and at offset 0 only the arc shows.
        float alpha = 255f * fraction / edgeOffset;

        textPaint.setAlpha((int) alpha);
        progressPaint.setAlpha(255 - (int) alpha);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, as in LOADING, every touch is reported as handled without calling
        // super, so the click listener never fires.
        if (isClickable()) {
            return super.onTouchEvent(event);
        } else
            return true;
    }

    /**
     * Call this before setTag: the click listener is built in setTag with whatever activity is
     * held at that moment.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Synchronized and uses postInvalidate, so it may be called from a thread other than the main
     * thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    /**
     * Does not redraw; the new maximum takes effect on the next draw.
     */
    public synchronized void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && tag instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) tag;
            if (info.getDownloadUrl().isEmpty()) {
                setOnClickListener(new DownloadClickListener(activity, TutuApplication.getInstance().getTutuModel(), info.getAppId()));
            } else {
                setOnClickListener(new DownloadClickListener(activity, TutuApplication.getInstance().getTutuModel(), info.getDownloadUrl()));

            }
        }
    }

}
