/*
 * Shows one account as a row: user name, phone number or a placeholder, an optional selected mark
 * and a round avatar. A delete button can be slid into view, and the info block shifts with it.
 * After inflation the child views are looked up, and the delete button's width is captured on its
 * first layout. A slide-in requested before that width is known is stored and replayed once layout
 * runs. A tap on the delete button goes to the listener's onRemove, and a tap anywhere else on the
 * row goes to onSwitchAccount.
 */
package com.torbetra.app.view.account;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.user.bean.TutuAccountInfo;

/**
 * 切换账号控件
 */

public class SwitchAccountView extends RelativeLayout {

  public SwitchAccountView(Context context) {
    this(context, null);
  }

  public SwitchAccountView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwitchAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** 切换账号代理 */
  public interface SwitchAccountListener {

    /** 点击切换账号 */
    void onSwitchAccount(SwitchAccountView view);

    /** 点击移除账号 */
    void onRemove(SwitchAccountView view);
  }


  /**
   * Set when animateDeleteSlide(true) arrives before the delete button has been measured. The
   * layout listener reads it and replays the slide.
   */
  private Boolean pendingAnimate;
  private View infoLayout;
  private ImageView userIcon;
  private TextView userNameText;
  private TextView mobileText;
  private ImageView deleteButton;
  private View selectedMark;
  /**
   * Stays 0 until the first global layout of the delete button, and the slide distance depends on
   * it.
   */
  private int deleteButtonWidth;
  private SwitchAccountListener listener;

  {
    pendingAnimate = new Boolean(false);
  }

  /**
   * 滑动显示删除按钮
   *
   * @param isSlide true 滑动显示删除按钮 , false, 滑动隐藏删除按钮
   */
  public void animateDeleteSlide(boolean isSlide) {
    synchronized (pendingAnimate) {
      // With no measured width, the slide distance cannot be computed, so a slide-in is deferred.
      // A slide-out is not deferred because its target is 0.
      if (deleteButtonWidth == 0 && isSlide) {
        pendingAnimate = new Boolean(true);
        return;
      }
      pendingAnimate = new Boolean(false);
    }
    int deleteButtonEndStart =
        (int)
            getResources().getDimension(R.dimen.tutu_setting_switch_account_view_margin_start);
    // The button only takes taps while it is slid in.
    deleteButton.setClickable(isSlide);
    // Both views move by the same amount. For example, a dimension of 16 px and a button width of
    // 48 px give 64 px; hiding moves them back to 0.
    int slideValue = isSlide ? deleteButtonEndStart + deleteButtonWidth : 0;
    // Each animation starts from the current translation, so reversing a slide midway continues
    // from where the views are.
    ObjectAnimator deleteSlideAnimator = ObjectAnimator
      .ofFloat(deleteButton, "translationX", deleteButton.getTranslationX(), slideValue);
    ObjectAnimator infoSlideAnimator = ObjectAnimator
      .ofFloat(infoLayout, "translationX", infoLayout.getTranslationX(), slideValue);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(200L);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.play(deleteSlideAnimator).with(infoSlideAnimator);
    animatorSet.start();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
  }

  private void initViews() {
    userIcon = findViewById(R.id.tutu_setting_switch_account_user_icon);
    userNameText = findViewById(R.id.tutu_setting_switch_account_user_name);
    mobileText = findViewById(R.id.tutu_setting_switch_account_mobile);

    deleteButton = findViewById(R.id.tutu_setting_switch_account_delete);
    infoLayout = findViewById(R.id.tutu_setting_switch_account_info_layout);
    selectedMark = findViewById(R.id.tutu_setting_switch_account_select);
    final ViewTreeObserver av = deleteButton.getViewTreeObserver();
    av.addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // The listener removes itself, so the width is captured once.
            deleteButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            deleteButtonWidth = deleteButton.getWidth();
            // Replays a slide-in that was requested before measurement.
            if (pendingAnimate != null && pendingAnimate) {
              animateDeleteSlide(true);
            }
          }
        });
    deleteButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onRemove(SwitchAccountView.this);
        }
      }
    });
    // The whole row is the tap target for switching to this account.
    SwitchAccountView.this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onSwitchAccount(SwitchAccountView.this);
        }
      }
    });
  }

  /**
   * Inflates the layout without a parent, so the caller must add the view to a container. The
   * layout's root must be this class for the cast to hold.
   */
  public static SwitchAccountView create(Context context, SwitchAccountListener listener) {
    SwitchAccountView switchAccountView =
        (SwitchAccountView)
            LayoutInflater.from(context).inflate(R.layout.tutu_setting_switch_account_view, null);
    switchAccountView.setOnRemoveAccountListener(listener);
    return switchAccountView;
  }

  public void setOnRemoveAccountListener(SwitchAccountListener listener) {
    this.listener = listener;
  }

  /**
   * 设置用户账户信息
   */
  public void setUser(TutuAccountInfo accountInfo) {
    getResources().getDimension(R.dimen.tutu_switch_account_view_user_icon_size);
    // Keeps the account object on the view as its tag.
    setTag(accountInfo);
    userNameText.setText(accountInfo.getUserName());
    // An empty phone number shows the unbound-number string instead.
    if (StringUtils.isEmpty(accountInfo.getPhoneNumber())) {
      mobileText.setText(R.string.unbind_phone_number);
    } else {
      mobileText.setText(accountInfo.getPhoneNumber());
    }
    selectedMark.setVisibility(accountInfo.isSelected() ? View.VISIBLE : View.GONE);

    // The avatar is loaded only for a non-blank URL. The circular load with its placeholder runs
    // inside the callback passed to TokenChecker.refreshToken.
    if (!StringUtils.isBlank(accountInfo.getUserIcon())) {
      TokenChecker.refreshToken(getContext(), () -> {
        ImageLoader.getInstance().loadCircleUrl(userIcon, accountInfo.getUserIcon(),
            R.drawable.tutu_switch_account_view_header_icon);
      });
    }
  }
}
