package com.fenvovio.keyikeyi.tt.ui.helper;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenvovio.keyikeyi.tt.DB.sp.ConfigurationSp;

/**
 * 把设置页的勾选框与 ConfigurationSp 的一项开关连起来: 打开时显示保存的值, 勾选变化即保存
 */
public class CheckboxConfigHelper {
    private ConfigurationSp configSp;

    public void init(ConfigurationSp configSp) {
        this.configSp = configSp;
    }

    public void initCheckBox(CheckBox checkBox, final String key, final ConfigurationSp.CfgDimension dimension) {
        checkBox.setChecked(configSp.getCfg(key, dimension));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configSp.setCfg(key, dimension, isChecked);
            }
        });
    }
}
