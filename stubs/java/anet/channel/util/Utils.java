/*
 * Stand-in for the push SDK's network-channel Utils (anet.channel.util.Utils, part of the push service
 * SDK that no registry serves): only getAppContext(), the application context.
 */
package anet.channel.util;

import android.content.Context;

import com.welvelor.android.activity.base.WelvelorApplication;

public class Utils {

    public static Context getAppContext() {
        return WelvelorApplication.getStaticContext();
    }
}
