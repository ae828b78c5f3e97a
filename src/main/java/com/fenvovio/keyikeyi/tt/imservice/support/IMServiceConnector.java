package com.fenvovio.keyikeyi.tt.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvovio.keyikeyi.tt.imservice.service.IMService;

/**
 * 绑定 IMService: 连上后 onIMServiceConnected 里用 getIMService() 取服务 (绑定不到时为 null);
 * disconnect 解除绑定并回调 onServiceDisconnected
 */
public abstract class IMServiceConnector {
    private IMService imService;
    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imService = service instanceof IMService.IMServiceBinder ? ((IMService.IMServiceBinder) service).getService() : null;
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMService getIMService() {
        return imService;
    }

    public void connect(Context context) {
        bound = context.bindService(new Intent(context, IMService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        if (bound) {
            bound = false;
            context.unbindService(connection);
            imService = null;
            onServiceDisconnected();
        }
    }
}
