/*
 * Adapter that shows each City's name in a plain list row, reusing inflated rows through a holder
 * stored as the view tag.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenia.citylistlib.model.City;
import com.fenvovio.keyikeyi.R;

import java.util.List;

/**
 * Display city information.
 *
 */
public class CityListAdapter extends BaseAdapter {

  private Context context;
  private List<City> cities;

  public CityListAdapter(Context context, List<City> cities) {
    this.context = context;
    this.cities = cities;
  }

  @Override public int getCount() {
    // A null list counts as empty, so the list shows no rows.
    return cities != null ? cities.size() : 0;
  }

  @Override public Object getItem(int position) {
    // A null list, or an index at or past the size, yields null rather than throwing.
    return cities != null
        ? (position < cities.size() ? cities.get(position) : null)
        : null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CityListHolder holder;

    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_city_list, null);
      holder = new CityListHolder();
      holder.cityName = (TextView) convertView.findViewById(R.id.city_tv_city);
    }
    else {
      holder = (CityListHolder) convertView.getTag();
    }

    holder.cityName.setText(cities.get(position).getName());
    // The holder is re-tagged on every bind, so a recycled convertView always carries the holder
    // that the getTag branch casts back.
    convertView.setTag(holder);

    return convertView;
  }

  class CityListHolder {
    TextView cityName;
  }
}
