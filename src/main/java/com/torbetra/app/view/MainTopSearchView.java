package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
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

/**
 * Two-line text switcher whose children flip around the X axis while sliding by half the view
 * height. Two animation pairs give the two flip directions.
 */
public class MainTopSearchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long ANIMATION_DURATION = 300; // ms

    private int textColor;
    private float textSize;
    private Context context;

    private FlipAnimation firstInAnimation;
    private FlipAnimation firstOutAnimation;
    private FlipAnimation secondInAnimation;
    private FlipAnimation secondOutAnimation;

    /**
     * Constructor of the class.
     *
     * @param context The context of the class
     */
    public MainTopSearchView(Context context) {
        this(context, null);
    }

    /**
     * @see TextSwitcher#TextSwitcher(Context, AttributeSet)
     */
    public MainTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SolidAuto3d);

        // getDimension returns pixels; the default is 18sp in pixels when the attribute is absent.
        textSize = ta.getDimension(1, 18 * getResources().getDisplayMetrics().scaledDensity);
        textColor = ta.getColor(0, Color.BLACK);
        // TextView.setTextSize(float) expects sp, so the pixel size is converted back. For
        // example, 36px at a scaledDensity of 2.0 gives 18sp.
        textSize /= getResources().getDisplayMetrics().scaledDensity;
        ta.recycle();

        // Must be set before setup(), because setFactory calls makeView, which reads context,
        // textSize and textColor.
        this.context = context;

        setup();
    }

    /**
     * Creates a flipping animation.
     */
    private FlipAnimation createAnimation(float start, float end,
            boolean turnIn, boolean dripIn) {

        FlipAnimation flipAnimation = new FlipAnimation(start, end, turnIn,
                dripIn);
        flipAnimation.setDuration(ANIMATION_DURATION);
        flipAnimation.setFillAfter(false);
        flipAnimation.setInterpolator(new AccelerateInterpolator());

        return flipAnimation;
    }

    /**
     * Setup called from the constructor.
     */
    private void setup() {
        // Installing the factory makes the switcher build its child views at once.
        setFactory(this);

        // First pair: incoming goes from -90 to 0 degrees and outgoing from 0 to 90, with the
        // forward slide sign. The second pair mirrors both the angles and the slide sign.
        firstInAnimation = createAnimation(-90, 0, true, true);
        firstOutAnimation = createAnimation(0, 90, false, true);
        secondInAnimation = createAnimation(90, 0, true, false);
        secondOutAnimation = createAnimation(0, -90, false, false);

        // Set the initial animations.
        setInAnimation(firstInAnimation);
        setOutAnimation(firstOutAnimation);
    }

    /**
     * Sets the first animations for switching texts.
     */
    public void useFirstAnimations() {
        // Swaps only when a different instance is installed, so repeated calls leave the current
        // animations untouched.
        if (getInAnimation() != firstInAnimation) {
            setInAnimation(firstInAnimation);
        }
        if (getOutAnimation() != firstOutAnimation) {
            setOutAnimation(firstOutAnimation);
        }
    }

    /**
     * Sets the second animations for switching texts.
     */
    public void useSecondAnimations() {
        if (getInAnimation() != secondInAnimation) {
            setInAnimation(secondInAnimation);
        }
        if (getOutAnimation() != secondOutAnimation) {
            setOutAnimation(secondOutAnimation);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setTextSize(textSize);
        t.setTextColor(textColor);
        t.setMaxLines(1);
        return t;
    }

    /**
     * Sets the color of the text.
     *
     * @param color
     *            The text color
     */
    public void setTextColor(int color) {
        textColor = color;

        // Existing children are recoloured here. textColor covers views made later by makeView.
        // The cast holds only while every child comes from makeView.
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextColor(color);
        }

        invalidate();
    }

    /**
     * The actual flipping animation.
     */
    class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;

        private Camera camera;
        private final boolean forward;
        private final boolean entering;
        private float pivotX;
        private float pivotY;

        /**
         * Constructor of the class.
         *
         * @param start  start rotation in degrees
         * @param end    end rotation in degrees
         * @param turnIn whether the view is entering
         * @param dripIn direction of the vertical translation
         */
        public FlipAnimation(float start, float end, boolean turnIn,
                boolean dripIn) {
            fromDegrees = start;
            toDegrees = end;
            entering = turnIn;
            forward = dripIn;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation transformation) {

            // Linear blend of the angles. For example, -90 to 0 at interpolatedTime 0.5 gives -45.
            float degrees = fromDegrees
                    + ((toDegrees - fromDegrees) * interpolatedTime);
            float pX = pivotX;
            float pY = pivotY;

            Camera camera = this.camera;
            // Sign of the vertical slide: +1 when dripIn was true, -1 otherwise.
            int forward = this.forward ? 1 : -1;

            final Matrix matrix = transformation.getMatrix();

            camera.save();
            // The entering view starts offset by pivotY (half the height) and reaches 0 at the
            // end. The leaving view starts at 0 and ends offset by pivotY in the same direction.
            if (entering) {
                camera.translate(0.0f, forward * pivotY
                        * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, forward * pivotY * interpolatedTime,
                        0.0f);
            }

            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the rotation origin to the centre so the flip turns around the middle rather
            // than the top-left corner.
            matrix.preTranslate(-pX, -pY);
            matrix.postTranslate(pX, pY);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Animation has no getWidth/getHeight, so these resolve to the enclosing switcher's
            // size. Integer halving: a height of 45 gives a pivot of 22.
            pivotY = getHeight() / 2;
            pivotX = getWidth() / 2;
        }
    }
}
