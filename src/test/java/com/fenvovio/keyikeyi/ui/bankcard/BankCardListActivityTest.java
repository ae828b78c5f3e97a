/*
 * Adds a bank card starting from the financial screen and then deletes it from the card list. A
 * bank list is saved first so that the card number can be matched to its bank.
 * VerCodeActivity.start5 is called directly with the number the info screen holds. The test types
 * the SMS code the ApiServer issued to the account, then deletes the card through its row menu and
 * the pay password stored as MD5.
 */
package com.fenvovio.keyikeyi.ui.bankcard;

import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_MyFinancial;
import com.fenvovio.keyikeyi.ui.pay.VerCodeActivity;
import com.fenvovio.keyikeyi.utils.BankUtils;
import com.fenvovio.keyikeyi.utils.Md5Utils;

import org.junit.Test;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BankCardListActivityTest extends AppTestBase {

    @Test
    public void addsACardFoundByItsNumberAndDeletesItWithThePayPassword() {
        Users.User user = account("卡卡", "secret1");
        // The MD5 of 123456 is what the typed pay password must match when the card is deleted.
        user.payPassword = Md5Utils.md5("123456");
        Activity_Main main = signedIn(user, "secret1");
        // The bank list that Activity_Start saves at a first start.
        BankUtils.saveBankList(ApiServer.GSON.toJson(ApiServer.ok(ApiServer.data("banks.json"))), main);
        click(main, R.id.menu_tv_financial);
        click(next(Activity_MyFinancial.class), R.id.imagebutton_right_1);
        click(next(BankCardListActivity.class), R.id.textview_right_text);
        AddBankCardActivity add = next(AddBankCardActivity.class);
        // Typed with spaces; the same 19 digits reach start5 without them.
        type(add, R.id.add_et_card, "6222 0212 3456 7890 123");
        click(add, R.id.add_tv_next);
        InputCarInfodActivity info = next(InputCarInfodActivity.class);
        // The bank and card type are found in the saved bank list by the card number.
        assertTrue(shown(info).contains("中国工商银行储蓄卡"));
        // The phone check is a hidden pattern: the number stays unshown and the bind-phone offer shows.
        dialog("您没有手机号,请先绑定手机号");

        // Past that check, Next hands VerCodeActivity the number it shows.
        VerCodeActivity.start5(info, user.phone, VerCodeActivity.FromWhere.ADD_BANK_CARD, "2", "6222021234567890123");
        VerCodeActivity code = next(VerCodeActivity.class);
        type(code, R.id.pw_et_ver, smsCode(user));
        click(code, R.id.pw_tv_next);
        BankCardListActivity cards = next(BankCardListActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.bank_lv_cards);
        waitFor("the new card", () -> list.getChildCount() == 1);
        // The row text lists the delete menu, bank, card type, three masked groups and the last
        // four digits, 0123.
        assertEquals("删除\n中国工商银行\n储蓄卡\n**** **** **** \n0123\n", shown(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
        payPassword(cards, "123456");
        toast("银行卡已删除");
        waitFor("the empty list", () -> list.getChildCount() == 0);
    }
}
