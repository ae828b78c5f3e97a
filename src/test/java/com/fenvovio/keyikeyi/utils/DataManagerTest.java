package com.fenvovio.keyikeyi.utils;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.obj.apiobj.APILoginReutrn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The signed-in user as DataManager keeps it: the current uid in preferences, the account in greenDAO. */
public class DataManagerTest extends AppTestBase {

    private static APILoginReutrn login(String uid, String token) {
        return APILoginReutrn.parse("{\"uid\":\"" + uid + "\",\"loginname\":\"13800000001\",\"face\":\"http://f/1.png\",\"token\":\"" + token + "\"}");
    }

    @Test
    public void signInKeepsOneRowPerUidAndSignOutForgetsTheCurrentUser() {
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        data.saveLoginInfo(login("10001", "first"));
        assertEquals(10001, data.getCurrentUid());
        assertEquals("first", data.getCurrentToken());
        assertEquals("http://f/1.png", data.getCurrentFace());
        assertEquals("13800000001", data.getUserInfo(10001).getPhone());

        // A new sign-in of the same account replaces its row: unique() finds one row with the new token.
        data.saveLoginInfo(login("10001", "second"));
        assertEquals("second", data.getCurrentToken());
        assertEquals(1, data.getUserInfoDao().count());

        data.clearCurrentUser();
        assertEquals(0, data.getCurrentUid());
        assertNull(data.getCurrentToken());
    }
}
