/*
 * Shows a list of strings, one TextView per row, keeping the view holder as the row's tag between
 * recycles; a null list counts as empty.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

import java.util.List;

public class VersionAdapter extends BaseAdapter {

    private Context context;
    private List<String> versions;

    public VersionAdapter(Context context, List<String> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions == null ? 0 : versions.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard. Only positions below getCount are valid.
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VersionHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_version_content, null);
            holder = new VersionHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.version_tv_content);
        } else {
            // A recycled view already carries the holder set on its earlier bind.
            holder = (VersionHolder) convertView.getTag();
        }

        holder.textView.setText(versions.get(position));

        // Set after binding on each call. For a new row, this is what lets the getTag branch work
        // when the row is reused.
        convertView.setTag(holder);

        return convertView;
    }

    private class VersionHolder {
        TextView textView;
    }

}
