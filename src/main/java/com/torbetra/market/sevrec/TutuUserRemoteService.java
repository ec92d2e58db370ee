/*
 * Bound service that lets other processes read the currently selected account, asking
 * AccountManager again on each getAccountInfo call.
 */
package com.torbetra.market.sevrec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.torbetra.app.account.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.TutuUserInterface;

public class TutuUserRemoteService extends Service {

    private TutuUserInterface.TutuUserInterfaceStub userBinder = new TutuUserInterface.TutuUserInterfaceStub() {
        @Override
        public TutuAccountInfo getAccountInfo() throws RemoteException {
            return AccountManager.getInstance().getSelectedAccount();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, whatever the intent holds.
        return userBinder;
    }
}
