/*
 * Checks the user's bank card as the step before a new payment password is set. init shows the
 * cached real name, closing the host activity when none is recorded, and builds the reply
 * callback. The next button sends the entered card number for binding. A 200 reply asks the host
 * activity to show the next fragment with that card number.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskIDArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserInfo;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

/** 
 * 
 * 代表用户设置支付密码时，验证银行卡正确性
 * 
 *
 */
public class VerifyBankcardFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = VerifyBankcardFragment.class
			.getSimpleName();

	private View rootView;
	private Activity activity;

	private LinearLayout selectBankLayout; // <! 选择银行卡布局
	private TextView realNameText; //<! 实名认证
	private TextView bankcardTypeText; // <! 银行卡类型
	private EditText bankcardEdit;
	private Button nextButton; // <! 设置银行卡下一步
	
	private RequestQueue requestQueue;
	private DataManager dataCache;
	private APIUserInfo userInfo; // <! 缓存APIUserInfo对象
	private String bankcard;
	private StringRequest request;
	private ResponseCallback responseListener;
    
	// 初始化
	private void init() {
		// Runs after bindViews from onCreateView, because it writes realNameText; activity comes
		// from onAttach.
		dataCache = DataManager.getInstance(activity);
		requestQueue = AppContext.getRequestQueue();
		//获取用户信息缓存
		userInfo = dataCache.getCachedObject(APIUserInfo.TAG, APIUserInfo.class);

		// With no cached user info nothing is checked, and the name stays at its layout value. A
		// name that is null, empty, or the text "null" in any letter case closes the activity.
		if (userInfo != null) {
			//获取个人信息 实名验证
			if (userInfo.getName() != null && !userInfo.getName().equalsIgnoreCase("") && !userInfo.getName().equalsIgnoreCase("null")) {
				realNameText.setText(userInfo.getName()); //<! 获取用户真实姓名
			}else {
				activity.finish();
			}
		}
		
		// The reply carries only a status and a message. The card number handed on comes from the
		// bankcard field set at click time.
		responseListener = new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = null;
				try {
					result = APIRequestResultWithTaskIDArray.parse(response.toString());
				} catch (Exception e) {
					// 解析失败时result为null
				}
				
				if (result == null) {
					Toast.makeText(getActivity(), "返回数据json格式不规范", Toast.LENGTH_SHORT).show();
				} else {
					if (result.getStatus() != 200) {
						ActivityStack.getInstance().handleErrorCode(getActivity(), result.getStatus(), result.getMsg());
					} else {
						// On 200 the host must be Activity_Change_PayPassword, which receives the
						// card number to open the next step.
						Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						((Activity_Change_PayPassword) activity).showArgFragment(bankcard);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();

			}
		};
	}

	//bindViews完成所有view初始化
	private void bindViews() {
		realNameText = (TextView) rootView.findViewById(R.id.textview_user_realname);
		bankcardTypeText = (TextView) rootView.findViewById(R.id.textview_user_bankcard_type);
		bankcardEdit = (EditText) rootView.findViewById(R.id.edittext_user_bankcard);
		
		selectBankLayout = (LinearLayout) rootView.findViewById(R.id.linear_select_bank);
		selectBankLayout.setOnClickListener(this);
		
		nextButton = (Button) rootView.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, including taps on the bank selection row, which otherwise do
		// nothing.
		bankcard = bankcardEdit.getText().toString().trim();
		switch(v.getId()) {
		case R.id.button_next:
			// 判断卡号是否有效
			if (TextUtils.isEmpty(bankcard) || bankcard.length() < 15) {
				Toast.makeText(getActivity(), "请输入完整的银行卡号", Toast.LENGTH_SHORT).show();
			}else {
				// The first argument is passed as 0 for this verification step.
				request = NetRequestUtils.bindBankCard(0, bankcard, responseListener);
				requestQueue.add(request);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreations, so the views are bound and init runs once per
		// fragment instance.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_paypassword_verify_bankcard, null);
			bindViews();
			init();			
		}
		
		return rootView;
	}
	
	

}
