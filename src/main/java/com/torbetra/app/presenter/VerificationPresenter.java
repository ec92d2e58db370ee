package com.torbetra.app.presenter;

import com.torbetra.app.request2.RegisterCodeRequest;
import com.torbetra.app.view2.RegisterView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 验证码
 */

public class VerificationPresenter extends BasePresenter<RegisterView> {

    private RegisterCodeRequest model;

    public VerificationPresenter(RegisterView iView) {
        super(iView);

        model = new RegisterCodeRequest();
    }

    /**
     * Mobile requests carry the area code before the number, while email requests start with the
     * address. Both share one listener and one progress indicator.
     */
    public void sendMobileCode(String phoneCode, String mobile, String type, String tutuUid) {
        getView().showVerificationCodeProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"reg_mobile", phoneCode, mobile, type, tutuUid});
    }

    public void sendEmailCode(String email, String type, String tutuUid) {
        getView().showVerificationCodeProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"reg_email", email, type, tutuUid});
    }
}
