/*
 * Supplies rows and sticky section headers for a list of City objects: each row shows the city
 * name, and rows are grouped under a header titled with the city's getTop() value. The
 * sticky-header list calls getHeaderId to find where a group starts and getHeaderView to draw that
 * group's header. Cities must therefore be ordered so that equal top values sit next to each
 * other. Rows and headers are each inflated once and then reused through a holder kept in the view
 * tag.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Display city information.
 *
 */
public class CityHeaderAdapter extends BaseAdapter implements StickyListHeadersAdapter {

  private Context context;
  private List<City> cities;

  public CityHeaderAdapter(Context context, List<City> cities) {
    this.context = context;
    this.cities = cities;
  }

  @Override public int getCount() {
    return cities != null ? cities.size() : 0;
  }

  @Override public Object getItem(int position) {
    // A null list, or an index at or past the size, yields null instead of an exception.
    return cities != null
        ? (position < cities.size() ? cities.get(position) : null)
        : null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CityItemHolder holder;

    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_city_list, null);
      holder = new CityItemHolder();
      holder.cityName = (TextView) convertView.findViewById(R.id.city_tv_city);
    }
    else {
      holder = (CityItemHolder) convertView.getTag();
    }

    holder.cityName.setText(cities.get(position).getName());
    // The tag is set on every bind, so a recycled view always carries the holder that the getTag
    // branch reads.
    convertView.setTag(holder);

    return convertView;
  }

  class CityItemHolder {
    TextView cityName;
  }

  @Override public long getHeaderId(int position) {
    long headerId = 0;

    try {
      // The first character's code becomes the group id, so a top of "A" gives 65. A null list,
      // null top or empty top throws here and leaves the id at 0, which puts all such rows in one
      // group.
      headerId = cities.get(position).getTop().charAt(0);
    }
    catch (Exception e) {
      // nothing to do
    }

    return headerId;
  }

  @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
    CityHeaderHolder holder;

    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_city_header_list, null);
      holder = new CityHeaderHolder();
      holder.headerTitle = (TextView) convertView.findViewById(R.id.city_tv_title);
    }
    else {
      holder = (CityHeaderHolder) convertView.getTag();
    }

    holder.headerTitle.setText(cities.get(position).getTop());
    convertView.setTag(holder);

    return convertView;
  }

  class CityHeaderHolder {
    TextView headerTitle;
  }
}
