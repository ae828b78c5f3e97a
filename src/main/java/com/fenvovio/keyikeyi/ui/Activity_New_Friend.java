/*
 * Shows incoming friend requests and offers three ways to add friends: phone search, QR scan and
 * phone contacts. loadFriendRequests first shows any cached result and then requests fresh data.
 * The shared responseListener parses the reply, saves the cache, clears the relationship-changed
 * flag and passes the list to showFriendRequests. That method deduplicates by sender and refills
 * the list the adapter holds. Reloads also happen on a sticky FriendRequest push event and in
 * onRestart when the relationship flag is set. A scanned QR result is turned into a user id that
 * opens that user's detail page.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.commentlist.NoScrollListView;
import com.fenvovio.keyikeyi.adapter.list.NewFriendAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Friend_Add_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithFriendAddList;
import com.fenvovio.keyikeyi.obj.event.NotifyPushEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.InformManager;
import com.fenvovio.keyikeyi.ui.activity.Activity_Add_Contact_Friend;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Phone_Number;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.FriendRelationUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友
 */
public class Activity_New_Friend extends BaseTitleActivity  implements View.OnClickListener{
	
	/*控件*/
	private LinearLayout searchLayout;
	private LinearLayout scanLayout;
	private LinearLayout phoneListLayout;
	private NoScrollListView friendListView;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private NewFriendAdapter friendAdapter;
	
	/*数据*/
	private DataManager dataCache;
	/**
	 * Taken from AppContext when the activity object is constructed, before onCreate runs.
	 */
	private RequestQueue requestQueue = AppContext.getRequestQueue();
	/**
	 * Created once in initData and handed to the adapter; later updates clear and refill this same
	 * list so the adapter sees them.
	 */
	private ArrayList<Friend_Add_Info> friendRequests;
	/*窗体*/
	private Dialog loadingDialog;
	/*处理*/
	private ResponseCallback responseListener; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		// Order matters: initData sets the adapter on the list view found here, and the load below
		// needs dataCache and responseListener from initData.
		bindViews();
		initData();
		setListeners();
		loadFriendRequests(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the sticky registration in initData so the destroyed activity receives no
		// further push events.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews(){
		setCommonTitleText("新的朋友");//设置标题
		searchLayout = (LinearLayout)findViewById(R.id.lin_search_new_friend);
		TextView searchText = (TextView) findViewById(R.id.tv_search_bar);
		searchText.setText("添加对方手机号添加她/他为好友");//自定义搜索框的提示语
		scanLayout = (LinearLayout)findViewById(R.id.lin_scan);
		phoneListLayout = (LinearLayout)findViewById(R.id.lin_phone_list);
		friendListView = (NoScrollListView)findViewById(R.id.lv_new_friend);
		emptyLayout = (RelativeLayout)findViewById(R.id.rl_no_data_new_friend);
		emptyText = (TextView)findViewById(R.id.tv_no_data_new_friend);
	}

	/**
	 * 显示空信息
	 * @param text
	 */
	private void showEmptyMessage(String text){
		emptyLayout.setVisibility(View.VISIBLE);
		emptyText.setText(text);
	}
	
