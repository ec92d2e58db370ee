/*
 * Draws a custom View that morphs between a filled, rounded button with a text label and a
 * circular progress ring, and keeps it in step with one app's download and install state. The app
 * comes from the view's tag, a ListAppBean, and onDownloadTagEvent turns the app status and the
 * matching DownloadInfo or DownloadTag into a ButtonState. Each show method records the new state,
 * then either jumps the shared geometry fields (inset, startScale, cornerRadius, currentColor) to
 * their end values or gives start and end values to a ProgressAnimator. The animator's callbacks
 * write those fields back and invalidate, and onDraw reads them. The view listens on the default
 * EventBus only while attached to a window, and setActivity must come before setTag so that the
 * click listener gets the activity.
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
 * The geometry fields below hold the shape being drawn at any moment. inset is the horizontal
 * inset of the shape, startScale is its vertical inset, and cornerRadius is its corner radius. In
 * the ring states the shape is a full-height circle; in the label states it is a pill of height
 * diameter.
 */
public class DownloadUpdateButton extends View implements AnimationUpdateListener {
    private static final float DEFAULT_STROKE_WIDTH = 4, DEFAULT_RING_RADIUS = 20,
            DEFAULT_TEXT_SIZE = 10,
            DEFAULT_UNZIP_TEXT_SIZE = 7,
            DEFAULT_END_CORNER_RADIUS = 4,
            DEFAULT_DIAMETER = 40;
    private static final int DEFAULT_DURATION = 300;
    private static final int CLICK_INTERVAL_MS = 2000;
    /**
     * Percentage shown by the ring, drawn against progressMax. It starts at 90 until a state
     * handler or a caller sets it.
     */
    private int progress = 90;
    private int width, height;
    /**
     * Horizontal inset that shrinks the width to the height, turning the shape into a square (a
     * circle once cornerRadius is fullRadius). For example, width 120 and height 40 give 40.
     */
    private int maxInset;
    private int inset;
    /**
     * fullRadius is half the height, the radius that makes the square a circle.
     */
    private float fullRadius, cornerRadius;
    /**
     * endScale is the vertical inset of the label states. startScale runs between 0 (ring) and
     * endScale (label) and also sets the label and ring alpha in onScaleUpdate.
     */
    private float startScale, endScale;
    private float ringRadius, strokeWidth;
    private float textSize, unzipTextSize;
    private int textColor;
    private Paint bgPaint, iconPaint, labelPaint, ringPaint, unzipPaint;
    private int progressMax;
    /**
     * Starts as UN_KNOW, so the first show call is never skipped by its same-state check.
     */
    private ButtonState state;
    private int duration;
    private int defaultColor;
    private int openColor;
    private int currentColor;
    private float diameter;
    private int idleColor;
    private Bitmap waitIcon;
    private Bitmap downloadIcon;
    private Bitmap pauseIcon;
    private Bitmap downloadPauseIcon;
    private Bitmap unpackIcon;
    private int loadingColor;
    private float endCornerRadius;
    private ProgressAnimator animator;
    /**
     * Passed to the click listener built in setTag, so it must be set before the tag.
     */
    private Activity activity;
    private long lastUpdateTime = 0;

    public DownloadUpdateButton(Context context) {
        this(context, null);
    }

    /**
     * Must run after readAttributes, because it reads strokeWidth, the colors and the text sizes
     * from it. The label starts fully transparent and only shows once a label state sets its alpha
     * or onScaleUpdate fades it in.
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Gives bgPaint its initial fill style and idleColor before any state is chosen.
        setDownloadState(false);
        bgPaint.setStrokeWidth(strokeWidth);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setColor(defaultColor);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(textSize);
        labelPaint.setAlpha(0);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(defaultColor);
        ringPaint.setStrokeWidth(strokeWidth);
        unzipPaint = new Paint();
        unzipPaint.setAntiAlias(true);
        unzipPaint.setColor(textColor);
        unzipPaint.setTextSize(unzipTextSize);
        unzipPaint.setAlpha(255);
    }

    /**
     * Recomputes the state without animation. A ListAppBean tag goes through onDownloadTagEvent
     * with a null tag, which never animates; any other tag falls back to the plain download look.
     */
    public void refreshState() {
        Object object = getTag();
        if (object != null && object instanceof ListAppBean) {
            onDownloadTagEvent(null);
        } else {
            showDownload(false);
        }
    }

