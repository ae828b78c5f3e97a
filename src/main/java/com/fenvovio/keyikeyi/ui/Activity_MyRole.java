/*
 * Shows the user's roles in a list and lets them open one for editing or create a new one, with a
 * cap derived from the user's level. initData fetches the role list over the shared request queue.
 * The success callback replaces the roles field, caches the parsed result and hands the list to
 * showRoles, which binds the adapter and shows or hides the add button and a footer row according
 * to the cap. The title bar's add action checks the same cap, and onRestart fetches again so
 * changes made in the edit screen appear on return.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.MyRoleAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithRoleArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRole;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 角色管理
 * 
 */
public class Activity_MyRole extends BaseTitleActivity {

	
	private ListView listView;
	private MyRoleAdapter roleAdapter;
	/**
	 * Starts empty in initData and is replaced by the list from each successful response; item
	 * clicks and both cap checks read this field.
	 */
	private ArrayList<APIRole> roles;
	/**
	 * Tracks whether footerView is attached, so the footer is added at most once and removed only
	 * when it was added.
	 */
	private boolean headerAdded;
	private View footerView;
	
	private DataManager dataCache;
	private RequestQueue requestQueue;
	
	private void bindViews() {
		listView = (ListView) findViewById(R.id.listview_roles);
	}

	private void showRoles(ArrayList<APIRole> roles) {
		// A new adapter is built on every call, since each load supplies a new list object.
		roleAdapter = new MyRoleAdapter(Activity_MyRole.this, roles);
		listView.setAdapter(roleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			         // Reads the roles field rather than the parameter; loadRoles passes that same
			         // list, so positions match.
			         APIRole role =  Activity_MyRole.this.roles.get(position);
						Intent intent = new Intent();
						intent.setClass(Activity_MyRole.this, Activity_EditRole.class);
						// Mode 1 together with the serialized role opens the editor on an existing
						// role; the add action starts the editor with no extras.
						intent.putExtra("CURRENT_EDIT_MODE", 1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("role", role);
						intent.putExtras(bundle);
						Activity_MyRole.this.startActivity(intent);
			}
		
		});
		
		// The cap is the level value plus 3, so a level of 2 allows 5 roles. With 5 or more, the
		// add text is hidden and the footer is shown; with fewer, the add text returns and any
		// footer is detached.
		if(this.roles.size() >= (AppState.userCenterInfo.getLevel_name() + 3)){
			this.findViewById(R.id.textview_right_text).setVisibility(View.GONE);
			if(!headerAdded){
				footerView = View.inflate(this, R.layout.header_rolelist, null);
				footerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
					}
				});
				listView.addFooterView(footerView);
				headerAdded = true;
			}
		} else {
			this.findViewById(R.id.textview_right_text).setVisibility(View.VISIBLE);
			if(headerAdded){
				listView.removeFooterView(footerView);
				headerAdded = false;
			}
		}
	}


	private void initData(){
		roles = new ArrayList<APIRole>();
		dataCache = DataManager.getInstance(this);
		requestQueue = AppContext.getRequestQueue();
		loadRoles();
	}
	
	private void loadRoles(){
		StringRequest request = 	NetRequestUtils.requestUserCenter(new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				APIRequestResultBase base = null;
				try {
					base = APIRequestResultWithRoleArray.parse(response.toString());
				} catch (Exception e1) {
					
				}
				// Parse exceptions are swallowed above, so a malformed body ends in the same toast
				// as a null parse result.
				if (base == null) {
					ToastUtils.show(mContext, R.string.get_data_error);
				} else {
					if (base.getStatus() == 200) {
						APIRequestResultWithRoleArray result = (APIRequestResultWithRoleArray) base;
						//获得角色列表信息
						roles = result.getData();
						// The parsed result is stored under its class tag in DataManager; this
						// screen only writes the cache and displays the fresh network data.
						dataCache.saveCache(APIRequestResultWithRoleArray.TAG, base);
						showRoles(roles);
					} else {
						// A non-200 status goes to ActivityStack with the server message, and the
						// list is left unchanged.
						ActivityStack.getInstance().handleErrorCode(Activity_MyRole.this, base.getStatus(), base.getMsg());
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the current list and footer state as they were.
				ToastUtils.show(mContext, R.string.get_data_error);
			}
		});
		requestQueue.add(request);
	}
	private void initTitleBar() {

		android.view.View.OnClickListener l = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				/**
				 * 返回
				 */
				case R.id.imagebutton_left_back: {
					Activity_MyRole.this.onBackPressed();
				}
					break;
				/**
				 * 添加角色
				 */
				case R.id.textview_right_text: {//新建角色
					// Same cap as in showRoles, checked against the roles currently loaded; while
					// the first response is pending the list is empty, so adding is allowed.
					if(roles.size() >= (AppState.userCenterInfo.getLevel_name() + 3)){
						ToastUtils.show(Activity_MyRole.this, "角色数量已达上限");
						break;
					}
					Intent intent = new Intent();
					// Starts the editor without the edit-mode extra or a role, which is the create
					// path.
					intent.setClass(Activity_MyRole.this.getApplication(),
							Activity_EditRole.class);
					Activity_MyRole.this.startActivity(intent);
				}
				default:
					break;
				}
			}
		};

		TextView editText = (TextView) this
				.findViewById(R.id.textview_title_content);
		ImageView buttonLeftBack = (ImageView) this
				.findViewById(R.id.imagebutton_left_back);
		ImageView buttonRight1 = (ImageView) this
				.findViewById(R.id.imagebutton_right_1);
		TextView textViewRight = (TextView) this
				.findViewById(R.id.textview_right_text);

		// The icon button on the right is hidden, and the text button is used as the add action
		// instead.
		buttonRight1.setVisibility(View.GONE);
		textViewRight.setVisibility(View.VISIBLE);
		textViewRight.setText("添加");
		
		textViewRight.setOnClickListener(l);
		buttonLeftBack.setOnClickListener(l);
		editText.setText("角色管理");

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_role);
		// bindViews must run first because the response path calls showRoles, which uses listView.
		bindViews();
		initData();
		initTitleBar();   
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Fetches again when returning from another activity, such as the editor, so created or
    	// edited roles appear.
    	loadRoles();
    };
    
    @Override
    public void onResume() {
    	super.onResume();
    }

	
}
