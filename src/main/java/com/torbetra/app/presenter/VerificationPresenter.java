package com.torbetra.app.presenter;

import com.torbetra.app.f.task.VerificationModel;
import com.torbetra.app.presenter.view.VerificationCodeView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 验证码
 */

public class VerificationPresenter extends BasePresenter<VerificationCodeView> {

    private VerificationModel model;

    public VerificationPresenter(VerificationCodeView iView) {
        super(iView);

        model = new VerificationModel();
    }

    /**
     * Mobile requests carry a trailing type field, while email requests end with sign. Both share
     * one listener and one progress indicator.
     */
    public void sendMobileCode(String info, String code, String sign, String type) {
        getView().showVerificationCodeProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{"reg_mobile", info, code, sign, type});
    }

    public void sendEmailCode(String info, String code, String sign) {
        getView().showVerificationCodeProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{"reg_email", info, code, sign});
    }
}