	private void showFriendRequests(ArrayList<Friend_Add_Info> friendAddInfoList){
		// The list is cleared before refilling, so a null or empty input leaves it empty and
		// refreshList shows the no-request message.
		friendRequests.clear();
		if(friendAddInfoList != null && friendAddInfoList.size()>0){
			AppLogger.info("newfriend", "去重前数据条目数="+friendAddInfoList.size());
			// Returns the input list itself, trimmed to one entry per sender.
			List<Friend_Add_Info> list = removeDuplicates(friendAddInfoList);
			friendRequests.addAll(list);
		}
		refreshList();
	}
	private void loadFriendRequests(boolean showLoadingDialog){
		
		// Cached data is shown at once; the network response then replaces it.
		APIRequestResultWithFriendAddList cache = (APIRequestResultWithFriendAddList) dataCache.getCachedObject(APIRequestResultWithFriendAddList.TAG, APIRequestResultWithFriendAddList.class);
		if(cache != null){
			AppLogger.info("newfriend", "有缓存数据");
			showFriendRequests(cache.getData());
		}
		
		// Push-event and restart reloads pass false, so they refresh without the waiting dialog.
		if (showLoadingDialog) {
			loadingDialog = DialogUtils.createWaitingDialog(this,"正在加载数据，请稍等", new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			loadingDialog.show();
		}
		// The reply goes to responseListener, which is built once in initData.
		StringRequest request = NetRequestUtils.requestTokenAccount(responseListener);
		requestQueue.add(request);
	}
	/**
	 * 去重：同一发送者有多条数据时，保留状态值较小的一条
	 * @param friendRequestList
	 * @return
	 */
	
	private List<Friend_Add_Info> removeDuplicates(ArrayList<Friend_Add_Info> friendRequestList){
		// Works on the passed list in place and returns that same list. The map holds, for each
		// sender, the smallest status kept so far and its list index.
		Map<Integer /*sender Id*/, Map.Entry<Integer/*status*/, Integer/*index in queue*/>> idMap = new HashMap<Integer, Map.Entry<Integer,Integer>>();
		
		// Keeps the first occurrence of each sender unless a later one has a smaller status. For
		// [A:1, B:0, A:1] the third item has an equal status and is dropped, giving [A:1, B:0].
		for(int i=0; i<friendRequestList.size(); i++){
			Friend_Add_Info item = friendRequestList.get(i);
			
			int sender_id = item.getSender_id();
			int status = item.getStatus();
			/*如果该id曾经添加，则需要检查最终结果*/
			if(idMap.containsKey(sender_id)){
				Map.Entry<Integer, Integer> statusEntryInMap = idMap.get(sender_id);
				int statusInMap = statusEntryInMap.getKey().intValue();
				/*如果现在的状态不小于已有的状态，则将列表当前的数据滤掉*/
				if(status >= statusInMap){
					// Decrementing i after the removal keeps the loop on the element that shifted
					// into this position.
					friendRequestList.remove(i);
					i--;
				}
				/*如果现在的状态比已有的状态小，则移除列表中先前的数据*/
				else if(status < statusInMap){
					// For [A:2, A:0], index 0 is replaced by A:0 and the current item is removed,
					// which leaves [A:0].
					int index = statusEntryInMap.getValue();
					// Only the current position is removed, so stored indices of earlier items
					// stay valid.
					friendRequestList.set(index, item);
					friendRequestList.remove(i);
					i--;
					idMap.put(sender_id, new AbstractMap.SimpleEntry<Integer, Integer>(status, index));
				}
			}
			/*如果未添加，则加入map中*/
			else{
				
				// Copies of this sender's first index and status, captured so the entry can return
				// them.
				final int index = i;
				final int status1 = status;
				
				// The map reads only getKey, the status, and getValue, the index, from this entry;
				// a smaller status later is recorded with a new SimpleEntry.
				Map.Entry<Integer, Integer> entry = new Map.Entry<Integer, Integer>() {
					
					@Override
					public Integer setValue(Integer object) {
						
						return setStatus(object);
					}
					
					@Override
					public Integer getValue() {
						
						return getIndex();
					}
					
					@Override
					public Integer getKey() {
						
						return getStatus();
					}

					@Override
					public boolean equals(Object o) {
						return false;
					}

					@Override
					public int hashCode() {
						return 0;
					}

					public Integer getIndex() {
						
						return index;
					}

					public Integer getStatus() {
						
						return status1;
					}

					public Integer setStatus(Integer status) {
						return null;
					}
				};
				idMap.put(sender_id, entry);
			}
		}
		// The caller's list comes back as the same instance.
		return friendRequestList;
	}
	
	private void initData(){
		dataCache = DataManager.getInstance(this);
		// The adapter is bound before any data arrives, so the list stays empty until the cache or
		// the network fills friendRequests.
		friendRequests = new ArrayList<Friend_Add_Info>();
		friendAdapter = new NewFriendAdapter(this, friendRequests);
		friendListView.setAdapter(friendAdapter);

		responseListener = new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				// The dialog is closed on every outcome; dismissLoading does nothing when no
				// dialog was shown or it is already closed.
				Activity_New_Friend.this.dismissLoading();
				AppLogger.info("newfriend", "好友请求列表获取成功,response="  + response);
				APIRequestResultBase resp = null;
				try {
					resp = APIRequestResultWithFriendAddList.parse(response.toString());
				} catch (Exception e1) {
					
				}
				// Parse exceptions are swallowed, so a malformed body is reported the same way as
				// a null result: a toast plus an error text in the empty area.
				if (resp == null) {
					Toast.makeText(
							Activity_New_Friend.this,
							"返回数据json格式不规范", Toast.LENGTH_SHORT)
							.show();
					showEmptyMessage("数据异常");
				} else {
					if (resp.getStatus() == 200) {
						//有最新的好友申请，直接修改标志位
						FriendRelationUtils.setFriendRelationshipChanged(Activity_New_Friend.this.mContext, false);
						
						// Saving here lets the next loadFriendRequests show this list from the
						// cache first.
						dataCache.saveCache(APIRequestResultWithFriendAddList.TAG, resp);
						APIRequestResultWithFriendAddList friendRequestResult = (APIRequestResultWithFriendAddList) resp;
						showFriendRequests(friendRequestResult.getData());
						
						// The IM manager is started only after a status-200 list.
						InformManager.getInstance().onStartIMManager(mContext);
					} else if(resp.getStatus() == APIRequestResultBase.STATUS_NO_DATA) {
						//无好友请求
						FriendRelationUtils.setFriendRelationshipChanged(Activity_New_Friend.this.mContext, false);
						// A no-data status also clears the flag and empties the list through the
						// same path, which shows the no-request message.
						Activity_New_Friend.this.showFriendRequests(null);
					} else{
						// Other statuses go to ActivityStack with the server message; the list
						// keeps its current contents.
						ActivityStack.getInstance().handleErrorCode(Activity_New_Friend.this, resp.getStatus(), resp.getMsg());
					}
				}
			
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Activity_New_Friend.this.dismissLoading();
				AppLogger.info("newfriend", error == null ? "" : error.getMessage());
				// A network failure keeps whatever was already shown, such as cached requests.
				Activity_New_Friend.this.showToast("网络失败");
			}
		};
		//注册粘性事件
		EventBus.getDefault().registerSticky(Activity_New_Friend.this);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners(){
		setCommonTitleBackListener();//设置标题的返回键的监听器
		setCommonTitleRightIvListener(null);//设置标题的右边按钮的监听器
		searchLayout.setOnClickListener(this);//搜索框的监听器
		scanLayout.setOnClickListener(this);//扫一扫的监听器
		phoneListLayout.setOnClickListener(this);//手机联系人的监听器
		
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions map directly to friendRequests because the adapter was built over that
				// list.
				Friend_Add_Info friend = friendRequests.get(position);
				Activity_New_Friend.this.openFriendDetail(friend);
				
			}
		

	});
	}
	
	/**
	 * 关闭加载中窗体
	 */
	private void dismissLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	/**
	 * 刷新列表
	 */
	private void refreshList(){
		// Hides the empty area again once a later load brings requests.
		if(friendRequests.size() == 0){
			showEmptyMessage("暂无好友申请消息");
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		friendAdapter.notifyDataSetChanged();
		
	}
		
	public void openFriendDetail(Friend_Add_Info friend) {
		Intent intent = new Intent(mContext,
				Activity_Friend_Detail_Info.class);
		intent.putExtra("uid", friend.getSender_id());
		// A status of 1 is passed to the detail page as already being friends; any other status as
		// not.
		intent.putExtra("is_friend",
				friend.getStatus() == 1);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early when no result intent came back, before any extras are read.
		if( null == data) return;
		switch(requestCode){
		// Request code 10 is the one used in onClick to start CaptureActivity.
		case 10:
			if (resultCode == RESULT_OK) {
				String resultString = data.getStringExtra("result");
				// Only the last slash-separated segment is used. For a result ending in "/123.png"
				// the segment is "123.png", which passes the length and dot check and yields the
				// id 123.
				String [] fragments = resultString.split("/");
				String lastFragment = fragments[fragments.length-1];
				
				if(lastFragment.length() > 3 && lastFragment.contains(".")){
					String friend_id = lastFragment.substring(0, lastFragment.indexOf("."));
					AppLogger.info("newfriend", "result-->"+resultString+",friend_id--->"+ friend_id);
					try{
						// A non-numeric id throws NumberFormatException, which is caught below and
						// reported as an unknown code.
						int friendId = Integer.parseInt(friend_id.trim());
						// Compares with the IM login id so that users cannot open their own code
						// as a new friend.
						if( friendId == IMLoginManager.instance().getLoginId()){
							showToast("不可添加自己");
						} else {
							Intent intent = new Intent();
							intent.setClass(Activity_New_Friend.this,
									Activity_Friend_Detail_Info.class);
							intent.putExtra("uid", friendId);
							startActivity(intent);
						}
						// The screen closes after any parsed id, in both branches, whether or not
						// a detail page was opened.
						finish();
				
					}catch(Exception e){
						showToast("未知的二维码");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lin_search_new_friend://查找手机号
			toActivity(Activity_Search_Phone_Number.class);
			break;
		case R.id.lin_scan://扫一扫
			Intent intent = new Intent();
			intent.setClass(Activity_New_Friend.this, CaptureActivity.class);
			startActivityForResult(intent,10);
			break;
		case R.id.lin_phone_list://通讯录好友
			toActivity(Activity_Add_Contact_Friend.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听推送事件
	 * @param event
	 */
	public void onEventMainThread(NotifyPushEvent event) {
		// Only FriendRequest events cause a reload. It runs on the main thread and skips the
		// dialog.
		switch (event.getEvent()) {
		case FriendRequest:
			/*好友请求列表发生变化，刷新好友请求列表*/
			Activity_New_Friend.this.loadFriendRequests(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected void onRestart() {
		
		//如果好友关系改变，立刻刷新好友请求列表
		if(FriendRelationUtils.isFriendRelationshipChanged(mContext)){
			// responseListener clears this flag on status 200 or no-data, so a restart without a
			// new change does not reload.
			loadFriendRequests(false);
		}
		super.onRestart();
		
	}
}
