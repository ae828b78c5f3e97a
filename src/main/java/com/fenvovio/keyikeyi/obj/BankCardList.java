package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;

/**
 * The bank card list under its short name: BankCardList.BankCard is APIBankCardList.BankCard.
 */
public class BankCardList extends APIBankCardList {
}
