/*
 * Builds a contact dialog whose entries depend on one boolean passed through the argument Bundle.
 * createView adds either two chat entries or an email entry plus a social profile entry to a
 * container, giving each a fixed view id and this fragment as click listener. onClick then picks
 * the action by view id: a view intent for a chat URI, a mail chooser, or opening a profile URL
 * through AppUtils.openUrl. The header image only dismisses the dialog.
 */
package com.torbetra.app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.AppUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.widget.view.ContactUsClickView;

public class TutuContactUsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Despite its name, this key stores the showQq boolean.
     */
    private static final String EXTRA_COMPATIBLE_DIALOG_MESSAGE = "extra_msg";
    /**
     * Profile URL bases; handles are appended in onClick, except the first, which is opened
     * unchanged.
     */
    private static final String YOUTUBE_HOST = "https://www.youtube.com/channel/UC0000000000000000000000";
    private static final String TWITTER_HOST = "https://mobile.twitter.com/";
    private static final String INS_HOST = "https://instagram.com/";



    /**
     * The flag is the only argument and decides which entries createView adds.
     */
    public static TutuContactUsDialog newInstance(boolean showQq) {

        Bundle arg = new Bundle();
        arg.putBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE, showQq);

        TutuContactUsDialog instance = new TutuContactUsDialog();
        instance.setArguments(arg);

        return instance;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.tutu_app_contact_us_dialog, container);
        // Assumes arguments exist, which newInstance always sets; a bare constructor would make
        // getArguments() null here.
        boolean showQq = getArguments().getBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE);

        ImageView contactUs = inflate.findViewById(R.id.iv_tutu_app_contact_us);
        LinearLayout rlContactUs = inflate.findViewById(R.id.rl_tutu_app_contact_us);

        // True adds entries with ids contact_qq1 and contact_qq2; false adds contact_email and
        // contact_twitter. These ids drive the dispatch in onClick.
        if (showQq){
            ContactUsClickView qq1View = ContactUsClickView.create(getContext(), rlContactUs);
            qq1View.bindItem(R.mipmap.ic_qq, R.string.qq);
            qq1View.setId(R.id.contact_qq1);
            qq1View.setOnClickListener(this);
            rlContactUs.addView(qq1View);

            ContactUsClickView qq2View = ContactUsClickView.create(getContext(), rlContactUs);
            qq2View.bindItem(R.mipmap.ic_qq, R.string.qq_2);
            qq2View.setId(R.id.contact_qq2);
            qq2View.setOnClickListener(this);
            rlContactUs.addView(qq2View);
        } else {
            ContactUsClickView emailView = ContactUsClickView.create(getContext(), rlContactUs);
            emailView.bindItem(R.mipmap.ic_email, R.string.mail);
            emailView.setId(R.id.contact_email);
            emailView.setOnClickListener(this);
            rlContactUs.addView(emailView);

            ContactUsClickView twitterView = ContactUsClickView.create(getContext(), rlContactUs);
            twitterView.bindItem(R.mipmap.ic_twitter, R.string.twitter);
            twitterView.setId(R.id.contact_twitter);
            twitterView.setOnClickListener(this);
            rlContactUs.addView(twitterView);
        }


        // Tapping this image only closes the dialog.
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }


    /**
     * 按键返回时
     */
    @Override
    public void onKeyDismiss() {
    }

    /**
     * Chooses the action from the clicked view's id; an id that matches no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        // Sends an ACTION_VIEW intent with a custom-scheme URI, which needs an installed app able
        // to handle that scheme.
        if (v.getId() == R.id.contact_qq1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001"));
            startActivity(intent);
        } else if (v.getId() == R.id.contact_qq2) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000002"));
            startActivity(intent);
        } else if (v.getId() == R.id.contact_email) {
            // ACTION_SENDTO with a mailto URI limits the targets to mail apps, and the chooser
            // lets the user pick one.
            Uri uri = Uri.parse("mailto:" + "support@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, "support@mail.example");
            getContext().startActivity(Intent.createChooser(intent, "Select mailbox"));
        } else if (v.getId() == R.id.contact_twitter) {
            // Appends a fixed handle to the host constant to form the profile URL.
            StringBuffer sb = new StringBuffer(TWITTER_HOST);
            sb.append("ExampleApp_account");
            AppUtils.openUrl(getContext(), sb.toString());
        } else if (v.getId() == R.id.contact_instagram) {
            StringBuffer sb = new StringBuffer(INS_HOST);
            sb.append("exampleapp_account");
            AppUtils.openUrl(getContext(), sb.toString());
        } else if (v.getId() == R.id.contact_youtube) {
            StringBuffer sb = new StringBuffer(YOUTUBE_HOST);
            AppUtils.openUrl(getContext(), sb.toString());
        }
    }
}
