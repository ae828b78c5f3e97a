/*
 * Supplies hot search keywords to a flow tag layout: the TagAdapter base holds the keyword list,
 * and for each tag the layout asks getView for a view, which returns a freshly inflated text label
 * showing that keyword.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.apiobj.APIKeyword;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class HotKeywordAdapter extends TagAdapter<APIKeyword> {

    private Context context;

    private int[] colors;

    public HotKeywordAdapter(List<APIKeyword> keywords, Context context) {
        super(keywords);

        this.context = context;

        colors = new int[]{
                context.getResources().getColor(R.color.hotkey1),
                context.getResources().getColor(R.color.hotkey2),
                context.getResources().getColor(R.color.hotkey3),
                context.getResources().getColor(R.color.hotkey4)
        };
    }

    /**
     * A new view is inflated on every call with no reuse; the root of item_hot_key must be a
     * TextView or the cast fails.
     */
    @Override
    public View getView(FlowLayout parent, int position, APIKeyword keyword) {
        TextView textView = (TextView) View.inflate(context, R.layout.item_hot_key, null);
        textView.setText(keyword.getKeyword());
        return textView;
    }

}
