/*
 * Fills the publish form for a buying mission with two gallery pictures and taps publish. The
 * app's own phone check rejects the number, so no task request goes out, and the test then saves a
 * draft to send the same upload. It checks the stored mission, the window between its start and
 * end, and the payable total on the order screen. The second test republishes an expired, paid
 * mission from its details, which yields a new mission with the old one's pictures, and pays for
 * it from the refunded balance.
 */
package com.fenvovio.keyikeyi.ui;

import android.widget.GridView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.OKActivity;
import com.fenvovio.keyikeyi.ui.activity.OutMissionListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishOrderActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.MissionApi;
import standin.OrderApi;
import standin.Users;
import standin.WalletApi;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static org.junit.Assert.assertEquals;

/** Publishing a mission from the menu, and republishing an expired one from its details. */
public class PublishMissionActivityTest extends AppTestBase {

    @Test
    public void theFormStopsAtTheHiddenPhoneCheckAndItsUploadLeadsToWhatToPay() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1");
        // Puts two pictures in the gallery for the picker to offer.
        gallery(MainFragmentTest.PIC, "src/main/res/drawable/ic_launcher.png");
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_tv_publish);
        // The publish entry opens the type dialog, where the buying type is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mission_iv_buy).performClick();
        PublishMissionActivity form = next(PublishMissionActivity.class);
        // The address is the location stand-in's fix.
        waitFor("the address", () -> "39.915,116.404".equals(text(form, R.id.publish_et_address)));
        // The address field is filled only once the location arrives, so the typing waits for it.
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
        // Tapping the first grid cell opens the picker, and both pictures are chosen.
        pictures.performItemClick(null, 0, 0);
        choose(0, 1);
        // The grid reaches three cells once the two chosen pictures are in.
        waitFor("two pictures", () -> pictures.getAdapter().getCount() == 3);

        // The phone check is a hidden pattern: the code's own message, and nothing is sent.
        click(form, R.id.publish_tv_publish);
        // The phone number is rejected here, and no Task/addTask request is recorded.
        toast("请输入正确的手机号");
        assertEquals(null, ApiServer.LAST.get("Task/addTask"));

        // What follows it is the same upload that saving a draft sends.
        UnPublishListActivityTest.saveDraft(form);
        // The server was reset, so this draft is the only mission stored.
        MissionApi.Mission m = MissionApi.MISSIONS.values().iterator().next();
        assertEquals("帮忙搬家|周六上午，两人|30.0|2|10.0|2|1|2|13900000001|39.915,116.404", String.join("|", m.title, m.describe,
                "" + m.price, "" + m.qty, "" + m.buyerDeposit, "" + m.urgent, "" + m.acceptFirst, "" + m.pics.size(), m.phone, m.address));
        // The chosen time option gives a window of 7 × 24 × 3600 × 1000 = 604,800,000 ms between
        // start and end.
        assertEquals(7 * 24 * 3600_000L, java.sql.Timestamp.valueOf(m.end).getTime() - java.sql.Timestamp.valueOf(m.start).getTime());

        // The payable total is 30 × 2 = 60 plus a fee of 5, which makes 65. The deposit of 10 is
        // owed by the other side and is not part of the total.
        PublishOrderActivity order = PublishOrderActivityTest.open(form, m.id);
        inOrder(shown(order), "确认发布", "需求", "帮忙搬家", "周六上午，两人", "30.0", "2", "39.915,116.404", "13900000001",
                "对方需缴纳保证金", "10.0", "加急费", "5.0", "需支付", "￥65.0");
    }

    @Test
    public void anExpiredMissionIsRepublishedFromItsDetailsUpToTheSameStopAndThenPaid() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1");
        // Stores the pay password as its MD5, which the payment below checks against.
        owner.payPassword = Md5Utils.md5("123456");
        // Released with money really paid, so that what its expiry gives back was paid.
        int old = draft(owner, 2, "出售二手自行车", 120f, "39.925,116.404", MainFragmentTest.PIC);
        // The recharge is exactly the payable amount, so the payment spends the whole balance.
        double price = OrderApi.payable(MissionApi.MISSIONS.get(old));
        WalletApi.move(owner, price, WalletApi.RECHARGE, "账户充值");
        call(owner, c -> NetRequestUtils.requestPayment(old, null, 1, (float) price, "123456", c));
        // Its time runs out. The stand-in gives the money back when the owner's lists are next read; that
        // happens here, before the sign-in reads the balance that the payment below checks.
        MissionApi.MISSIONS.get(old).end = "2000-01-01 00:00:00";
        call(owner, c -> NetRequestUtils.requestPage(1, 10, c));
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_publish);
        // The expired mission is listed among the owner's withdrawn missions.
        click(next(PublishListActivity.class), R.id.publish_rl_out);
        WitcherListView out = MissionListsTest.rowsOf(
                next(OutMissionListActivity.class), "出售二手自行车");
        MainFragmentTest.clickRow(out, 0);
        MissionDetailsActivity details = next(MissionDetailsActivity.class);
        // An expired mission's details offer the republish action once loaded.
        waitFor("the details", () -> shown(details).contains("再次发布"));
        click(details, R.id.mission_ll_accept);
        PublishMissionActivity form = next(PublishMissionActivity.class);
        // The form opens filled with the old mission's fields, including the owner's phone.
        inOrder(shown(form), "发布供应信息", "出售二手自行车", "出售二手自行车，详情面议", "120.0", "2", owner.phone, "39.925,116.404", "50.0");
        click(form, R.id.publish_tv_publish);
        // The owner's phone fails the same check, so the flow stops here as for a new mission.
        toast("请输入正确的手机号");

        UnPublishListActivityTest.saveDraft(form);
        // The draft upload names the old mission, yet a second mission is created.
        assertEquals(String.valueOf(old), ApiServer.LAST.get("Task/addTask").get("task_id"));
        MissionApi.Mission again = MissionApi.MISSIONS.values().stream().filter(m -> m.id != old).findFirst().get();
        // The new mission carries the same pictures as the old one, while the old one stays
        // expired.
        assertEquals(MissionApi.MISSIONS.get(old).pics, again.pics);
        assertEquals(MissionApi.Mission.EXPIRED, MissionApi.MISSIONS.get(old).status);
        PublishOrderActivity order = PublishOrderActivityTest.open(form, again.id);
        click(order, R.id.accept_tv_ok);
        // Paying by balance with the right password leads to the success screen and releases the
        // new mission.
        payBy(order, R.id.pay_rl_balance);
        payPassword(order, "123456");
        next(OKActivity.class);
        assertEquals(MissionApi.Mission.RELEASED, again.status);
    }
}