    /**
     * Shows the filled "get" button. Without animation, every geometry field jumps to the label
     * layout and the label becomes opaque. With animation, the animator runs each field from its
     * current value to the same targets.
     */
    private void showDownload(boolean animate) {
        if (state == ButtonState.DOWNLOAD) {
            return;
        }
        state = ButtonState.DOWNLOAD;
        bgPaint.setStyle(Paint.Style.FILL);
        animator.setSpinning(false);
        animator.stopAnimation();
        // Clears any rotation left from the spinning loading state.
        setRotation(0);
        setClickable(true);
        if (!animate) {
            cornerRadius = endCornerRadius;
            inset = 0;
            startScale = endScale;
            currentColor = defaultColor;
            labelPaint.setAlpha(255);
            invalidate();
        } else {
            // The "alpha" endpoints are corner radii, because onAlphaUpdate stores its animated
            // value in cornerRadius. Likewise, the progress endpoints feed inset and the scale
            // endpoints feed startScale.
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(endCornerRadius);
            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);
            animator.setStartScale(startScale);
            animator.setEndScale(endScale);
            animator.setStartColor(currentColor);
            animator.setEndColor(defaultColor);
            animator.startAnimation();
        }
    }

    /**
     * Same layout and transitions as showDownload. The stroke style set here is replaced by a fill
     * in drawButton, so only the label text differs.
     */
    private void showInstall(boolean animate) {
        if (state != ButtonState.INSTALL) {
            state = ButtonState.INSTALL;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = endCornerRadius;
                inset = 0;
                startScale = endScale;
                currentColor = defaultColor;
                labelPaint.setAlpha(255);
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(endCornerRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(0);
                animator.setView(this);
                animator.setStartScale(startScale);
                animator.setEndScale(endScale);
                animator.setStartColor(currentColor);
                animator.setEndColor(defaultColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * The only state that makes the view unclickable, so onTouchEvent swallows touches while it
     * lasts. The ring is preset to 40 and the animator spins.
     */
    private void showLoading(boolean animate) {
        if (state != ButtonState.LOADING) {
            state = ButtonState.LOADING;
            bgPaint.setStyle(Paint.Style.STROKE);
            setProgress(40);
            animator.setSpinning(true);
            setClickable(false);
            // Without animation the fields are set to their ring values first. The animator below
            // is still started, with start equal to end, so the shape stays put while spinning is
            // on.
            if (!animate) {
                cornerRadius = fullRadius;
                inset = maxInset;
                currentColor = loadingColor;
                startScale = 0;
                animator.stopAnimation();
                setRotation(0);
            }
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(fullRadius);
            animator.setStartProgress(inset);
            animator.setEndProgress(maxInset);
            animator.setStartScale(startScale);
            animator.setView(this);
            animator.setEndScale(0);
            animator.setStartColor(currentColor);
            animator.setEndColor(loadingColor);
            animator.startAnimation();
            invalidate();
        }
    }

    /**
     * Enters the ring layout for an active download. Unlike the label states, the animator is
     * started even when animate is false; the fields are then already at their end values, so the
     * shape does not move.
     */
    private void showProgress(boolean animate) {
        if (state == ButtonState.PROGRESS) {
            return;
        }
        state = ButtonState.PROGRESS;
        bgPaint.setStyle(Paint.Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);
        if (!animate) {
            cornerRadius = fullRadius;
            inset = maxInset;
            currentColor = loadingColor;
            startScale = 0;
        }
        animator.setStartAlpha(cornerRadius);
        animator.setEndAlpha(fullRadius);
        animator.setStartProgress(inset);
        animator.setEndProgress(maxInset);
        animator.setStartScale(startScale);
        animator.setEndScale(0);
        animator.setView(this);
        animator.setStartColor(currentColor);
        animator.setEndColor(loadingColor);
        animator.startAnimation();
        invalidate();
    }

    /**
     * Label layout filled with openColor. The animated path starts its color fade from
     * defaultColor rather than from currentColor.
     */
    private void showOpen(boolean animate) {
        if (state != ButtonState.OPEN) {
            state = ButtonState.OPEN;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = endCornerRadius;
                inset = 0;
                startScale = endScale;
                currentColor = openColor;
                labelPaint.setAlpha(255);
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(endCornerRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(0);
                animator.setStartScale(startScale);
                animator.setEndScale(endScale);
                animator.setView(this);
                animator.setStartColor(defaultColor);
                animator.setEndColor(openColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * Label layout showing the resume text; the progress set just before the call is kept but no
     * ring is drawn in this state.
     */
    private void showPause(boolean animate) {
        if (state == ButtonState.PAUSE) {
            return;
        }
        state = ButtonState.PAUSE;
        bgPaint.setStyle(Paint.Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);
        if (!animate) {
            cornerRadius = endCornerRadius;
            inset = 0;
            startScale = endScale;
            currentColor = defaultColor;
            labelPaint.setAlpha(255);
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(endCornerRadius);
            animator.setStartProgress(inset);
            animator.setEndProgress(0);
            animator.setView(this);
            animator.setStartScale(startScale);
            animator.setEndScale(endScale);
            animator.setStartColor(currentColor);
            animator.setEndColor(defaultColor);
            animator.startAnimation();
        }
    }

    /**
     * Label layout with the retry text, built the same way as the other label states.
     */
    private void showRetry(boolean animate) {
        if (state != ButtonState.RE_TRY) {
            state = ButtonState.RE_TRY;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = endCornerRadius;
                inset = 0;
                startScale = endScale;
                currentColor = defaultColor;
                labelPaint.setAlpha(255);
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(endCornerRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(0);
                animator.setView(this);
                animator.setStartScale(startScale);
                animator.setEndScale(endScale);
                animator.setStartColor(currentColor);
                animator.setEndColor(defaultColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * Label layout with the unzip text, built the same way as the other label states.
     */
    private void showUnzip(boolean animate) {
        if (state != ButtonState.UN_ZIP) {
            state = ButtonState.UN_ZIP;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = endCornerRadius;
                inset = 0;
                startScale = endScale;
                currentColor = defaultColor;
                labelPaint.setAlpha(255);
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(endCornerRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(0);
                animator.setView(this);
                animator.setStartScale(startScale);
                animator.setEndScale(endScale);
                animator.setStartColor(currentColor);
                animator.setEndColor(defaultColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * Ring layout with the unpack icon. The ring shows the unzip progress that the event handler
     * sets right after this call.
     */
    private void showZipping(boolean animate) {
        if (state == ButtonState.ZIP_ING) {
            return;
        }
        state = ButtonState.ZIP_ING;
        bgPaint.setStyle(Paint.Style.STROKE);
        animator.setSpinning(false);
        animator.stopAnimation();
        setRotation(0);
        setClickable(true);
        if (!animate) {
            cornerRadius = fullRadius;
            inset = maxInset;
            currentColor = loadingColor;
            startScale = 0;
            invalidate();
        } else {
            animator.setStartAlpha(cornerRadius);
            animator.setEndAlpha(fullRadius);
            animator.setStartProgress(inset);
            animator.setEndProgress(maxInset);
            animator.setStartScale(startScale);
            animator.setEndScale(0);
            animator.setView(this);
            animator.setStartColor(currentColor);
            animator.setEndColor(loadingColor);
            animator.startAnimation();
        }
    }

    /**
     * Label layout with the update text, built the same way as the other label states.
     */
    private void showUpdate(boolean animate) {
        if (state != ButtonState.UPDATE) {
            state = ButtonState.UPDATE;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = endCornerRadius;
                inset = 0;
                startScale = endScale;
                currentColor = defaultColor;
                labelPaint.setAlpha(255);
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(endCornerRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(0);
                animator.setView(this);
                animator.setStartScale(startScale);
                animator.setEndScale(endScale);
                animator.setStartColor(currentColor);
                animator.setEndColor(defaultColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * Ring layout with the wait icon. Unlike showProgress, it only starts the animator when
     * animate is true.
     */
    private void showWait(boolean animate) {
        if (state != ButtonState.WAIT) {
            state = ButtonState.WAIT;
            bgPaint.setStyle(Paint.Style.STROKE);
            animator.setSpinning(false);
            animator.stopAnimation();
            setRotation(0);
            setClickable(true);
            if (!animate) {
                cornerRadius = fullRadius;
                inset = maxInset;
                currentColor = loadingColor;
                startScale = 0;
                invalidate();
            } else {
                animator.setStartAlpha(cornerRadius);
                animator.setEndAlpha(fullRadius);
                animator.setStartProgress(inset);
                animator.setEndProgress(maxInset);
                animator.setStartScale(startScale);
                animator.setEndScale(0);
                animator.setView(this);
                animator.setStartColor(currentColor);
                animator.setEndColor(loadingColor);
                animator.startAnimation();
            }
        }
    }

    /**
     * Centres the bitmap in the full view. The integer subtraction is divided as an int before
     * widening, so an odd difference rounds down; for example, (41 - 24) / 2 gives 8.
     */
    private void drawPauseIcon(Canvas canvas) {
        float startX = (width - pauseIcon.getWidth()) / 2;
        float startY = (height - pauseIcon.getHeight()) / 2;
        canvas.drawBitmap(pauseIcon, startX, startY, iconPaint);
    }

    /**
     * Draws in a fixed order: the background shape, then the ring and icon in ring states, then
     * the label. The label comes last so that it is drawn on top.
     */
    private void drawButton(Canvas canvas) {
        RectF buttonRect = new RectF();
        buttonRect.left = inset + 0;
        buttonRect.top = startScale + 0;
        buttonRect.right = width - inset;
        buttonRect.bottom = height - startScale;
        bgPaint.setColor(currentColor);
        // The show methods set bgPaint to stroke for most states, but this forces a fill for every
        // state without a ring. As a result, only PROGRESS, ZIP_ING, WAIT and LOADING are drawn as
        // an outline.
        if (state != ButtonState.PROGRESS
                && state != ButtonState.ZIP_ING
                && state != ButtonState.WAIT
                && state != ButtonState.LOADING) {
            bgPaint.setStyle(Paint.Style.FILL);
        }

        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, bgPaint);
        // The open button is filled with openColor, so its text uses defaultColor instead of
        // textColor for contrast.
        if (state == ButtonState.OPEN) {
            labelPaint.setColor(defaultColor);
        } else {
            labelPaint.setColor(textColor);
        }

        if (state == ButtonState.PROGRESS
                || state == ButtonState.WAIT
                || state == ButtonState.ZIP_ING
                || state == ButtonState.LOADING) {
            drawRing(canvas);
            if (state == ButtonState.PROGRESS) {
                drawPauseIcon(canvas);
            } else if (state == ButtonState.WAIT) {
                drawWaitIcon(canvas);
            } else if (state == ButtonState.ZIP_ING) {
                drawUnpackIcon(canvas);
            }
        }
        drawLabel(canvas);
    }

    /**
     * Uses the same rectangle as the background shape, so the arc lies on the circle's outline.
     */
    private void drawRing(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = inset;
        rect.top = 0 + startScale;
        rect.right = width - inset;
        rect.bottom = height - startScale;
        // The sweep is integer degrees clockwise from the top (-90). For example, progress 40 with
        // progressMax 100 gives 40 * 360 / 100 = 144. progressMax must not be zero.
        canvas.drawArc(rect, -90, progress * 360 / progressMax,
                false, ringPaint);
    }

    /**
     * Only called from initPaints, with false, to set the idle fill and color.
     */
    private void setDownloadState(boolean loading) {
        bgPaint.setStyle(loading ? Paint.Style.STROKE : Paint.Style.FILL);
        bgPaint.setColor(loading ? loadingColor : idleColor);
    }

    /**
     * States without a text, which are the ring states and UN_KNOW, return early and draw only the
     * shape.
     */
    private void drawLabel(Canvas canvas) {
        String text = null;
        if (state == ButtonState.INSTALL) {
            text = getResources().getString(R.string.download_button_status_install);
        } else if (state == ButtonState.OPEN) {
            text = getResources().getString(R.string.download_button_status_open);
        } else if (state == ButtonState.UN_ZIP) {
            text = getResources().getString(R.string.download_button_status_unzip);
        } else if (state == ButtonState.UPDATE) {
            text = getResources().getString(R.string.download_button_status_update);
        } else if (state == ButtonState.RE_TRY) {
            text = getResources().getString(R.string.download_button_status_retry);
        } else if (state == ButtonState.PAUSE) {
            text = getResources().getString(R.string.download_button_status_resume);
        } else if (state == ButtonState.DOWNLOAD) {
            text = getResources().getString(R.string.download_button_status_get);
        }
        if (text == null) {
            return;
        }

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
        // Centres the text vertically: font top is negative and bottom positive, so subtracting
        // both and halving puts the glyph box in the middle. With height 40, top -30 and bottom 8,
        // the baseline is (40 - 8 + 30) / 2 = 31.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float textWidth = labelPaint.measureText(text);
        // Centres the text horizontally by moving left from the midpoint by half its measured
        // width.
        canvas.drawText(text, rect.centerX() - textWidth / 2, baseline, labelPaint);
    }

    /**
     * Uses the same centring as drawLabel but draws with unzipPaint and its smaller text size.
     */
    private void drawUnzipLabel(Canvas canvas) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        String text = getResources().getString(R.string.download_button_status_unzipping);
        Paint.FontMetricsInt fontMetrics = unzipPaint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        float textWidth = labelPaint.measureText(text);
        canvas.drawText(text, rect.centerX() - textWidth / 2, baseline, unzipPaint);
    }

    private void drawUnpackIcon(Canvas canvas) {
        float startX = (width - unpackIcon.getWidth()) / 2;
        float startY = (height - unpackIcon.getHeight()) / 2;
        canvas.drawBitmap(unpackIcon, startX, startY, iconPaint);
    }

    private void drawWaitIcon(Canvas canvas) {
        float startX = (width - waitIcon.getWidth()) / 2;
        float startY = (height - waitIcon.getHeight()) / 2;
        canvas.drawBitmap(waitIcon, startX, startY, iconPaint);
    }

    /**
     * Order matters: attributes first, then the paints that use them, then the animator. The
     * animator reports every frame back through this view's listener methods.
     */
    private void init(Context context, AttributeSet attrs) {
        state = ButtonState.UN_KNOW;
        readAttributes(context, attrs);
        initPaints();
        animator = new ProgressAnimator();
        animator.setListener(this);
        animator.setDuration(duration);

        downloadPauseIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.home_ic_download_pause);
        waitIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.home_ic_wait);
        pauseIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.home_ic_pause);
        downloadIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_download);
        unpackIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_ic_unpacking);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // If no typed array comes back, every attribute field keeps its Java default of zero,
        // including progressMax and duration.
        TypedArray attr = obtainAttributes(context, attrs, R.styleable.DownloadUpdateButton);
        if (attr == null) {
            return;
        }
        try {
            // Reads by position in the styleable array, so these indices must match the declared
            // attribute order. Each getter falls back to the given default when the attribute is
            // absent.
            strokeWidth = attr.getDimension(9, DEFAULT_STROKE_WIDTH);
            endCornerRadius = attr.getDimension(8, DEFAULT_END_CORNER_RADIUS);

            diameter = attr.getDimension(5, DEFAULT_DIAMETER);
            idleColor = attr.getColor(1, 0xFF00FF00);
            loadingColor = attr.getColor(7, 0xFF00FF00);

            textColor = attr.getColor(10, 0xFF00FF00);
            openColor = attr.getColor(4, 0xFF00FF00);
            defaultColor = attr.getColor(6, 0xFF00FF00);

            textSize = attr.getDimension(11, DEFAULT_TEXT_SIZE);
            unzipTextSize = attr.getDimension(12, DEFAULT_UNZIP_TEXT_SIZE);

            duration = attr.getInt(2, DEFAULT_DURATION);
            ringRadius = attr.getDimension(0, DEFAULT_RING_RADIUS);
            progressMax = attr.getInteger(3, 100);
            // The first draw uses the idle color until a state sets another.
            currentColor = idleColor;
        } finally {
            // The typed array goes back to the system even if a read throws.
            attr.recycle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTagEvent(DownloadTag tag) {
        Object object = getTag();
        if (object == null) {
            return;
        }
        if (object instanceof ListAppBean) {
            final ListAppBean data = (ListAppBean) object;
            final String downloadUrl = data.getGetUrl();
            int appStatus = TutuApplication.getInstance().getTutuModel()
                    .getAppStatus(data.getPackageName(), data.getOfficialSign(), data
                            .getAppSignature(), data.getVersionCode());
            // 1 shows "open", 2 shows "update"
            if (appStatus == 1) {
                // An app status of 1 wins over any download record, so an installed app shows
                // "open" even while a download entry exists.
                showOpen(tag != null && tag.isEnabled());
                return;
            }
            DownloadInfo info;
            // An empty download URL means the app is found by app id. This same choice decides,
            // below, which key the event's data must match.
            if (downloadUrl.isEmpty()) {
                info = DownloadFacade.getInstance().findByAppId(data.getAppId());
            } else {
                info = DownloadFacade.getInstance().findByUrl(downloadUrl);
            }
            if (info == null) {
                // With no download record the ring is cleared, and the app status picks between
                // update (2) and download.
                setProgress(0);
                if (appStatus == 2) {
                    showUpdate(tag != null && tag.isEnabled());
                } else {
                    showDownload(tag != null && tag.isEnabled());
                }
            } else {
                DownloadTag available = tag;
                if (tag == null) {
                    // Builds a disabled tag from the stored record so that the rest of the method
                    // can treat a refresh like an event. Its data is the same key (URL or app id)
                    // that the filters below compare.
                    available = new DownloadTag(info.getStatus(),
                            downloadUrl.isEmpty() ? info.getAppId() : info.getDownloadUrl(),
                            info, false);
                }
                // Drops events for another URL, and the next check drops events for another app
                // id. Without these, one app's progress would show on every button.
                if (!StringUtils.equalsString(downloadUrl, (String) available.getData())
                        && !downloadUrl.isEmpty()) {
                    return;
                }
                if (!StringUtils.isEqual(info.getAppId(), (String)
                        available.getData()) && downloadUrl.isEmpty()) {
                    return;
                }
                if (animator != null) {
                    animator.stopAnimation();
                }

                // A URL in the waiting queue shows the wait state regardless of the tag type.
                if (DownloadFacade.getInstance().isWaitingUrl(downloadUrl)) {
                    showWait(available.isEnabled());
                    setProgress(0);
                    return;
                }

                if (available.getType() == 6) {
                    // Converts bytes to a whole percent with float division. For example, 512 of
                    // 2048 gives 25. This matches the ring scale when progressMax is 100, the
                    // default.
                    setProgress((int) ((float) available.getInfo().getProgress() /
                            available.getInfo().getFileLength() * 100));
                    showPause(available.isEnabled());
                    return;
                }
                if (available.getType() == 2 ||
                        available.getType() == 3) {
                    showLoading(available.isEnabled());
                    return;
                }

                if (available.getType() == 4) {
                    showProgress(available.isEnabled());
                    setProgress((int) ((float) available.getInfo().getProgress() /
                            available.getInfo().getFileLength() * 100));
                } else if (available.getType() == 5) {
                    // A finished download shows install for an apk file type and unzip for any
                    // other.
                    if (StringUtils.isEqual(available.getInfo().getFileType(), "apk")) {
                        showInstall(available.isEnabled());
                    } else {
                        showUnzip(available.isEnabled());
                    }
                } else if (available.getType() == 1) {
                    showWait(available.isEnabled());
                    setProgress(0);
                } else if (available.getType() == 7 ||
                        available.getType() == 10 ||
                        available.getType() == 11) {
                    showDownload(available.isEnabled());
                } else if (available.getType() == 15 ||
                        available.getType() == 14 ||
                        available.getType() == 13) {
                    showZipping(available.isEnabled());
                    setProgress(info.getUnzipProgress());
                } else if (available.getType() == 16) {
                    showRetry(available.isEnabled());
                } else if (available.getType() == 17) {
                    showInstall(available.isEnabled());
                } else {
                    // Any type not listed above falls back to the download button.
                    showDownload(available.isEnabled());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        if (StringUtils.isEmpty(event.getPackageName())) {
            return;
        }
        Object object = getTag();
        if (object == null) {
            return;
        }
        if (object instanceof ListAppBean) {
            AppInfoBean data = (ListAppBean) object;
            if (StringUtils.isEqual(event.getPackageName(), data.getPackageName())) {
                onDownloadTagEvent(null);
            }
        }
    }

    /**
     * Clearing the state defeats the same-state check, so the next show call always runs. The
     * immediate refresh happens only when inset is not 0, that is, when the shape is not at the
     * full-width label layout.
     */
    public void reset() {
        state = ButtonState.UN_KNOW;
        if (inset != 0) {
            refreshState();
        }
    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onColorUpdate(ValueAnimator valueAnimator) {
        // Animated color for the background, applied on the next draw.
        currentColor = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onProgressUpdate(ValueAnimator valueAnimator) {
        // Icon alpha follows inset, opaque at maxInset (ring) and transparent at 0 (label). Any
        // exception, such as a zero maxInset when width equals height, is caught and that frame is
        // skipped.
        try {
            inset = (int) valueAnimator.getAnimatedValue();
            int alpha = 255 * inset / maxInset;
            iconPaint.setAlpha(alpha);
            invalidate();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onAlphaUpdate(ValueAnimator valueAnimator) {
        // The value animated as "alpha" is used as the corner radius.
        cornerRadius = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onScaleUpdate(ValueAnimator valueAnimator) {
        // The label fades in and the ring fades out as startScale moves from 0 to endScale. For
        // example, startScale 5 of endScale 10 gives label alpha 127 and ring alpha 128.
        startScale = (float) valueAnimator.getAnimatedValue();
        float alpha = (255 * startScale / endScale);
        labelPaint.setAlpha((int) alpha);
        ringPaint.setAlpha(255 - (int) alpha);
        invalidate();
    }

    /**
     * Synchronized together with setProgress so progress reads and writes from other threads do
     * not interleave.
     */
    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so events arrive only while the view
        // is attached.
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
        drawButton(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int pw, int ph) {
        super.onSizeChanged(w, h, pw, ph);
        width = w;
        height = h;
        fullRadius = height / 2;
        maxInset = (width - height) >> 1;
        cornerRadius = fullRadius;
        inset = (width - height) >> 1;
        endScale = (height - diameter) / 2;
        startScale = 0;
        refreshState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without handling when not clickable, so touches are consumed and no click
        // fires during loading.
        return !isClickable() || super.onTouchEvent(event);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets the progress change be redrawn when called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    /**
     * Only the ring sweep uses this, and it must stay non-zero for drawRing's division.
     */
    public synchronized void setProgressMax(int max) {
        progressMax = max;
    }

    @Override
    public void setTag(Object tag) {
        // The tag is stored first so that event handlers can read it. A null or non-ListAppBean
        // tag leaves any earlier click listener in place.
        super.setTag(tag);
        if (tag == null) {
            return;
        }
        if (tag instanceof ListAppBean) {
            final ListAppBean data = (ListAppBean) tag;
            // The listener gets whatever activity was set before this call; a later setActivity
            // does not reach it.
            setOnClickListener(new DownloadClickListener(activity,
                    TutuApplication
                            .getInstance()
                            .getTutuModel(),
                    data));
        }

    }

    protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        // Passes 0 for both the default style attribute and the default style resource, so only
        // the attributes in the layout and those from the theme apply.
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    public DownloadUpdateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadUpdateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here, so init runs exactly once per instance.
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * UN_KNOW means no state has been drawn yet; it has no label and no ring.
     */
    private enum ButtonState {
        UN_KNOW, LOADING, WAIT, PROGRESS, DOWNLOAD, PAUSE, INSTALL, UN_ZIP, ZIP_ING, OPEN,
        UPDATE, RE_TRY
    }
}
