/*
 * Draws a blurred copy of a view's content as a drawable, and falls back to a plain ColorDrawable
 * fill when blurring is off. On each draw, updateBitmaps sizes a downscaled bitmap and its
 * RenderScript allocations to the view. The view is then rendered into that bitmap through a
 * scaled canvas, and blur runs the intrinsic blur into a second bitmap. That result is scaled back
 * up, with overlayColor painted over it. The RenderScript context, script and allocations are
 * created in the constructor and rebuilt when the view size or downsample factor changes, and
 * destroyRenderScript releases the context.
 */
package com.torbetra.app.blur;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

public class BlurDrawable extends ColorDrawable {
    /**
     * Downscaled capture of blurView, which is the blur input and the surface behind the canvas
     * field.
     */
    private Bitmap bitmap;

    /**
     * Receives the blur output and always has the same size as bitmap, so allocations built from
     * one fit the other.
     */
    private Bitmap blurredBitmap;

    /**
     * Backed by bitmap and pre-scaled by 1/downsampleFactor, so drawing the full-size view fills
     * the small bitmap; null means the bitmaps have not been built yet.
     */
    private Canvas canvas;

    /**
     * View size at the last rebuild; when the current size differs, updateBitmaps rebuilds.
     */
    private int lastWidth, lastHeight;

    private boolean blurEnabled;

    private View blurView;

    /**
     * With the default of 8, an 800 px wide view is captured at about 100 px, which makes the blur
     * cheaper and wider.
     */
    private int downsampleFactor;

    // set when the downsample factor changes, forces the bitmaps to be rebuilt
    private boolean sizeChanged;

    /**
     * Painted over the blur on every blurred draw, and also set as the ColorDrawable color so the
     * non-blurred path paints the same tint.
     */
    private int overlayColor;

    /**
     * Subtracted from the view's position when drawing, so the blurred image lines up with where
     * this drawable sits on screen.
     */
    private float offsetX, offsetY;

