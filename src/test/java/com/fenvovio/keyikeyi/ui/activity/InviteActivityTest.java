/*
 * Covers the invite screens: invitee counts and rewards, sharing, and an SMS to contacts picked
 * from the phone book. The first test registers two invitees and reads their count and money from
 * InviteActivity and MyInviteActivity. The second fills the contacts provider with fourteen
 * entries and opens InvitePhoneActivity through the share screen. It then checks the A-to-Z order,
 * the side letter bar, search, and the SMS intent built from the checked contacts.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.PhoneInfo;
import com.fenvovio.keyikeyi.ui.Activity_Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ProfileApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteActivityTest extends AppTestBase {

    @Test
    public void theInviteesAndTheirRewardsShowAndTheInvitationIsShared() {
        Users.User inviter = account("阿邀", "secret1");
        ProfileApi.invited(inviter, account("小甲", "secret2"));
        ProfileApi.invited(inviter, account("小乙", "secret3"));
        Activity_Main main = signIn(inviter, "secret1");
        click(main, R.id.menu_tv_invite);
        InviteActivity invite = next(InviteActivity.class);
        waitFor("the count", () -> "2".equals(text(invite, R.id.invite_tv_num)));
        // Two invitees at 2.00 each give 4.00, both for today and in total.
        assertEquals("4.00 4.00", text(invite, R.id.invite_tv_today) + " " + text(invite, R.id.invite_tv_money));
        assertTrue(shown(invite).contains("小甲") && shown(invite).contains("小乙"));

        click(invite, R.id.invite_iv_more);
        MyInviteActivity mine = next(MyInviteActivity.class);
        // Each invitee is listed with its 2.00.
        waitFor("my invitees", () -> shown(mine).contains("小乙") && shown(mine).contains("2.00"));

        click(invite, R.id.invite_tv_ok);
        InviteShareActivity share = next(InviteShareActivity.class);
        click(share, R.id.share_ll_weixin);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsAreListedAToZFoundByLetterOrSearchAndTheCheckedOnesGetTheSms() {
        String[][] book = {{"张三", "13800000001"}, {"Alice", "13800000002"}, {"李四", "13800000003"}, {"陈晨", "13800000004"},
                {"王五", "13800000005"}, {"Bob", "13800000006"}, {"赵六", "13800000007"}, {"孙七", "13800000008"},
                {"周八", "13800000009"}, {"吴九", "13800000010"}, {"郑十", "13800000011"}, {"冯一", "13800000012"},
                {"何二", "13800000013"}, {"马三", "13800000014"}};
        List<Object[]> rows = new ArrayList<>();
        // Each name-number pair is one provider row, in the column order given below.
        for (String[] contact : book) rows.add(contact);
        provider(ContactsContract.AUTHORITY, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, rows);
        Users.User user = account("阿短", "secret1");
        click(signIn(user, "secret1"), R.id.menu_tv_invite);
        InviteActivity invite = next(InviteActivity.class);
        click(invite, R.id.invite_tv_ok);
        click(next(InviteShareActivity.class), R.id.share_ll_phone);
        InvitePhoneActivity phone = next(InvitePhoneActivity.class);

        AdapterView<?> contacts = shownList(phone);
        StringBuilder letters = new StringBuilder();
        // getTop() is each contact's index letter, and the list is sorted by it with Latin and
        // Chinese names together.
        for (int i = 0; i < contacts.getCount(); i++) letters.append(((PhoneInfo) contacts.getItemAtPosition(i)).getTop());
        assertEquals("ABCFHLMSWWZZZZ", letters.toString());

        View side = phone.findViewById(R.id.phone_side);
        // The side bar is split into 26 equal bands; W is band 22, so its middle is at height ×
        // 22.5 / 26.
        float y = side.getHeight() * ('W' - 'A' + 0.5f) / 26;
        side.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Position 8 is the first W in the sorted letters, after A, B, C, F, H, L, M and S.
        waitFor("the list at W", () -> contacts.getFirstVisiblePosition() == 8);
        // Checks the contact at position 8, number 13800000005.
        tapItem(phone, 8);

        click(phone, R.id.city_rl_search);
        // Searching one character finds a single contact, and tapping it checks number
        // 13800000003.
        type(phone, R.id.city_et_search, "李");
        AdapterView<?> found = (AdapterView<?>) phone.findViewById(R.id.city_lv_search);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);

        click(phone, R.id.invite_tv_ok);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both checked numbers appear, each followed by ";", with the L contact's number before
        // the W contact's.
        assertEquals("smsto:13800000003;13800000005;", sms.getDataString());
        // The message body ends with the signed-in user's uid as a uid parameter.
        assertTrue(sms.getStringExtra("sms_body").endsWith("&uid=" + user.uid));
    }
}
