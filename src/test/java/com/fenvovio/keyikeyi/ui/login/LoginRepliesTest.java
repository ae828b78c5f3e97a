package com.fenvovio.keyikeyi.ui.login;

import com.fenvovio.keyikeyi.obj.apiobj.APILoginReutrn;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAPILoginReturn;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserInfo;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.Md5Utils;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The sign-in answers that LoginHelper branches on, from the API stand-in, posted with the form
 * fields that NetRequestUtils.login and requestUserAccount send and read with the app's parsers.
 */
public class LoginRepliesTest {

    private static String post(String url, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("auth=");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static APIRequestResultBase login(String... fields) throws Exception {
        return APIRequestResultWithAPILoginReturn.parse(post(ApiUrls.loginUrl, fields));
    }

    @Test
    public void signInAnswersWhatTheAppBranchesOn() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        String password = Md5Utils.md5("abc123");
        // The app's registration (NetRequestUtils.buildRegisterRequest, by phone).
        assertEquals(200, APIRequestResultWithAPILoginReturn.parse(post(ApiUrls.insertThirdUrl,
                "third_type", "0", "phone", "13800000001", "password", password)).getStatus());

        APIRequestResultBase first = login("login_type", "1", "username", "13800000001", "password", password);
        assertEquals(200, first.getStatus());
        APILoginReutrn signedIn = ((APIRequestResultWithAPILoginReturn) first).getData();
        assertEquals("13800000001", signedIn.getLoginname());

        APIRequestResultBase wrong = login("login_type", "1", "username", "13800000001", "password", Md5Utils.md5("abc124"));
        assertNotEquals(200, wrong.getStatus());
        assertEquals("密码错误", wrong.getMsg());
        assertEquals(3204, login("login_type", "2", "third_type", "3", "oauth", "qq-user").getStatus());

        String account = ApiUrls.userAccountUrl;
        APIRequestResultWithUserInfo info = (APIRequestResultWithUserInfo) APIRequestResultWithUserInfo.parse(
                post(account, "token", signedIn.getToken()));
        assertEquals("13800000001", info.getData().getPhone());
        // A sign-in elsewhere gives a new token: the first one answers 3002.
        APIRequestResultBase again = login("login_type", "1", "username", "13800000001", "password", password);
        assertEquals(3002, APIRequestResultWithUserInfo.parse(post(account, "token", signedIn.getToken())).getStatus());
        String token = ((APIRequestResultWithAPILoginReturn) again).getData().getToken();
        assertEquals(200, APIRequestResultWithUserInfo.parse(post(account, "token", token)).getStatus());
    }
}
