/*
 * Shows a list of bank cards in swipeable rows, each with the bank's logo, background and name
 * looked up from the stored bank name, the card type and only the last four digits of the account.
 * getView fills a ViewHolder for each row and reuses it through the view tag. Swiping a row
 * reveals a menu; clicking it reports the row position to an optional OnTaskDeleteListener and
 * then closes the swipe. The adapter reads the caller's list directly rather than a copy.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.BankCardList;
import com.fenvovio.keyikeyi.ui.witcherview.OnTaskDeleteListener;
import com.fenvovio.keyikeyi.ui.witcherview.SwipeLayout;
import com.fenvovio.keyikeyi.utils.BankUtils;

import java.util.List;

/**
 * <br>Class Explain:银行卡列表
 */
public class BankCardAdapter extends BaseAdapter
{
    //=================================================================================================
    // 构造函数和初始化
    //=================================================================================================


    public BankCardAdapter(Context context, List<BankCardList.BankCard> cards)
    {
        this.context = context;
        this.cards = cards;
    }

    /** 设置删除监听器 */
    public void setItemListener(OnTaskDeleteListener itemListener)
    {
        // May be left unset or set to null; a menu click then only closes the swipe.
        this.itemListener = itemListener;
    }



    //=================================================================================================
    // adapter 默认函数
    //=================================================================================================

    @Override
    public int getCount()
    {
        // The list passed to the constructor is read without a null check, so it must not be null.
        return cards.size();
    }

    @Override
    public Object getItem(int position)
    {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row gets its holder filled here, but the tag is attached only at the end of the
        // method, after binding; a recycled row gets the holder back from that tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_bank_card_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_tv_name);
            holder.cardView = (TextView) convertView.findViewById(R.id.bank_tv_card);
            holder.typeView = (TextView) convertView.findViewById(R.id.bank_tv_type);
            holder.logoView = (ImageView) convertView.findViewById(R.id.bank_iv_logo);
            holder.bgView = (ImageView) convertView.findViewById(R.id.bank_iv_bg);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Swiping is re-enabled on every bind because the row view may be reused from another
        // position.
        holder.swipeLayout.setSwipeEnabled(true);

        // 银行信息
        holder.logoView.setImageResource(BankUtils.getBankLogoRes(cards.get(position).getBank_name()));
        holder.bgView.setBackgroundResource(BankUtils.getBankBgRes(cards.get(position).getBank_name()));
        holder.nameView.setText(BankUtils.getBankName(cards.get(position).getBank_name(), context));
        // Shows the last four characters of the account, e.g. "6222020212345678" shows "5678"; the
        // account must be at least four characters long, otherwise substring gets a negative start
        // and throws.
        holder.cardView.setText(cards.get(position).getBank_account().substring(cards.get(position).getBank_account().length() - 4));
        holder.typeView.setText(cards.get(position).getBank_type());
        // 点击菜单时通知监听器并收起
        final ViewHolder finalHolder = holder;
        // The click listener is replaced on every bind so that it reports the position this row
        // shows now, not the one it was created for.
        holder.swipeLayout.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (itemListener != null)
                {
                    itemListener.onDelete(position);
                }
                finalHolder.swipeLayout.close();
            }
        });


        // Without this tag, getTag on a recycled row would return null and the holder fields could
        // not be reached.
        convertView.setTag(holder);
        return convertView;
    }

    //=================================================================================================
    // 成员变量
    //=================================================================================================

    /** 上下文引用 */
    private Context context;
    /** adapter的列表数据 */
    private List<BankCardList.BankCard> cards;
    /** 删除监听器 */
    private OnTaskDeleteListener itemListener;

    //=================================================================================================
    // 内部类
    //=================================================================================================

    /** 优化Adapter效率 */
    class ViewHolder
    {
        TextView nameView;
        TextView cardView;
        TextView typeView;
        ImageView logoView;
        ImageView bgView;
        SwipeLayout swipeLayout;
    }
}
