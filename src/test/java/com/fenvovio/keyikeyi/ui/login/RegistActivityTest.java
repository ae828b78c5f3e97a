package com.fenvovio.keyikeyi.ui.login;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegistActivityTest extends AppTestBase {

    @Test
    public void registrationStopsAtTheHiddenPhoneCheckAndWhatFollowsItSignsTheUserIn() throws Exception {
        click(open(LoginActivity.class), R.id.login_tv_reg);
        RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.reg_et_phone, "13912340000");
        click(regist, R.id.reg_tv_msg);
        // The phone check is a hidden pattern: the code's own message, and no code is sent.
        assertEquals("手机号不对", ShadowToast.getTextOfLatestToast());
        assertNull(AccountApi.CODES.get("13912340000"));

        // After a checked code RegistActivity hands phone, password and its blank oauth to the profile step.
        RegInfoActivity.start(regist, RegistActivity.FromWhere.LOGIN, "13912340000", "secret9", "", 0, "", "");
        RegInfoActivity info = next(RegInfoActivity.class);
        type(info, R.id.reg_et_name, "小周");
        click(info, R.id.reg_tv_next);
        next(Activity_Main.class);
        assertEquals("小周", Users.byPhone("13912340000").nickname);

        // The account made by phone signs in by itself at the next start.
        freshProcess();
        open(Activity_Start.class);
        next(Activity_Main.class);
    }
}
