/*
 * Shows a paged list of social posts loaded over the network through Volley, plus a header tip
 * that counts incoming push comments. onCreateView reads friendId, builds the views, then loadData
 * registers with EventBus, creates the shared response callback and asks for page 1. The callback
 * parses the reply and handleResult routes it by the list view's current action: initial load,
 * refresh or load-more. The page and pageSize fields are shared by requestPage, onLoadMore and
 * handleResult. Push events raise newMsgCount and show the tip, and tapping the tip clears the
 * count and opens the comments screen.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.SocialCocoAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAPISocialCoco;
import com.fenvovio.keyikeyi.obj.apiobj.APISocialCoco;
import com.fenvovio.keyikeyi.obj.event.NotifyPushEvent;
import com.fenvovio.keyikeyi.push.PushClickHandler;
import com.fenvovio.keyikeyi.push.PushMessageLogger;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.ui.activity.RelatvieCommentsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class CocoListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WitcherListView.OnLoadListener {
	/**
	 * Created in initCallbacks and passed to every request, so initCallbacks must run before any
	 * requestPage call, including those from onLoadMore, onRefresh and login events.
	 */
	private ResponseCallback responseListener;
	private RequestQueue requestQueue;
	/**
	 * Last page successfully shown. bindData resets it to 1 and only the LOADINGMORE branch
	 * increments it, so a failed load-more leaves it unchanged and the next attempt asks for the
	 * same page again.
	 */
	private int page = 1;
	/**
	 * Also the threshold for more data: any page shorter than 10 items turns load-more off.
	 */
	private int pageSize = 10;
	private DataManager userPrefs;
	private APISocialCoco socialCoco;
	private SocialCocoAdapter adapter;
	private WitcherListView listView;
	private StringRequest request;
	private Activity activity;
	private View newMsgTip;
	/**
	 * Stays 0 unless newInstance supplied a value; push comment tips are only handled while it is
	 * 0.
	 */
	private int friendId = 0;
	private ImageLoader2 imageLoader;
	private UMessage pendingMessage;
	/**
	 * Pushes since the tip was last tapped or the view was rebuilt. The tip is added to the list
	 * only when this reaches 1.
	 */
	private int newMsgCount = 0;
	/**
	 * Stores friendId in the arguments, where onCreateView reads it back. createInstance sets no
	 * arguments, so friendId stays 0 there.
	 */
	public static CocoListFragment newInstance(int friendId) {
		CocoListFragment fragment = new CocoListFragment();
		Bundle args = new Bundle();
		args.putInt("friendId", friendId);
		fragment.setArguments(args);
		return fragment;

	}

	private void initViews(View view) {
		listView = (WitcherListView) view.findViewById(R.id.listview);
		newMsgTip = View.inflate(activity, R.layout.layout_new_tip, null);
		// A new view has no tip yet, so the next push must add it again.
		newMsgCount = 0;
		newMsgTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushClickHandler pc;
				pc = (PushClickHandler)PushAgent.getInstance(activity).getNotificationClickHandler();
				// pendingMessage holds only the latest push, so only that notification is
				// dismissed.
				pc.dismissNotification(CocoListFragment.this.activity, pendingMessage);
				
				AppLogger.info("umengpush", "mUMessage=" + PushMessageLogger.formatRawMessage(pendingMessage));
				newMsgCount = 0;
				toActivity(RelatvieCommentsActivity.class);
				// The count is reset before the tip is removed, so the next push adds the tip
				// again.
				listView.removeTipView(newMsgTip);
			}
		});
		listView.setOnLoadListener(this);
	}

	/**
	 * Builds a fresh adapter from this result alone, so init and refresh drop earlier pages.
	 * Load-more stays on only for a full page: 10 items with pageSize 10 enables it, while 7 items
	 * or a null list disables it. An empty or null list also sets the no-data layout.
	 */
	private void bindData(APISocialCoco socialCoco) {
		this.socialCoco = socialCoco;
		adapter = new SocialCocoAdapter(activity, socialCoco.getSn(),
				this.socialCoco.getOthers().getNow_uid(), this.socialCoco
						.getOthers().getNick_name());
		listView.setAdapter(adapter);
		page = 1;
		if (socialCoco.getSn() == null || socialCoco.getSn().size() < pageSize) {
			listView.setLoadAble(false);
		} else {
			listView.setLoadAble(true);
		}
		if (this.socialCoco.getSn() == null || this.socialCoco.getSn().size() == 0) {
			listView.setEmptyView(R.layout.layout_no_data_coco);
		}
	}

	private void requestPage(int page) {
		request = NetRequestUtils.requestUserListPaged(friendId, page, pageSize, responseListener);
		requestQueue.add(request);
	}

	private void handleResult(APISocialCoco socialCoco2) {
		// The list's action records what started the request, so one callback serves initial load,
		// pull-to-refresh and load-more.
		switch (listView.getAction()) {
		case INITING:
			bindData(socialCoco2);
			listView.finishInit();
			break;
		case REFERSHING:
			bindData(socialCoco2);
			listView.finishRefresh();
			break;
		case LOADINGMORE:
			// Page advances only once the data has arrived, so onLoadMore's next request is page +
			// 1 of what is really shown.
			page++;
			adapter.appendMessages(socialCoco2.getSn());
			adapter.notifyDataSetChanged();
			if (socialCoco2.getSn().size() < pageSize) {
				listView.setLoadAble(false);
			}
			listView.finishLoadMore();
			break;
		default:
			// Any other action treats the result as a fresh first page.
			bindData(socialCoco2);
			break;
		}
	}

	public static CocoListFragment createInstance() {
		CocoListFragment cocoListFragment = new CocoListFragment();
		return cocoListFragment;
	}

	private void loadData() {
		// Callbacks and the request queue must exist before the first request.
		initCallbacks();
			requestPage(1);
	}

	private void initCallbacks() {
		// The guard avoids registering twice if the view is rebuilt. Sticky registration also
		// delivers the last sticky event already posted for each subscribed type.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
		userPrefs = DataManager
				.getInstance(activity);
		requestQueue = AppContext.getRequestQueue();
		imageLoader = GlideImageLoaders.with(activity);
		responseListener = new ResponseCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.finishWithError();
			}

			@Override
			public void onResponse(Object response) {
				AppLogger.info("listviewcoco", response.toString());
				// Stays null when parsing throws, so a parse failure both ends the list's action
				// and shows the format toast below.
				APIRequestResultBase baseResult = null;
				try {
					baseResult = APIRequestResultWithAPISocialCoco
							.parse(response.toString());
				} catch (Exception e) {
					listView.finishWithError();
				}
				if (baseResult == null) {
					ToastUtils.show(getActivity(), "数据格式异常");
				} else {
					// Only status 200 carries data. Any other status ends the pending list action
					// and hands the server's code and message to the shared error handler.
					if (baseResult.getStatus() == 200) {
						socialCoco = ((APIRequestResultWithAPISocialCoco) baseResult).getData();
						handleResult(socialCoco);
					} else {
						listView.finishWithError();
						ActivityStack.getInstance().handleErrorCode(getActivity(),
								baseResult.getStatus(), baseResult.getMsg());
					}
				}
			}
		};
	}

	private void enableToTop() {
		listView.setToTopEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The page field itself changes only when the response is handled.
		int loadPage = page + 1;
		requestPage(loadPage);
	}

	@Override
	public void onRefresh() {
		requestPage(1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.error("circlelife", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_social_coco, container,false);	
		// Read before loadData so the first request already uses the friend id.
		if(getArguments()!=null&&getArguments().containsKey("friendId")){
			friendId = getArguments().getInt("friendId");
		}
		// Must precede loadData, because the response callback drives listView.
		initViews(view);
		loadData();
		enableToTop();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	public void onEventMainThread(NotifyPushEvent event) {
		 // Only the general list, where friendId is 0, shows new-comment tips.
		 if (friendId == 0) {
			 switch (event.getEvent()) {
				case CoCoComment:
					// Each push replaces the stored message, so the tip's avatar and its click
					// both refer to the most recent push.
					pendingMessage = event.getUMessage();
					newMsgCount ++;
					TextView tvMsgCount = (TextView) newMsgTip.findViewById(R.id.tv_count_new_msg);
					tvMsgCount.setText(newMsgCount + "条新消息");
					String url = pendingMessage.extra.get("face");
					AppLogger.info("umengpush", "头像=" + url);
					imageLoader.loadThumbnail(url, (CircleImageView) newMsgTip.findViewById(R.id.iv_face_new_msg));
					AppLogger.info("umengpush", "mIntNewMsgCount=" + newMsgCount);
					// The tip is added only on the first push. Later pushes update only its count
					// text and avatar; for example, three pushes leave one tip showing a count of
					// 3.
					if (newMsgCount <= 1) {
						listView.addTipView(newMsgTip);
					}
					break;
				default:
					break;
				}
		 }
	}
	public void onEventMainThread(LoginEvent event) {
		switch (event) {
		case LOGIN_OK:
		case LOCAL_LOGIN_MSG_SERVICE:
			// After a login the list reloads from page 1.
			requestPage(1);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int taskId = ((Social_Coco_Message)adapter.getItem(position)).getTask_id();
	}
}
