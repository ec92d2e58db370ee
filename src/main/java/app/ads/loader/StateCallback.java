/*
 * Carries the loader, context, fill mode and request UUID from requestAds to RetryTask, scheduling
 * RetryTask through AppEnv only when the task reports FINISHED; any other state leads to no
 * request and no callback.
 */
package app.ads.loader;

import android.content.Context;

import com.ralnorio.common.base.AppEnv;
import com.ralnorio.common.net.Task;

import java.util.UUID;

final  class StateCallback implements Task.TaskListener {

    final AdLoader2 loader;
    final Context context;
    final boolean fillMode;
    final UUID uuid;

    StateCallback(AdLoader2 loader, Context context, boolean fillMode, UUID uuid) {
        this.loader = loader;
        this.context = context;
        this.fillMode = fillMode;
        this.uuid = uuid;
    }

    @Override
    public final void onNetworkResult(int state) {
        if(state== Task.TaskState.FINISHED) {
            AppEnv.getInstance().runTask(new RetryTask(this));
        }
    }
}
