/*
 * Fixes the setup order for title activities: initAll calls initViews, then initData, then
 * initListeners, each supplied by the subclass.
 */
package com.fenvovio.keyikeyi.ui.base;

public abstract class BaseTitleCommonActivity extends BaseTitleActivity {

    // 初始化View
    public abstract void initViews();

    // 初始化数据
    public abstract void initData();

    // 初始化监听
    public abstract void initListeners();

    // 所有初始化动作
    protected void initAll() {
        initViews();
        initData();
        initListeners();
    }

}
