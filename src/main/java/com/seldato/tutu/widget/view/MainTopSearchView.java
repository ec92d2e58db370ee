/*
 * Single-line search hint that swaps its text with a 3D flip: the outgoing line turns away around
 * the horizontal axis while the new one turns in and slides into place. The constructor reads the
 * text size and stores the context before building the animations, because setFactory inside
 * initAnimations calls makeView, which uses both. Callers pick the direction with
 * useDefaultAnimations or useReverseAnimations before changing the text.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seldato.droid.tutu.R;

public class MainTopSearchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long ANIMATION_DURATION = 300;

    private Context context;
    private float textSize;
    private FlipAnimation reverseEnterAnim;
    private FlipAnimation enterAnim;
    private FlipAnimation reverseExitAnim;
    private FlipAnimation exitAnim;

    public MainTopSearchView(Context context) {
        this(context, null);
    }

    public MainTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
        // The styled value comes back in pixels, defaulting to 18sp at this screen's scaled
        // density. Dividing by that density below turns it back into sp for setTextSize, so a
        // scaledDensity of 3 maps the 54px default to 18.
        textSize = typedArray.getDimension(0, 18F * getResources().getDisplayMetrics().scaledDensity);
        // try to normalize text size in sp between different densities
        textSize = textSize / getResources().getDisplayMetrics().scaledDensity;
        typedArray.recycle();

        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        // In the default pair the new text turns from -90 to 0 degrees while the old turns from 0
        // to 90. The reverse pair mirrors both angles and passes false as the last argument,
        // flipping the slide direction.
        enterAnim = createAnimation(-90, 0, true, true);
        exitAnim = createAnimation(0, 90, false, true);
        reverseEnterAnim = createAnimation(90, 0, true, false);
        reverseExitAnim = createAnimation(0, -90, false, false);
        setInAnimation(enterAnim);
        setOutAnimation(exitAnim);
    }

    private FlipAnimation createAnimation(float start, float end,
                                          boolean turnIn, boolean turnUp) {
        FlipAnimation rotation = new FlipAnimation(start, end, turnIn, turnUp);
        rotation.setDuration(ANIMATION_DURATION);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(context);
        tv.setTextSize(textSize);
        tv.setTextColor(0xffbcbcbc);
        tv.setMaxLines(1);
        return tv;
    }

    /**
     * Each setter is skipped when the wanted animation is already installed, so repeated calls do
     * nothing.
     */
    public void useReverseAnimations() {
        if (getInAnimation() != reverseEnterAnim)
            setInAnimation(reverseEnterAnim);
        if (getOutAnimation() != reverseExitAnim)
            setOutAnimation(reverseExitAnim);
    }

    public void useDefaultAnimations() {
        if (getInAnimation() != enterAnim)
            setInAnimation(enterAnim);
        if (getOutAnimation() != exitAnim)
            setOutAnimation(exitAnim);
    }

    /**
     * Rotation about the X axis combined with a vertical slide, pivoting on the switcher's centre.
     * The third constructor argument chooses whether the slide ends or starts at the resting
     * position, and the fourth chooses its sign.
     */
    class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final boolean reverse;
        private final boolean clockwise;
        private float centerX;
        private float centerY;
        private Camera camera;

        public FlipAnimation(float fromDegrees, float toDegrees, boolean reverse,
                             boolean clockwise) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.reverse = reverse;
            this.clockwise = clockwise;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The centre comes from the outer switcher's size, not the animated child's, halved
            // with integer division.
            centerY = MainTopSearchView.this.getHeight() / 2;
            centerX = MainTopSearchView.this.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            final float degree = fromDegrees
                    + ((toDegrees - fromDegrees) * interpolatedTime);
            final float oldCenterX = centerX;
            final float oldCenterY = centerY;
            final Camera camera = this.camera;
            final int direction = clockwise ? 1 : -1;

            final Matrix matrix = t.getMatrix();
            camera.save();
            // When reverse is true the offset runs from -direction*centerY to 0, landing the view
            // in place; otherwise it runs from 0 to direction*centerY, carrying it away. For
            // enterAnim at interpolatedTime 0.5 the angle is -45 and the offset is -0.5*centerY.
            if (reverse) {
                camera.translate(0, direction * centerY
                        * (interpolatedTime - 1.0F), 0);
            } else {
                camera.translate(0, direction * centerY * (interpolatedTime),
                        0);
            }
            camera.rotateX(degree);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the origin to the centre before the camera matrix and back after it makes the
            // rotation pivot on the view's middle rather than its top-left corner.
            matrix.preTranslate(-oldCenterX, -oldCenterY);
            matrix.postTranslate(oldCenterX, oldCenterY);
        }
    }
}
