/*
 * Feeds JSON reply texts straight into the static parse() methods of the API result classes and
 * checks what their getters return. Good replies share one envelope of status, msg and data, built
 * by reply(); data may be an object, an array of objects or a bare array of numbers. A reply whose
 * data is an empty string must still yield its status and message, and empty, HTML or cut-off
 * bodies must give null from every parser listed. The plain Application in the config keeps the
 * app's own application class out of these tests.
 */
package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIBankList;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithRoleArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskIDArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APISendMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The reply families of the API as their parse() methods read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParsingTest {

    /**
     * Inserts data unquoted, so callers pass JSON objects, arrays or numbers: reply("[3,7]") gives
     * {"status":200,"msg":"成功","data":[3,7]}.
     */
    private static String reply(String data) {
        return "{\"status\":200,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    @Test
    public void goodRepliesCarryTheirData() {
        // APIMsg's data is an object holding the session id, not a bare string.
        APIMsg msg = APIMsg.parse(reply("{\"session_id\":\"s1\"}"));
        assertEquals(200, msg.getStatus());
        assertEquals("成功", msg.getMsg());
        assertEquals("s1", msg.getData().getSession_id());
        assertEquals("s2", APISendMsg.parse(reply("{\"session_id\":\"s2\"}")).getData().getSession_id());
        assertEquals("s3", APISessionMsg.parse(reply("{\"session_id\":\"s3\"}")).getData().getSession_id());
        // msg_id arrives as a JSON number and is read back as the int 7.
        assertEquals(7, APIReply.parse(reply("{\"msg_id\":7}")).getData().getMsg_id());

        AlipayOrder alipay = AlipayOrder.parse(reply("{\"rsa\":\"signed\",\"out_trade_no\":\"T1\"}"));
        assertEquals("signed", alipay.getData().getRsa());
        assertEquals("T1", alipay.getData().getOut_trade_no());
        WeiXinPay weixin = WeiXinPay.parse(reply("{\"prepayid\":\"wx1\",\"packagevalue\":\"Sign=WXPay\",\"out_trade_no\":\"T2\"}"));
        assertEquals("wx1", weixin.getData().getPrepayid());
        assertEquals("Sign=WXPay", weixin.getData().getPackagevalue());
        assertEquals("T2", weixin.getData().getOut_trade_no());

        // task_id and price arrive as JSON strings and come back as the same strings, not as
        // numbers.
        PublishMissionResult published = PublishMissionResult.parse(reply("{\"task_id\":\"12\",\"price\":\"8.5\"}"));
        assertEquals("12", published.getData().getTask_id());
        assertEquals("8.5", published.getData().getPrice());
        assertEquals("6", VailBankCard.parse(reply("{\"bank_name\":\"6\",\"bank_type\":\"储蓄卡\"}")).getData().getBank_name());
        APIThirdState third = APIThirdState.parse(reply("{\"sina\":1,\"wx\":2,\"qq\":2}"));
        assertEquals(1, third.getData().getSina());
        assertEquals(2, third.getData().getWx());

        // The second element lacks face and price, yet both elements are kept in the list.
        Invite invite = Invite.parse(reply("[{\"nickname\":\"小王\",\"face\":\"f\",\"price\":\"2\"},{\"nickname\":\"小李\"}]"));
        assertEquals(2, invite.getData().size());
        assertEquals("小王", invite.getData().get(0).getNickname());
        APIBankList banks = APIBankList.parse(reply("[{\"id\":1,\"bank_name\":\"中国银行\"}]"));
        assertEquals(1, banks.getData().get(0).getId());
        assertEquals("中国银行", banks.getData().get(0).getBank_name());

        // parse is called through the task-id class but is typed as the base result, hence the
        // cast; the bare number array becomes the task id list.
        APIRequestResultWithTaskIDArray ids = (APIRequestResultWithTaskIDArray) APIRequestResultWithTaskIDArray.parse(reply("[3,7]"));
        assertEquals(Arrays.asList(3, 7), ids.getData().getTaskids());
    }

    @Test
    public void repliesWhoseDataIsNotTheirShapeFallBackToStatusAndMessage() {
        // data is an empty string where a role array or user info would normally go.
        String refused = "{\"status\":3115,\"msg\":\"暂无角色\",\"data\":\"\"}";
        for (APIRequestResultBase result : new APIRequestResultBase[]{
                APIRequestResultWithRoleArray.parse(refused), APIRequestResultWithUserInfo.parse(refused)}) {
            // Neither subclass comes back, yet the result still carries the status and message of
            // the refusal.
            assertFalse(result instanceof APIRequestResultWithRoleArray || result instanceof APIRequestResultWithUserInfo);
            assertEquals(3115, result.getStatus());
            assertEquals("暂无角色", result.getMsg());
        }
    }

    @Test
    public void badAndEmptyBodiesGiveNull() {
        // An empty body, an HTML error page and a JSON object cut off after its first key.
        for (String body : new String[]{"", "<html>502 Bad Gateway</html>", "{\"status\":"}) {
            assertNull(APIMsg.parse(body));
            assertNull(APISendMsg.parse(body));
            assertNull(APISessionMsg.parse(body));
            assertNull(APIReply.parse(body));
            assertNull(APIThirdState.parse(body));
            assertNull(AlipayOrder.parse(body));
            assertNull(WeiXinPay.parse(body));
            assertNull(PublishMissionResult.parse(body));
            assertNull(VailBankCard.parse(body));
            assertNull(Invite.parse(body));
            assertNull(InviteCount.parse(body));
            assertNull(MissionDetails.parse(body));
            assertNull(APIBankList.parse(body));
            // The base parser gives null too, so callers must check for null before reading the
            // status.
            assertNull(APIRequestResultBase.parse(body));
            assertNull(APIRequestResultWithTaskIDArray.parse(body));
        }
    }
}
