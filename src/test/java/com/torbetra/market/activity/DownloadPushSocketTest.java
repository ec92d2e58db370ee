package com.torbetra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.view.downloadview.DownloadClickListener;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The download push socket: a task queued without an address downloads once the store pushes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPushSocketTest {

    /** The download button of the app with this id under root. */
    static View downloadButtonOf(View root, String appId) {
        Object listener = shadowOf(root).getOnClickListener();
        if (listener instanceof DownloadClickListener && appId.equals(
                ((com.torbetra.app.common.bean.ListAppBean) ReflectionHelpers.getField(listener, "appBean")).getAppId())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = downloadButtonOf(((ViewGroup) root).getChildAt(i), appId);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTaskQueuedWithoutAddressDownloadsWhenTheSocketBringsIt() throws Exception {
        new DownloadFlowTest().freshProcess();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { });
        TutuMainActivity main = AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        DownloadFlowTest.onWifi(app);
        if (com.liulishuo.okdownload.OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        }
        DownloadFlowTest.runServiceStarts(app);
        // App 115 is marked "url_later" in the store data: its requestApk answer has no address.
        RecyclerView list = AppStartTest.findList(AppStartTest.homeTab(main).getView());
        View button = null;
        for (int i = 0; button == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            button = downloadButtonOf(list, "115");
        }
        assertNotNull("app 115's download button on the home tab", button);
        button.performClick();
        AppStartTest.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("123123") != null, 2000);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("123123")).getDialog()
                .findViewById(R.id.tvVipTipClose).performClick();

        String[] queuedUrl = new String[1];
        assertTrue("task added", AppStartTest.idleUntil(() -> {
            if (!DownloadFacade.getInstance().getAllTasks().isEmpty()) {
                queuedUrl[0] = DownloadFacade.getInstance().getAllTasks().get(0).getDownloadUrl();
                return true;
            }
            DownloadFlowTest.runServiceStarts(app);
            return false;
        }, 10000));
        assertEquals("queued without an address", "", queuedUrl[0]);
        DownloadInfo task = DownloadFacade.getInstance().getAllTasks().get(0);
        assertTrue("downloaded after the push: status " + task.getStatus(), AppStartTest.idleUntil(() -> {
            DownloadFlowTest.runServiceStarts(app);
            return task.getStatus() == 5;
        }, 20000));
        assertTrue(task.getDownloadUrl(), task.getDownloadUrl().endsWith("/apk/115.apk"));
    }
}
