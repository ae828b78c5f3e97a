package com.fenvovio.keyikeyi.ui.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenvovio.keyikeyi.log.Logger2;
import com.fenvovio.keyikeyi.log.LoggerFactory;

/**
 * Base for the app's fragments: a logger keyed by the runtime class, and toActivity.
 */
public class BaseFragment extends Fragment {
    private final Logger2 mLogPrinter = LoggerFactory.get(getClass());

    /**
     * 获取当前的日志对象
     */
    protected Logger2 getLogger() {
        return mLogPrinter;
    }

    public void toActivity(Class c) {
        startActivity(new Intent(getActivity(), c));
    }
}
