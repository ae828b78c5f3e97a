/*
 * Runs the first step of adding a bank card. It takes a card from the "card" extra, shows the
 * card's bank and type, and shows the user's login name or bound phone. Once the user agrees to
 * the service terms, it moves on to code verification. onCreate must call bindViews before
 * loadCardInfo, because loadCardInfo writes into the text views that bindViews looks up. The card
 * is kept in a field so the Next click can pass its bank name and account to VerCodeActivity.
 */
package com.fenvovio.keyikeyi.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.ui.Activity_WebView;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.pay.VerCodeActivity;
import com.fenvovio.keyikeyi.utils.BankUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;

/**
 * Description:添加银行卡步骤1
 */

public class InputCarInfodActivity extends BaseTitleActivity implements View.OnClickListener {
    private ImageView returnIv, questionIv;
    private CheckBox agreeCheckBox;
    private TextView typeText, phoneText, agreeText, nextText;
    /**
     * Stays null when the activity is opened without a "card" extra; in that case tapping Next
     * does nothing.
     */
    private APIBankCardList.BankCard bankCard;

    private void loadCardInfo() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            bankCard = (APIBankCardList.BankCard) getIntent().getExtras().getParcelable("card");
            if (bankCard != null) {
                // Joins the display name that BankUtils gives for the card's bank with the card's
                // bank type, with no separator between them.
                typeText.setText(BankUtils.getBankName(bankCard.getBank_name(), this) + bankCard.getBank_type());
            }
        }
        // Runs whether or not a card arrived, so the phone line is always filled.
        ViewUtils.showLoginNameOrBindPhone(phoneText, this, null);
    }

    /**
     * The extra key "card" must match the key that loadCardInfo reads, or the card is lost and
     * bankCard stays null.
     */
    public static void start(Activity from, APIBankCardList.BankCard item) {
        Intent intent = new Intent(from, InputCarInfodActivity.class);
        intent.putExtra("card", item);
        from.startActivity(intent);
    }

    private void bindViews() {
        returnIv = (ImageView) findViewById(R.id.iv_return);
        questionIv = (ImageView) findViewById(R.id.input_iv_question);
        typeText = (TextView) findViewById(R.id.input_tv_type);
        phoneText = (TextView) findViewById(R.id.input_tv_phone);
        agreeText = (TextView) findViewById(R.id.input_tv_argee);
        nextText = (TextView) findViewById(R.id.input_tv_next);

        agreeCheckBox = (CheckBox) findViewById(R.id.input_cb_agree);
        returnIv.setOnClickListener(this);
        questionIv.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        nextText.setClickable(agreeCheckBox.isChecked());
        // Next is clickable only while the agreement box is checked, and its colour and background
        // follow the same state. The listener fires only on a change, so before the first toggle
        // the box's initial state decides whether Next is clickable.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    nextText.setTextColor(getResources().getColor(R.color.white));
                    nextText.setBackgroundResource(R.drawable.pay_next_true);
                } else {
                    nextText.setTextColor(getResources().getColor(R.color.sefefef));
                    nextText.setBackgroundResource(R.drawable.pay_next_false);
                }
                nextText.setClickable(b);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.input_tv_argee:
                // Opens the service agreement page in the in-app web view, with a fixed title.
                Activity_WebView.start(this, "http://m.appsite.example/index.php/Sys/protocol.html", "服务协议");
                break;
            case R.id.input_tv_next:
                if (bankCard != null) {
                    // Passes the phone text exactly as displayed, so the number sent is whatever
                    // showLoginNameOrBindPhone last wrote into phoneText.
                    VerCodeActivity.start5(InputCarInfodActivity.this, phoneText.getText().toString(), VerCodeActivity.FromWhere.ADD_BANK_CARD, bankCard.getBank_name(), bankCard.getBank_account());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cardinfo);
        bindViews();
        loadCardInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the login name or bound phone each time the activity comes back from the
        // stopped state; the card line is not refreshed.
        ViewUtils.showLoginNameOrBindPhone(phoneText, this, null);
    }
}
