/*
 * Signs a user in: it shows progress on the SignInView, then passes userId and then userName to a
 * SignInHandler, whose callback reports back to that view.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.SignInHandler;
import com.torbetra.app.view2.SignInView;

import common.android.mvp.core.presenter.BasePresenter;

public class SignInPresenter extends BasePresenter<SignInView> {

    private SignInHandler model = new SignInHandler();

    public SignInPresenter(SignInView view) {
        super(view);
    }

    public void signIn(String userId, String userName) {
        getView().showProgress();
        model.load(getContext(),model.createSignInCallback(getView()),userId,userName);
    }
}
