/*
 * A fragment that lists fund records. onCreateView inflates the layout, binds the ListView
 * together with an empty-state view, and then queues a request from
 * NetRequestUtils.requestTokenDetail on the shared Volley queue from AppContext. A response with
 * status 200 is shown through a TradeRecordAdapter. ActivityStack handles any other status. A
 * response that cannot be parsed is ignored.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.TradeRecordAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.FundDetailItem;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithFundDetailItem;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public class FundDetailFragment extends BaseFragment {

	private RequestQueue requestQueue;
	private ArrayList<FundDetailItem> fundDetails;
	private TradeRecordAdapter adapter;
	private ListView listView;

	private void loadFundDetails() {
		requestQueue = AppContext.getRequestQueue();
		StringRequest stringRequest = NetRequestUtils.requestTokenDetail(new ResponseCallback() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}

			@Override
			public void onResponse(Object o) {
				AppLogger.info("moneyinform", "=" + o.toString());
				APIRequestResultBase requestResultBase = null;
				try {
					requestResultBase = APIRequestResultWithFundDetailItem.parse(o.toString());
				} catch (Exception e) {

				}
				// A parse exception leaves requestResultBase null, so the response is dropped and
				// the list keeps showing its empty view.
				if (requestResultBase == null) {
					return;
				}
				if (requestResultBase.getStatus() == 200) {
					// The cast depends on parse returning an APIRequestResultWithFundDetailItem.
					// Each successful response builds a new adapter that replaces the list's
					// previous contents.
					fundDetails = ((APIRequestResultWithFundDetailItem)requestResultBase).getData();
					adapter = new TradeRecordAdapter(getActivity(), fundDetails);
					listView.setAdapter(adapter);
				} else {
					ActivityStack.getInstance().handleErrorCode(getActivity(),
							requestResultBase.getStatus(),requestResultBase.getMsg());
				}
			}
		});
		requestQueue.add(stringRequest);
	}

	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.listview_trade_record);
		// The empty view is inflated without a parent and then added to the list's parent.
		// setEmptyView only switches visibility, so the view has to be in the hierarchy to appear.
		View emptyView = View.inflate(getActivity(), R.layout.witcherlist_emptyview, null);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_my_financial_zijin, container, false);
		// Views are bound before the request is sent, so listView is already assigned when the
		// response callback uses it.
		bindViews(view);
		loadFundDetails();
		return view;
	}

}
