/*
 * Shows a like count and toggles between a like icon and an unlike icon, either snapping at once
 * or animating. Callers pass the desired state to updateState (setLikeStatus is the non-animated
 * shortcut), which records it in likeState and then calls updateIcons to pick a snap or an
 * animation. The one running AnimatorSet is kept in likeAnimator. Cancelling it resets the icons
 * through its cancel listener, so a new change always starts from a settled state.
 */
package com.torbetra.app.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.anim.interpolator.ElasticOutInterpolator;

public class VideoLikeView extends LinearLayout {

    private TextView likeCountView;

    private ImageView unlikeIcon;

    private ImageView likeIcon;

    // -1: not set yet, 1: liked, 0: not liked
    private int likeState = -1;

    /**
     * Holds the running transition so that a later change, animated or not, can cancel it first.
     */
    private AnimatorSet likeAnimator;

    public VideoLikeView(Context context) {
        this(context, null);
    }

    public VideoLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation, so this runs from onFinishInflate; until then the
     * fields are null.
     */
    private void findViews() {
        likeCountView = findViewById(R.id.tutu_video_like_count);
        unlikeIcon = findViewById(R.id.tutu_video_unlike_ic);
        likeIcon = findViewById(R.id.tutu_video_like_ic);
    }

    public void setLikeCount(String likeCount) {
        likeCountView.setText(likeCount);
    }

    public void setLikeStatus(boolean isLike) {
        updateState(isLike, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void updateIcons(boolean needAnimator) {
        if (!needAnimator) {
            if (likeAnimator != null) {
                // Clear the field before cancelling: cancel fires the listener, which calls
                // updateIcons(false) again, and the null field ends that re-entry at the check
                // above.
                AnimatorSet running = likeAnimator;
                likeAnimator = null;
                running.cancel();
            }
            likeIcon.setVisibility(likeState == 1 ? View.VISIBLE : View.GONE);
            unlikeIcon.setVisibility(likeState == 1 ? View.GONE : View.VISIBLE);
            // Fades can leave an icon at alpha 0, so alpha is restored whenever the icons are
            // snapped.
            likeIcon.setAlpha(1f);
            unlikeIcon.setAlpha(1f);
        } else {
            if (likeState == 1) {
                animateLike();
            } else {
                animateUnlike();
            }
        }
    }

    private ObjectAnimator fadeIn(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    private ObjectAnimator fadeOut(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

    private ObjectAnimator rotate(View view, float start, float end) {
        return ObjectAnimator.ofFloat(view, "rotation", start, end);
    }

    private ObjectAnimator propertyFadeIn(View view, String property) {
        return ObjectAnimator.ofFloat(view, property, 0f, 1f);
    }

    private ObjectAnimator propertyFadeOut(View view, String property) {
        return ObjectAnimator.ofFloat(view, property, 1f, 0f);
    }

    private void animateLike() {
        if (likeAnimator != null) {
            // Cancelling runs the old listener, which snaps the icons; the visibilities below then
            // override that snap.
            likeAnimator.cancel();
        }
        likeIcon.setVisibility(View.VISIBLE);
        unlikeIcon.setVisibility(View.VISIBLE);
        likeIcon.setAlpha(1);

        likeAnimator = new AnimatorSet();
        // The 500 ms duration and elastic easing apply to every child, so the icon overshoots
        // while scaling up from 0.
        likeAnimator.setDuration(500);
        likeAnimator.setInterpolator(new ElasticOutInterpolator(0.45f));
        ObjectAnimator rotation = rotate(likeIcon, -30, 0);
        ObjectAnimator scaleY = propertyFadeIn(likeIcon, "scaleY");
        ObjectAnimator scaleX = propertyFadeIn(likeIcon, "scaleX");
        ObjectAnimator fadeOutUnlike = fadeOut(unlikeIcon);
        likeAnimator.play(fadeOutUnlike).with(scaleY).with(scaleX).with(rotation);
        likeAnimator.start();
        // Only cancellation is handled; after a normal end the unlike icon stays visible at alpha
        // 0.
        likeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                updateIcons(false);
            };
        });
    }

    private void animateUnlike() {
        if (likeAnimator != null) {
            likeAnimator.cancel();
        }
        likeIcon.setVisibility(View.VISIBLE);
        unlikeIcon.setVisibility(View.VISIBLE);
        likeAnimator = new AnimatorSet();
        ObjectAnimator fadeOutLike = fadeOut(likeIcon);
        ObjectAnimator fadeInUnlike = fadeIn(unlikeIcon);
        AnimatorSet fadeOutLikeSet = new AnimatorSet();
        fadeOutLikeSet.setDuration(300);
        fadeOutLikeSet.play(fadeOutLike);
        AnimatorSet fadeInUnlikeSet = new AnimatorSet();
        fadeInUnlikeSet.setDuration(300);
        fadeInUnlikeSet.play(fadeInUnlike);
        // The like icon fades over 0–300 ms and the unlike icon over 150–450 ms, so they cross
        // between 150 and 300 ms.
        fadeInUnlikeSet.setStartDelay(150);
        likeAnimator.playTogether(fadeInUnlikeSet, fadeOutLikeSet);
        likeAnimator.start();
        likeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                updateIcons(false);
            }
        });
    }

    public void updateState(boolean isLike, boolean needAnimator) {
        // The first call always records the state; repeating the current state turns off
        // animation. For example, with likeState 1, updateState(true, true) just snaps the icons.
        if (likeState == -1 || likeState != (isLike ? 1 : 0)) {
            likeState = isLike ? 1 : 0;
        } else {
            needAnimator = false;
        }
        // Before inflation the state is still stored, but the icons are not updated until a later
        // call.
        if (likeIcon != null) {
            updateIcons(needAnimator);
        }
    }

}
