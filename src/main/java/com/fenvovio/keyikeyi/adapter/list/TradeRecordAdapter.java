/*
 * Binds fund records into layout_listitem_trade_record rows, each with a description, an amount, a
 * fixed status and the creation time. Views are recycled through a ViewHolder kept in the view
 * tag. The list is held by reference, and a null list yields no rows.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.FundDetailItem;

import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

    private Context context;

    private List<FundDetailItem> records;

    public TradeRecordAdapter(Context context, List<FundDetailItem> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the record; getView reads the record from the list by
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_listitem_trade_record, null);
            holder.name = (TextView) convertView.findViewById(R.id.textview_mission_name);
            holder.price = (TextView) convertView.findViewById(R.id.textview_mission_price);
            holder.status = (TextView) convertView.findViewById(R.id.textview_mission_status);
            holder.time = (TextView) convertView.findViewById(R.id.textview_mission_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name view shows the record's comment field.
        holder.name.setText(records.get(position).getComment());
        holder.price.setText(records.get(position).getPrice());
        // Every record gets the same "交易成功" status text; nothing in FundDetailItem is read for it.
        holder.status.setText("交易成功");
        holder.time.setText(records.get(position).getCreate_time());
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView price;
        private TextView status;
        private TextView time;
    }
}
