/*
 * Lists search-history keywords in a ListView and reuses row views through a holder kept in the
 * view tag. The divider under each row is tinted by position: the first row gets one color and
 * every other row a second. Both colors are resolved from resources once, in the constructor.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.apiobj.APIKeyword;

import java.util.List;

/**
 * 搜索历史adapter
 */
public class KeywordHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<APIKeyword> keywords;

    /**
     * Divider color for the row at position 0 only; dividerColor covers every other position.
     */
    private int firstDividerColor;
    private int dividerColor;

    public KeywordHistoryAdapter(Context context, List<APIKeyword> keywords) {
        this.context = context;
        this.keywords = keywords;

        firstDividerColor = context.getResources().getColor(R.color.seeeeee);
        dividerColor = context.getResources().getColor(R.color.sf8f8f8);
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = View.inflate(context, R.layout.item_history_key, null);

            holder = new ViewHolder();

            holder.keywordText = (TextView) view.findViewById(R.id.history_tv_key);
            holder.divider = view.findViewById(R.id.history_divider);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.keywordText.setText(keywords.get(i).getKeyword());

        // The color is set in both branches because a recycled view may come from the first row
        // and would otherwise keep that color at another position.
        if (i == 0) holder.divider.setBackgroundColor(firstDividerColor);
        else holder.divider.setBackgroundColor(dividerColor);

        view.setTag(holder);

        return view;
    }

    private class ViewHolder {
        TextView keywordText;
        View divider;
    }

}
