/*
 * Checks the notices screen: a friend request shows with an unread mark, the money entry starts
 * empty and later shows the latest money notice, and each entry leads to its own list.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.view.View;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.activity.MoneyInformActivity;
import com.fenvovio.keyikeyi.ui.activity.SystemInformActivity;

import org.junit.Test;

import standin.Users;
import standin.WalletApi;

import static org.junit.Assert.assertEquals;

public class SystemNoticesTest extends AppTestBase {

    @Test
    public void theNoticesShowTheLatestMoneyNoticeAndLeadToTheMoneyNoticesAndToTheNewFriends() {
        Users.User me = account("阿菜", "secret1"), asker = account("小白", "secret1");
        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        Activity_Main main = signIn(me, "secret1");
        click(main, R.id.menu_tv_inform);
        SystemInformActivity notices = next(SystemInformActivity.class);
        waitFor("the friend notice", () -> shown(notices).contains("我是小白"));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.iv_unread_new_friend_syste_inform).getVisibility());
        assertEquals("暂无通知", text(notices, R.id.tv_content_money_inform));
        // The recharge comes after the screen has loaded, so the reopened screen is the one
        // expected to show it.
        WalletApi.move(me, 50, WalletApi.RECHARGE, "账户充值");

        click(notices, R.id.rl_money_inform);
        ListView money = (ListView) next(MoneyInformActivity.class).findViewById(R.id.lv_money_inform);
        waitFor("the money notices", () -> money.getCount() == 1);
        click(notices, R.id.rl_new_friend);
        ListView requests = (ListView) next(Activity_New_Friend.class).findViewById(R.id.lv_new_friend);
        waitFor("小白's request", () -> requests.getCount() == 1);

        // Visiting the new-friends list clears the unread mark, and the money entry shows the
        // recharge's note, 账户充值.
        SystemInformActivity again = open(SystemInformActivity.class);
        waitFor("the friend notice read and the money notice", () -> shown(again).contains("我是小白") && text(again, R.id.tv_content_money_inform).equals("账户充值")
                && again.findViewById(R.id.iv_unread_new_friend_syste_inform).getVisibility() == View.GONE);
    }
}
