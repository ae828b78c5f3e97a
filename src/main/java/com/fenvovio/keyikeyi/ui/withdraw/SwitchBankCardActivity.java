/*
 * Lets the user pick one bank card from a list passed in by the caller, and returns the chosen
 * index. start launches it for a result with request code 1, and loadCards reads the list and the
 * starting index from the extras. Taps move the highlight, and leaving by the title back button or
 * the hardware back key sends the index back through finishWithResult.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.BankCardAdapter2;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class SwitchBankCardActivity extends BaseTitleActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView bankListView;
    private List<APIBankCardList.BankCard> cards;
    private BankCardAdapter2 adapter;
    /**
     * Index into cards: it starts from the extra (0 if absent), follows taps and is what the
     * caller gets back.
     */
    private int currentPosition;

    private TextView titleText;
    private ImageView backButton;
    private ImageView rightButton;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        titleText = (TextView) findViewById(R.id.textview_title_content);
        bankListView = (ListView) findViewById(R.id.withdraw_lv);

        backButton.setOnClickListener(this);
        bankListView.setOnItemClickListener(this);

        rightButton.setVisibility(View.GONE);
        titleText.setText("选择银行卡");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap only moves the highlight; the screen stays open, and the choice is delivered when
        // the user leaves.
        currentPosition = position;
        adapter.setSelectedBid(cards.get(position).getBid());
        adapter.notifyDataSetChanged();
    }
    public static void start(Activity activity, ArrayList<APIBankCardList.BankCard> cards, int position) {
        Intent intent = new Intent(activity, SwitchBankCardActivity.class);
        intent.putParcelableArrayListExtra("cards", cards);
        intent.putExtra("currentPosition", position);
        // Request code 1 is the case that WithdrawActivity.onActivityResult handles.
        activity.startActivityForResult(intent, 1);
    }

    private void loadCards() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                currentPosition = getIntent().getExtras().getInt("currentPosition");
                cards = getIntent().getExtras().getParcelableArrayList("cards");
            }
        }
        if (cards != null) {
            adapter = new BankCardAdapter2(SwitchBankCardActivity.this, cards);
            bankListView.setAdapter(adapter);
            // Requires a non-empty list and a starting index within it, otherwise get throws.
            adapter.setSelectedBid(cards.get(currentPosition).getBid());
            adapter.notifyDataSetChanged();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The caller reads only this extra, not the result code.
        data.putExtra("position", currentPosition);
        // 设置结果，并进行传送
        this.setResult(0, data);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_left_back:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_bank_card);
        initViews();
        loadCards();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key skips super.onKeyDown, so the default back handling, which would finish
            // without data, does not run and leaving this way returns the position.
            finishWithResult();
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
