/*
 * Signs a user in and taps every entry of the sliding menu on the main screen. The four tab
 * entries must leave the matching fragment visible in the content area, and the eight screen
 * entries must each start their activity. The publish and QR code entries must raise their
 * dialogs. Each tab check depends on visibleTab picking out the fragment that is not hidden.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.InviteActivity;
import com.fenvovio.keyikeyi.ui.activity.RelativeToMeActivity;
import com.fenvovio.keyikeyi.ui.activity.SecurityActivity;
import com.fenvovio.keyikeyi.ui.activity.SystemInformActivity;
import com.fenvovio.keyikeyi.ui.activity.UserInfoActivity;
import com.fenvovio.keyikeyi.ui.dialog.MissionTypeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Fragment_SlidingMenuTest extends AppTestBase {

    @Test
    public void eachEntryOpensItsTabOrScreen() {
        Activity_Main main = signIn(account("阿菜", "secret1"), "secret1");
        // Each row pairs a menu view id with the fragment class expected to be the visible one
        // after that tap.
        Object[][] tabs = {{R.id.menu_tv_home, MainFragment.class}, {R.id.menu_ll_mission, MissionFragment.class},
                {R.id.menu_tv_social, SocialFragment.class}, {R.id.menu_tv_message, MessageFragment.class}};
        for (Object[] tab : tabs) {
            click(main, (Integer) tab[0]);
            assertEquals(tab[1], visibleTab(main).getClass());
        }
        // Each row pairs a menu view id with the activity that tap must start, checked through
        // next.
        Object[][] screens = {{R.id.menu_tv_userinfo, UserInfoActivity.class}, {R.id.menu_tv_financial, Activity_MyFinancial.class},
                {R.id.menu_tv_role, Activity_MyRole.class}, {R.id.menu_tv_invite, InviteActivity.class},
                {R.id.menu_tv_inform, SystemInformActivity.class}, {R.id.menu_tv_relative, RelativeToMeActivity.class},
                {R.id.menu_tv_security, SecurityActivity.class}, {R.id.menu_tv_setting, Activity_Setting.class}};
        for (Object[] screen : screens) {
            click(main, (Integer) screen[0]);
            // The cast holds only because every row's second entry is an Activity subclass.
            next((Class<? extends Activity>) screen[1]);
        }
        click(main, R.id.menu_tv_publish);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MissionTypeDialog);
        click(main, R.id.menu_tv_qrcode);
        // The QR code dialog must also be showing, not merely created.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QrCodeDialog && qr.isShowing());
    }

    /**
     * Returns the first fragment placed in the content container that is not hidden, or null when
     * there is none; null entries in the manager's list are skipped.
     */
    private static Fragment visibleTab(Activity_Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.layout_content && !f.isHidden()) return f;
        }
        return null;
    }
}
