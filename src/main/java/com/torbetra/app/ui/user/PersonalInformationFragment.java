/*
 * Shows and edits the signed-in user's profile: icon, name, country, gender and birthday. initView
 * builds the two presenters and the four tappable rows, then loads the user detail after a short
 * delay. bindUserInfo fills the rows, caches the detail in myAccountInfo, copies a changed name or
 * icon into AccountManager and posts the selected account on EventBus. Each edit goes through a
 * dialog, the date picker, the country list or the pick/camera/crop chain in onActivityResult, and
 * ends in an AccountInfoPresenter call. That presenter's success callback rebinds the returned
 * detail.
 */
package com.torbetra.app.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.AccountInfoPresenter;
import com.torbetra.app.presenter.UserInfoPresenter;
import com.torbetra.app.view2.ModifyAccountView;
import com.torbetra.app.view2.UserInfoView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.dialog.ModifyUserGenderDialog;
import com.torbetra.app.ui.dialog.ModifyUserIconDialog;
import com.torbetra.app.ui.dialog.ModifyUserNameDialog;
import com.torbetra.app.ui.widget.view.PersonalInformationClickView;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.app.view.picker.DateTimePicker;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionRequester;
import com.torbetra.common.permission.PermissionUtils;
import com.torbetra.market.activity.TutuCountryListActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PersonalInformationFragment
        extends AbsUserFragment
        implements View.OnClickListener, UserInfoView, ModifyUserIconDialog.ModifyUserIconListener, ModifyAccountView, ModifyUserNameDialog.ModifyUserNameCallback, ModifyUserGenderDialog.ModifyUserGenderListener, PermissionCallback {

    private View editorUserIconView;
    private ImageView userIconView;
    private LinearLayout informationClickRoot;

    /**
     * Last detail passed to bindUserInfo; stays null until the first load succeeds, and the gender
     * and birthday rows refuse to open until then.
     */
    private UserDetail myAccountInfo;

    /**
     * Replaced with a new picker on every birthday tap.
     */
    private DateTimePicker birthdayPicker;

    /**
     * Both presenters are created in initView and released in onDestroy, so every view callback
     * below assumes initView has already run.
     */
    private UserInfoPresenter getUserInfoPresenter;
    private AccountInfoPresenter modifyAccountPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_personal_information_layout;
    }

    void setUserInfo(UserDetail userInfo) {

    }

    @Override
    public void cancelModifyUserName() {

    }

    @Override
    public void modifyUserName(String userName) {
        // Any attached view's window token can close the soft keyboard; the icon view is used
        // because it is always present after initView.
        hideKeyboard(editorUserIconView.getWindowToken());
        modifyAccountPresenter.modifyAccountUserName(AccountManager.getInstance().getTutuUid(), userName);
    }

    @Override
    public void modifyGender(int sex) {
        modifyAccountPresenter.modifyAccountSex(AccountManager.getInstance().getTutuUid(), sex);
    }

    @Override
    public void cancelModify() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reports a fixed analytics event id each time the page is built.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_39");
        getUserInfoPresenter = new UserInfoPresenter(this);
        modifyAccountPresenter = new AccountInfoPresenter(this);

        findViewById(R.id.tutu_personal_information_widget_back).setOnClickListener(this);
        userIconView = (ImageView) findViewById(R.id.tutu_personal_information_user_icon);
        editorUserIconView = findViewById(R.id.tutu_personal_information_user_icon_view);
        editorUserIconView.setOnClickListener(this);

        informationClickRoot = (LinearLayout) findViewById(R.id.tutu_personal_information_item_group_view);
        // Rows must exist before the delayed load below, because bindUserInfo finds them by id.
        initClickView();

        // The load is deferred 200 ms through a Handler on the calling thread's looper, so the
        // result arrives after layout setup has finished.
        new Handler().postDelayed(() -> {
            getUserInfoPresenter.loadUserDetail(AccountManager.getInstance().getUserId());
        }, 200);
    }

    @Override
    public void bindUserInfo(UserDetail userInfo) {
        // Caching here unlocks the gender and birthday clicks and supplies the uid used by the
        // birthday edit.
        myAccountInfo = userInfo;

        if (!StringUtils.isEmpty(userInfo.getUserIcon())) {
            // The icon is fetched only after the token refresh calls back, with a default header
            // drawable as placeholder; an empty icon leaves the current image as is.
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadCircleUrl(userIconView, userInfo.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon));
        }

        TutuAccountInfo accountInfo = AccountManager.getInstance().getSelectedAccount();
        // AccountManager is updated only when this detail belongs to the selected account, and
        // only for fields that differ, so other accounts' details never overwrite it.
        if (accountInfo != null && StringUtils.equals(userInfo.getTutuUid(), accountInfo.getTutuUid())) {
            if (!StringUtils.equals(userInfo.getUserName(), accountInfo.getTutuName()))
                AccountManager.getInstance().setUserName(userInfo.getUserName());
            if (!StringUtils.equals(userInfo.getUserIcon(), accountInfo.getUserIcon()))
                AccountManager.getInstance().setUserIcon(userInfo.getUserIcon());
        }

        PersonalInformationClickView clickView;
        // Rows are matched by id rather than position, so reordering initClickView does not break
        // binding.
        for (int i = 0; i < informationClickRoot.getChildCount(); i++) {
            if (informationClickRoot.getChildAt(i).getId() == R.id.personal_information_user_name) {
                clickView = (PersonalInformationClickView) informationClickRoot.getChildAt(i);
                clickView.setContent(userInfo.getUserName());

                // The name row is enterable only when getCanModifyUsername() is exactly 1.
                clickView.setCanEntry(userInfo.getCanModifyUsername() == 1);
            } else if (informationClickRoot.getChildAt(i).getId() == R.id.personal_information_country) {
                clickView = (PersonalInformationClickView) informationClickRoot.getChildAt(i);
                clickView.setContent(userInfo.getCountry());
            } else if (informationClickRoot.getChildAt(i).getId() == R.id.personal_information_gender) {
                clickView = (PersonalInformationClickView) informationClickRoot.getChildAt(i);
                // Gender 0 maps to unknown, 1 to man, and any other value, for example 2, to
                // woman.
                clickView.setContent(userInfo.getGender() == 0 ? getString(R.string.gender_unknown) : userInfo.getGender() == 1 ? getString(R.string.gender_man) : getString(R.string.gender_woman));
            } else if (informationClickRoot.getChildAt(i).getId() == R.id.personal_information_birthday) {
                clickView = (PersonalInformationClickView) informationClickRoot.getChildAt(i);
                // A birth year that is empty or "0" leaves the row's earlier text untouched;
                // otherwise parts are joined unpadded, so year "1990", month "5", day "7" shows
                // "1990-5-7".
                if (!StringUtils.isEmpty(userInfo.getBirthYear()) && !StringUtils.equals(userInfo.getBirthYear(), "0"))
                    clickView.setContent(userInfo.getBirthYear() + "-" + userInfo.getBirthMonth() + "-" + userInfo.getBirthday());
            }
        }

        // Posts the selected account, when there is one, even when the uid check above did not
        // match.
        if (accountInfo != null)
            EventBus.getDefault().post(accountInfo);
    }

    private void showBirthdayPicker() {
        // The current time formatted as year-month-day hours:minutes serves both as the picker's
        // upper bound and, through its date part, as the initial selection.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        birthdayPicker = new DateTimePicker(getActivity(), selectedDate -> {
            // Only the text before the first space is kept and split on "-", so index 0 is the
            // year, 1 the month and 2 the day passed to the presenter.
            String[] birthday = selectedDate.split(" ")[0].split("-");
            // The uid comes from the cached detail, which onClick guarantees is non-null before
            // this picker is created.
            modifyAccountPresenter.modifyAccountInfo(myAccountInfo.getTutuUid(), birthday[0], birthday[1], birthday[2]);
        }, "1800-01-01 00:00", date);
        birthdayPicker.setCyclic(false);
        birthdayPicker.setSelectedDate(date.split(" ")[0]);
    }

    void initClickView() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        informationClickRoot.removeAllViews();

        PersonalInformationClickView clickView = PersonalInformationClickView.newInstance(getContext());
        clickView.setId(R.id.personal_information_user_name);
        clickView.setTitle(R.string.user_name);
        clickView.setOnClickListener(this);
        // The name row starts locked; bindUserInfo unlocks it when the server allows a rename.
        clickView.setCanEntry(false);
        informationClickRoot.addView(clickView);

        clickView = PersonalInformationClickView.newInstance(getContext());
        clickView.setId(R.id.personal_information_country);
        clickView.setTitle(R.string.country);
        clickView.setOnClickListener(this);
        informationClickRoot.addView(clickView);

        clickView = PersonalInformationClickView.newInstance(getContext());
        clickView.setId(R.id.personal_information_gender);
        clickView.setTitle(R.string.gender);
        clickView.setOnClickListener(this);
        informationClickRoot.addView(clickView);

        clickView = PersonalInformationClickView.newInstance(getContext());
        clickView.setId(R.id.personal_information_birthday);
        clickView.setTitle(R.string.birthday);
        clickView.setOnClickListener(this);
        informationClickRoot.addView(clickView);
    }

    @Override
    public void onClick(View v) {
        // Name and country open without a loaded detail, while gender and birthday show a failure
        // toast until myAccountInfo is set.
        if (v.getId() == R.id.tutu_personal_information_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_personal_information_user_icon_view) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_40");
            getTutuBasicActivity().showModifyUserIconDialog(this);
        } else if (v.getId() == R.id.personal_information_user_name) {
            getTutuBasicActivity().showModifyUserNameDialog(this);
        } else if (v.getId() == R.id.personal_information_gender) {
            if (myAccountInfo != null) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_42");
                getTutuBasicActivity().showModifyUserGenderDialog(myAccountInfo.getGender(), this);
            } else {
                ToastUtil.getInstance().showToast(getContext(), R.string.get_personal_information_failed);
            }
        } else if (v.getId() == R.id.personal_information_birthday) {
            // The birthday event is reported before the null check, so it is logged even when the
            // picker cannot open; the gender event is logged only when its dialog opens.
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_43");
            if (myAccountInfo != null) {
                showBirthdayPicker();
            } else {
                ToastUtil.getInstance().showToast(getContext(), R.string.get_personal_information_failed);
            }
        } else if (v.getId() == R.id.personal_information_country) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_41");
            // The chosen country returns through onActivityResult under request code 73.
            TutuCountryListActivity.StartTutuCountryListActivity(this);
        }
    }

    @Override
    public void selectPicture() {
        // The chosen image returns through onActivityResult as REQUEST_PICK.
        ImageTransforms.pickFromGallery(this);
    }

    @Override
    public void takePicture() {
        // The camera opens only from permissionGranted; a denial ends at the toast in
        // permissionDenied.
        PermissionRequester.requestPermissions(getContext(), this, new String[]{Manifest.permission.CAMERA}, true, PermissionUtils.getCameraConfig(getContext()));
    }

    @Override
    public void permissionGranted(String[] permissions) {
        // The photo returns through onActivityResult as REQUEST_CAMERA and is then cropped.
        ImageTransforms.takePhoto(this);
    }

    @Override
    public void permissionDenied(String[] permissions) {
        ToastUtil.getInstance().showToast(getContext(), com.welvelor.android.R.string.tutu_camera_header_permission_denied);
    }

    @Override
    public void showProgress() {
        // Presenter callback; the loading dialog is shown non-cancelable, and hideProgress
        // dismisses it.
        showLoadingDialog(0, false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void loadFailed(String msg) {
        // Failure messages from either presenter are shown as given.
        ToastUtil.getInstance().showTextToast(getContext(), msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 735 is a gallery pick, 736 a crop result, 734 a camera shot and 73 a country choice.
        // Both crop calls pass 300. resultCode is consulted only for the camera shot; elsewhere the
        // data null checks skip empty results.
        if (requestCode == ImageTransforms.REQUEST_PICK) {
            // picture picked from the gallery: crop it
            if (data != null)
                ImageTransforms.cropImage(this, data.getData(), 300);
        } else if (requestCode == ImageTransforms.REQUEST_CROP) {
            // cropped image: save it and upload it as the new icon
            if (data != null) {
                // A crop result without a bitmap is ignored, so nothing is saved or uploaded.
                Bitmap bitmap = ImageTransforms.getCroppedBitmap(data);
                if (bitmap != null) {
                    String iconPath = ImageTransforms.getIconPath();
                    // The bitmap is written to the icon path first, because the presenter uploads
                    // from that file path rather than from memory.
                    FileUtils.saveBitmap(iconPath, bitmap);
                    modifyAccountPresenter.modifyAccountIcon(iconPath);
                }
            }
        } else if (requestCode == ImageTransforms.REQUEST_CAMERA) {
            // photo taken with the camera: crop it
            if (resultCode == Activity.RESULT_OK)
                ImageTransforms.cropCameraImage(this, 300);
        } else if (requestCode == 73) {
            // country chosen from the country list
            if (data != null) {
                CountryFlagBean countryFlagBean = data.getParcelableExtra("country");
                // The extra is read without a null check, so a returned intent must carry a
                // "country" parcelable.
                modifyAccountPresenter.modifyAccountCountry(AccountManager.getInstance().getTutuUid(), countryFlagBean.getCountryName());
            }
        }
        // Runs after every branch, including unmatched codes, so the base fragment still sees each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void modifyAccountInfoSuccess(UserDetail userInfo) {
        // Both dialogs are dismissed whatever field changed; this assumes dismissing an unopened
        // dialog is harmless.
        getTutuBasicActivity().dismissModifyUserGenderDialog();
        getTutuBasicActivity().dismissModifyUserNameDialog();
        // Rebinding refreshes the rows, updates AccountManager and posts the account again.
        bindUserInfo(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Presenters are released after super.onDestroy, so no further view callbacks are expected
        // from them.
        getUserInfoPresenter.release();
        modifyAccountPresenter.release();
    }
}
