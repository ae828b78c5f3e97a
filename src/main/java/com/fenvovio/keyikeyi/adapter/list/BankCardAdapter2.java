/*
 * Backs a list of bank cards in which the card whose bid matches the selected bid shows a checked
 * box. The constructor selects the first card's bid, and setSelectedBid replaces it. Visible rows
 * change only when the list view calls getView again. Each row shows the bank name, the card type
 * and the last four account characters, next to a bank logo chosen by bank name.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList.BankCard;
import com.fenvovio.keyikeyi.utils.BankUtils;

import java.util.List;

public class BankCardAdapter2 extends BaseAdapter {

    private Context context;
    private List<BankCard> bankCards;
    /**
     * Compared with each card's bid in getView, so it must not be null.
     */
    private String selectedBid;

    public BankCardAdapter2(Context context, List<BankCard> bankCards) {
        this.context = context;
        this.bankCards = bankCards;
        // Throws if the list is empty, so callers must pass at least one card.
        this.selectedBid = bankCards.get(0).getBid();
    }

    public void setSelectedBid(String bid) {
        this.selectedBid = bid;
    }

    @Override
    public int getCount() {
        return bankCards.size();
    }

    @Override
    public Object getItem(int position) {
        return bankCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BankCardHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_withdraw_bankcard, null);
            holder = new BankCardHolder();
            holder.nameView = (TextView) view.findViewById(R.id.withdraw_tv_bank);
            holder.logoView = (ImageView) view.findViewById(R.id.withdraw_iv_logo);
            holder.checkBox = (CheckBox) view.findViewById(R.id.withdraw_cb);
        } else {
            holder = (BankCardHolder) view.getTag();
        }

        BankCard bankCard = (BankCard) getItem(position);
        // For an account ending "1234" the label is bank name, then type, then "(1234)". Accounts
        // shorter than four characters make substring throw.
        String cardName = BankUtils.getBankName(bankCard.getBank_name(), context) + bankCard.getBank_type() + "("
                + bankCard.getBank_account().substring(bankCard.getBank_account().length() - 4) + ")";
        holder.nameView.setText(cardName);

        holder.logoView.setImageResource(BankUtils.getWithdrawLogoRes(bankCard.getBank_name()));

        // Both branches set the box, so a recycled row never keeps the check state of the card it
        // showed before.
        if (selectedBid.equals(bankCard.getBid())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The tag is set on every call, so both new and recycled rows carry their holder for the
        // next reuse.
        view.setTag(holder);

        return view;
    }

    private class BankCardHolder {
        TextView nameView;
        ImageView logoView;
        CheckBox checkBox;
    }

}
