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
     * Mobile requests carry a trailing type field, while email requests end with sign. Both share
     * one listener and one progress indicator.
     */
    public void sendMobileCode(String info, String code, String sign, String type) {
        getView().showVerificationCodeProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"reg_mobile", info, code, sign, type});
    }

    public void sendEmailCode(String info, String code, String sign) {
        getView().showVerificationCodeProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"reg_email", info, code, sign});
    }
}
