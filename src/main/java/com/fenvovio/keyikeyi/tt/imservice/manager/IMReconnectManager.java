/*
 * Schedules relogin after each socket failure event, with a delay that doubles per try, as long as
 * a login succeeded in this process and the connection wasn't kicked. A successful login resets
 * the counter. After five scheduled tries, the next failure posts DISABLE instead. Logout cancels
 * any pending relogin.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import android.os.Handler;
import android.os.Looper;

import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.ReconnectEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;

import de.greenrobot.event.EventBus;

/**
 * 断线重连: 登录过的连接意外断开或连不上时, 隔 2、4、8、16、32 秒重新登录; 仍不成功则发出
 * ReconnectEvent.DISABLE 不再重连. 被踢或退出后不重连.
 */
public class IMReconnectManager {
    private static final int MAX_TRIES = 5;
    private static final IMReconnectManager inst = new IMReconnectManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tries;
    private final Runnable relogin = new Runnable() {
        @Override
        public void run() {
            IMLoginManager.instance().relogin();
        }
    };

    public static IMReconnectManager instance() {
        return inst;
    }

    public void onStartIMManager() {
        tries = 0;
        handler.removeCallbacks(relogin);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(SocketEvent event) {
        IMLoginManager loginManager = IMLoginManager.instance();
        if (loginManager.isKickout() || !loginManager.isEverLogined()) {
            return;
        }
        // Only one relogin is pending at a time; a new failure restarts the wait.
        handler.removeCallbacks(relogin);
        if (tries >= MAX_TRIES) {
            EventBus.getDefault().post(ReconnectEvent.DISABLE);
            return;
        }
        // The increment happens after the shift, so the first failure waits 2000 << 0 = 2000 ms
        // and the fifth waits 2000 << 4 = 32000 ms.
        handler.postDelayed(relogin, 2000L << tries++);
    }

    public void onEventMainThread(LoginEvent event) {
        if (event == LoginEvent.LOGIN_OK || event == LoginEvent.LOCAL_LOGIN_MSG_SERVICE) {
            tries = 0;
        } else if (event == LoginEvent.LOGIN_OUT) {
            handler.removeCallbacks(relogin);
        }
    }
}
