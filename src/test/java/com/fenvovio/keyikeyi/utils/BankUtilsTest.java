package com.fenvovio.keyikeyi.utils;

import com.fenvovio.keyikeyi.AppTestBase;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;


import static org.junit.Assert.assertEquals;

/** The bank list as the start screen saves the API's reply and the wallet screens look banks up by code. */
public class BankUtilsTest extends AppTestBase {

    @Test
    public void savedBankListNamesBanksByTheirCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String reply = ApiServer.GSON.toJson(ApiServer.ok(ApiServer.data("banks.json")));
        BankUtils.saveBankList(reply, context);
        // Saving again replaces the list instead of adding to it.
        BankUtils.saveBankList(reply, context);

        assertEquals(16, BankUtils.loadBankList(context).size());
        assertEquals("招商银行", BankUtils.getBankName("6", context));
        assertEquals(16, BankUtils.findBankInfo(context, "16").getId());
        assertEquals("其他银行", BankUtils.getBankName("99", context));
    }
}
