package com.fenvovio.keyikeyi.ui;

import android.view.KeyEvent;
import android.widget.GridView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.PublishOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.MissionApi;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static org.junit.Assert.assertEquals;

/** Publishing a mission from the menu. */
public class PublishMissionActivityTest extends AppTestBase {

    @Test
    public void theFormStopsAtTheHiddenPhoneCheckAndItsUploadLeadsToWhatToPay() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1");
        gallery(MainFragmentTest.PIC, "src/main/res/drawable/ic_launcher.png");
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_tv_publish);
        ShadowDialog.getLatestDialog().findViewById(R.id.mission_iv_buy).performClick();
        PublishMissionActivity form = next(PublishMissionActivity.class);
        // The address is the location stand-in's fix.
        waitFor("the address", () -> "39.915,116.404".equals(text(form, R.id.publish_et_address)));
        type(form, R.id.publish_et_title, "帮忙搬家");
        type(form, R.id.publish_et_content, "周六上午，两人");
        type(form, R.id.publish_et_price, "30");
        type(form, R.id.publish_et_number, "2");
        type(form, R.id.publish_et_phone, "13900000001");
        type(form, R.id.publish_et_margin, "10");
        click(form, R.id.publish_tv_time2);
        click(form, R.id.publish_tb_fast);
        click(form, R.id.publish_tb_auto);
        GridView pictures = (GridView) form.findViewById(R.id.publish_gv_images);
        pictures.performItemClick(null, 0, 0);
        choose(0, 1);
        waitFor("two pictures", () -> pictures.getAdapter().getCount() == 3);

        // The phone check is a hidden pattern: the code's own message, and nothing is sent.
        click(form, R.id.publish_tv_publish);
        toast("请输入正确的手机号");
        assertEquals(null, ApiServer.LAST.get("Task/addTask"));

        // What follows it is the same upload that saving a draft sends.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("保存到草稿箱吗?");
        waitFor("the upload", form::isFinishing);
        MissionApi.Mission m = MissionApi.MISSIONS.values().iterator().next();
        assertEquals("帮忙搬家|周六上午，两人|30.0|2|10.0|2|1|2|13900000001|39.915,116.404", String.join("|", m.title, m.describe,
                "" + m.price, "" + m.qty, "" + m.buyerDeposit, "" + m.urgent, "" + m.acceptFirst, "" + m.pics.size(), m.phone, m.address));
        assertEquals(7 * 24 * 3600_000L, java.sql.Timestamp.valueOf(m.end).getTime() - java.sql.Timestamp.valueOf(m.start).getTime());

        PublishOrderActivity.start(form, m.id);
        PublishOrderActivity order = next(PublishOrderActivity.class);
        waitFor("what to pay", () -> !order.findViewById(R.id.init_rl).isShown());
        inOrder(shown(order), "确认发布", "需求", "帮忙搬家", "周六上午，两人", "30.0", "2", "39.915,116.404", "13900000001",
                "对方需缴纳保证金", "10.0", "加急费", "5.0", "需支付", "￥65.0");
    }

    static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