    public BlurDrawable(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public BlurDrawable(Window window) {
        this(window.getDecorView());
    }

    public BlurDrawable(View blurView) {
        this.blurView = blurView;

        // blurEnabled must be true before initRenderScript runs, because setBlurRadius and
        // setDownsampleFactor return early while it is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurEnabled = true;
            initRenderScript(blurView.getContext());
        } else {
            // RenderScript blurring needs Jelly Bean MR1
            blurEnabled = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void drawBlurred(Canvas canvas) {
        // When a bitmap cannot be created, updateBitmaps returns false, and only the overlay
        // colour is painted for this frame.
        if (updateBitmaps()) {
            // Erasing wipes the previous frame's capture, starting from the view's solid colour
            // when it has one.
            if (blurView.getBackground() != null && blurView.getBackground() instanceof ColorDrawable) {
                bitmap.eraseColor(((ColorDrawable) blurView.getBackground()).getColor());
            } else {
                // transparent background
                bitmap.eraseColor(Color.TRANSPARENT);
            }

            // Renders the whole view through the pre-scaled canvas into the small bitmap.
            blurView.draw(this.canvas);
            blur(bitmap, blurredBitmap);

            canvas.save();
            // Translating and scaling map the small blurred bitmap back to full size at the view's
            // position. For example, a 136 px wide bitmap at factor 8 covers 1088 px.
            canvas.translate(blurView.getX() - offsetX, blurView.getY() - offsetY);
            canvas.scale(downsampleFactor, downsampleFactor);
            canvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.restore();
        }

        // Runs even when the blur step was skipped.
        canvas.drawColor(overlayColor);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initRenderScript(Context context) {
        // Element.U8_4 matches the four 8-bit channels of the ARGB_8888 bitmaps used in
        // updateBitmaps.
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // Defaults. setDownsampleFactor(8) also sets sizeChanged, so the first draw builds the
        // bitmaps.
        setBlurRadius(12);
        setDownsampleFactor(8);
    }

    /**
     * @param bitmap       The bitmap to blur
     * @param outputBitmap Bitmap receiving the result. Must have the same size as bitmap passed in.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void blur(Bitmap bitmap, Bitmap outputBitmap) {
        if (!blurEnabled) {
            return;
        }

        // The allocations were built for the bitmap size in updateBitmaps, so both arguments must
        // have that size. The pixels are copied in, the script runs, and the result is copied out.
        inputAllocation.copyFrom(bitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    /**
     * Make sure to call this method when you're done with blurring to free up memory
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void destroyRenderScript() {
        if (!blurEnabled) {
            return;
        }

        if (renderScript != null) {
            renderScript.destroy();
        }
    }

    private RenderScript renderScript;

    private ScriptIntrinsicBlur blurScript;

    private Allocation inputAllocation;

    private Allocation outputAllocation;

    @Override
    public void draw(Canvas canvas) {
        // Without blur, this behaves as a ColorDrawable and paints the colour set through
        // setOverlayColor.
        if (!blurEnabled) {
            super.draw(canvas);
        } else {
            drawBlurred(canvas);
        }
    }

    protected boolean updateBitmaps() {
        int viewWidth = blurView.getWidth();
        int viewHeight = blurView.getHeight();

        // A rebuild happens on first use (canvas is null), after a downsample factor change, or
        // when the view size changes.
        if (canvas == null ||
                sizeChanged ||
                lastWidth != viewWidth ||
                lastHeight != viewHeight) {

            sizeChanged = false;
            lastWidth = viewWidth;
            lastHeight = viewHeight;

            // Downscaled view size
            int width = viewWidth / downsampleFactor;
            int height = viewHeight / downsampleFactor;

            // Rounds down to a multiple of 4 and then adds 4, so each side is a positive multiple
            // of 4, even for a zero-size view. For example, a 1080 px view at factor 8 gives 135,
            // then 132, then 136; a 0 px view gives 4.
            width -= width % 4;
            height -= height % 4;

            width += 4;
            height += 4;

            // The bitmaps are reused when the rounded size is unchanged, but the canvas and
            // allocations below are still recreated.
            if (blurredBitmap == null ||
                    blurredBitmap.getWidth() != width ||
                    blurredBitmap.getHeight() != height) {

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Returning false makes drawBlurred skip the capture and blur.
                if (bitmap == null) {
                    return false;
                }

                blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (blurredBitmap == null) {
                    return false;
                }
            }

            // A new canvas is needed because the bitmap may be new and the scale depends on the
            // current factor.
            canvas = new Canvas(bitmap);
            canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);

            // The old allocations are destroyed before they are replaced. The output allocation
            // copies the input's type, so both match the bitmap size and element.
            if (inputAllocation != null) {
                inputAllocation.destroy();
            }
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }

    /**
     * @param radius blur radius (1..25)
     * @see ScriptIntrinsicBlur#setRadius(float)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setBlurRadius(int radius) {
        if (!blurEnabled) {
            return;
        }

        blurScript.setRadius(radius);
    }

    /**
     * Set downsample factor.
     *
     * @param factor a number >= 1. When factor is 1, there is no downscaling.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setDownsampleFactor(int factor) {
        // This check runs before the blurEnabled check, so a zero or negative factor throws even
        // when blur is unavailable.
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        if (!blurEnabled) {
            return;
        }

        // Only a real change flags a rebuild; setting the same factor again keeps the current
        // bitmaps.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;

            sizeChanged = true;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Turning blur back on reuses the RenderScript objects from the constructor. Turning it off
     * switches draw to the plain colour fill.
     */
    public void setBlurEnabled(boolean enabled) {
        // RenderScript blurring needs Jelly Bean MR1
        this.blurEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && enabled;
    }

    /**
     * setColor keeps the ColorDrawable colour in step, so the non-blurred path paints the same
     * overlay.
     */
    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        setColor(overlayColor);
    }

}
