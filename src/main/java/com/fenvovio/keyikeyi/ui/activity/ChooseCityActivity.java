/*
 * Shows every imported city, sorted by letter, in a list with sticky headers. A second list is
 * shown while a search term is typed and holds the cities whose name contains that term. A tap in
 * either list goes to chooseCity, which writes the name into the search options and preferences,
 * posts ChangeCityEvent and closes the screen. The search list is filled from the sorted list, so
 * its results keep the same letter order.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CityHeaderAdapter;
import com.fenvovio.keyikeyi.adapter.CityListAdapter;
import com.fenvovio.keyikeyi.obj.event.ChangeCityEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.synenia.citylistlib.loader.CityLoader;
import com.synenia.citylistlib.model.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The city that filters the home list: the cities that Activity_Start imported, A to Z under their
 * letters, or the ones whose name holds the typed text. A choice sets the search area, is kept as
 * "city_loaction" for the next start (MainFragment reads it) and posts ChangeCityEvent.
 */
public class ChooseCityActivity extends BaseTitleActivity {

	/**
	 * Sorted once in onCreate and read by both the header list and the search afterwards.
	 */
	private List<City> cities;
	private List<City> searchResults = new ArrayList<>();
	private CityListAdapter searchAdapter;
	private ListView searchListView;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ChooseCityActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		setCommonTitleBackListener();
		setCommonTitleText("选择城市");

		// The database keeps the cities in province order; the sticky headers need them grouped
		// by their letter.
		cities = CityLoader.getCities(this);
		// Collections.sort is stable, so cities that share a letter keep their province order;
		// getTop is compared as a string, so the order is the plain lexical order of that value.
		Collections.sort(cities, new Comparator<City>() {
			@Override
			public int compare(City a, City b) {
				return String.valueOf(a.getTop()).compareTo(String.valueOf(b.getTop()));
			}
		});
		StickyListHeadersListView cityListView = (StickyListHeadersListView) findViewById(R.id.city_lv);
		cityListView.setAdapter(new CityHeaderAdapter(this, cities));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same sorted list that the adapter was built on, which is
				// why the sort has to come before the adapter is set.
				chooseCity(cities.get(position));
			}
		});

		searchListView = (ListView) findViewById(R.id.city_lv_search);
		searchAdapter = new CityListAdapter(this, searchResults);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(searchResults.get(position));
			}
		});
		((EditText) findViewById(R.id.city_et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. Surrounding spaces are trimmed, so a term of spaces alone
				// counts as empty.
				filterCities(s.toString().trim());
			}
		});
	}

	private void filterCities(String key) {
		searchResults.clear();
		// An empty term clears the results and hides the search list. Otherwise contains matches
		// anywhere in the name and is case-sensitive.
		if (!key.isEmpty()) {
			for (City city : cities) {
				if (city.getName().contains(key)) {
					searchResults.add(city);
				}
			}
		}
		searchAdapter.notifyDataSetChanged();
		searchListView.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void chooseCity(City city) {
		// The area takes effect for this run at once. The preference under "city_loaction" carries
		// it to the next start, and ChangeCityEvent lets subscribers react.
		AppState.searchOptions.area = city.getName();
		PreferenceUtils.getInstance(this).putString("city_loaction", city.getName());
		EventBus.getDefault().post(new ChangeCityEvent());
		finish();
	}
}
