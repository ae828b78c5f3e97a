/*
 * Sets or changes the user's six-digit payment password. onCreateView inflates the layout once;
 * bindViews reads the optional bankcard argument and wires the views. init then loads the cached
 * user center info, fetching it from the server when absent, to decide whether the old-password
 * row is shown. The submit click validates the inputs and sends one of three requests: a
 * first-time set, a change with the old password, or a reset keyed by bank card. All three are
 * answered by the same responseListener, and a 200 reply closes the host activity.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskIDArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserCenterInfo;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.pay.IDValidationActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

/**
 * 实现账户设置支付密码，修改支付密码逻辑
 *
 */
public class ChangePayPasswordFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = ChangePayPasswordFragment.class
			.getSimpleName();

	private View rootView;
	private Activity activity;

	private EditText oldPasswordEdit; // <! 用户原支付密码
	private EditText newPasswordEdit; // <! 用户设置新的支付密码
	private EditText newPasswordAgainEdit; // <! 再次输入新的支付密码
	private LinearLayout oldPasswordLayout; // <! 原支付密码布局

	private TextView forgetPasswordText; // <! 点击忘支付密码按钮

	private Button submitButton; // <！提交支付密码


	/**
	 * Created only by fetchUserCenterInfo, so it stays null when the cached info was found, which
	 * dismissProgress tolerates.
	 */
	private ProgressDialog progressDialog;

	private RequestQueue requestQueue;
	private DataManager dataCache;
	private APIUserCenterInfo userCenterInfo; // <! 缓存APIUserCenterInfo对象
	private StringRequest request; // <! 设置支付密码请求
	private ResponseCallback responseListener; // <! 接收支付密码信息

	private String bankcard = null; // <! 用户银行卡卡号
	private int paymentStatus = 0; // <! 是否已经设置过支付密码，0表示没有，1表示有

	/**
	 * A null bankcard selects the old-password change path in onClick once a payment password
	 * exists. A non-null card number selects the reset path, which sends the card in place of the
	 * old password.
	 */
	public static ChangePayPasswordFragment newInstance(String bankcard) {
		ChangePayPasswordFragment fragment = new ChangePayPasswordFragment();

		Bundle args = new Bundle();
		args.putString("bankcard", bankcard);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Must run after bindViews, because updatePaymentVisibility touches oldPasswordLayout. The
	 * success callback below also needs the activity stored by onAttach.
	 */
	private void init() {
		dataCache = DataManager.getInstance(activity);
		requestQueue = AppContext.getRequestQueue();

		userCenterInfo = dataCache.getCachedObject(APIUserCenterInfo.TAG,
				APIUserCenterInfo.class);
		// Without a cached copy the layout is first shown as for status 0, then corrected when
		// fetchUserCenterInfo answers with data.
		if (userCenterInfo == null) {
            fetchUserCenterInfo();
		}

		updatePaymentVisibility();

		// Shared by all three submit requests. Every reply is parsed as
		// APIRequestResultWithTaskIDArray, and only its status and message are read.
		responseListener = new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = null;
				try {
					result = APIRequestResultWithTaskIDArray
							.parse(response.toString());
				} catch (Exception e) {
					// 解析失败时result为null
				}

				if (result == null) {
					ToastUtils.show(getActivity(), "返回数据json格式不规范");
					return;
				}
				// Success marks the payment password as set: the global AppState copy and, when
				// available, this copy and the disk cache. Then the host activity closes.
				if (result.getStatus() == 200){
					if (userCenterInfo != null) {
						userCenterInfo.setPayment(1);
						dataCache.saveCache(APIUserCenterInfo.TAG, userCenterInfo);
					}
                    AppState.userCenterInfo.setPayment(1);
					if (result != null) {
						ToastUtils.show(getActivity(), result.getMsg());
					}
					activity.finish();
				} else {
					// Non-200 codes go to the shared handler. The fields, cache and screen stay as
					// they were, so the user can submit again.
					ActivityStack.getInstance().handleErrorCode(getActivity(), result.getStatus(), result.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(getActivity(), "网络请求失败");

			}
		};
	}

	/**
	 * paymentStatus keeps its previous value when no user center info is loaded, so on first
	 * display it stays 0 and the old-password row is hidden. Any payment value other than 1, such
	 * as 0 or 2, counts as not set.
	 */
	private void updatePaymentVisibility() {
		if (userCenterInfo != null) {
			if (userCenterInfo.getPayment() != 1) {
                // < status为0是没有设置支付密码
				paymentStatus = 0;
			} else {
                // < status为1是已经设置支付密码
				paymentStatus = 1;
			}
		}

		if (paymentStatus == 0) {
			oldPasswordLayout.setVisibility(View.GONE);
		} else {
			oldPasswordLayout.setVisibility(View.VISIBLE);
		}
	}

    private void dismissProgress() {
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The progress dialog is dismissed in both callbacks. Only a 200 reply with non-null data
     * updates the field, the disk cache and the visibility. Other statuses leave the screen as it
     * was, with no toast.
     */
    private void fetchUserCenterInfo() {
        progressDialog = DialogUtils.showProgressDialog(activity, "获取用户数据中···");
        StringRequest request = NetRequestUtils.requestUserProfile(new ResponseCallback() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                ToastUtils.show(getActivity(), "获取用户数据失败");
                dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();
                APIRequestResultWithUserCenterInfo requestResult = null;
                try {
                    requestResult = (APIRequestResultWithUserCenterInfo) APIRequestResultWithUserCenterInfo.parse(response.toString());
                } catch (Exception e) {
                    // 解析失败时requestResult为null
                }
                if (requestResult == null) {
                    ToastUtils.show(getActivity(), "返回数据json格式不规范");
                    return;
                }
                if (requestResult.getStatus() == 200) {
                    // 成功获取数据
                    APIUserCenterInfo userCenterInfo = requestResult.getData();
                    if (userCenterInfo != null) {
                        dataCache.saveCache(APIUserCenterInfo.TAG, userCenterInfo);
                        // The local variable shadows the field, so the qualified this is needed to
                        // store the fetched object.
                        ChangePayPasswordFragment.this.userCenterInfo = userCenterInfo;
                        updatePaymentVisibility();
                    }
                }
            }
        });
        requestQueue.add(request);
    }

	private void bindViews() {

		// Missing arguments or a missing key leave bankcard null, which selects the old-password
		// path.
		if (getArguments() != null && getArguments().containsKey("bankcard")) {
			bankcard = getArguments().getString("bankcard");
		}
		forgetPasswordText = (TextView) rootView.findViewById(R.id.pay_tv_forget);

		oldPasswordLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_input_old_password);
		// 以下三个editText全部都是6位密码的输入
		oldPasswordEdit = (EditText) rootView.findViewById(R.id.edittext_old_password);
        // < 原密码
		newPasswordEdit = (EditText) rootView.findViewById(R.id.edittext_new_password);
        // < 新密码
		newPasswordAgainEdit = (EditText) rootView
				.findViewById(R.id.edittext_new_password_again); // <
																	// 重输支付密码

		submitButton = (Button) rootView.findViewById(R.id.register_ok);
        // < 提交支付密码

		submitButton.setOnClickListener(this);

		forgetPasswordText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入重置支付密码页面获取银行卡id，
				IDValidationActivity.start(getActivity());
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so init and the response callback can use it; toasts use getActivity
		// instead.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read and trimmed on every click, even though only the submit id is
		// handled.
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		String newPasswordAgain = newPasswordAgainEdit.getText().toString()
				.trim();

		switch (v.getId()) {
		case R.id.register_ok:

			// Each rule needs exactly six characters after trimming, so "12345" or "1234567" gives
			// a toast and no request. Checks run in order, and only the first failure is reported.
			if (paymentStatus == 0) {
                // < status为0是没有设置支付密码
				if (TextUtils.isEmpty(newPassword)
						|| newPassword.length() != 6) {
					Toast.makeText(getActivity(), "请输入6位密码", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(newPasswordAgain)
						|| newPasswordAgain.length() != 6) {
					Toast.makeText(getActivity(), "请重新输入6位密码",
							Toast.LENGTH_SHORT).show();
				} else if (!newPassword.equalsIgnoreCase(newPasswordAgain)) {
					Toast.makeText(getActivity(), "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					request = NetRequestUtils.changePayPassword(newPassword,
							responseListener);
					requestQueue.add(request);
				}
			} else {
                // < paymentStatus等于1时的支付密码更改，如果bankcard为null，则是输入原密码的修改，
                // < 卡号不为null则为忘记原支付密码修改支付密码
				if (bankcard == null) {
					if (TextUtils.isEmpty(oldPassword)
							|| oldPassword.length() != 6) {
						Toast.makeText(getActivity(), "请输入6位原密码",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(newPassword)
							|| newPassword.length() != 6) {
						Toast.makeText(getActivity(), "请输入6位密码",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(newPasswordAgain)
							|| newPasswordAgain.length() != 6) {
						Toast.makeText(getActivity(), "请重新输入6位密码",
								Toast.LENGTH_SHORT).show();
					} else if (!newPassword.equalsIgnoreCase(newPasswordAgain)) {
						Toast.makeText(getActivity(), "两次输入密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						// Mode 1 carries the old password and no card. newPasswordAgain equals
						// newPassword at this point.
						request = NetRequestUtils.modifyPassword(
								1, oldPassword,
								newPasswordAgain, null, responseListener);
						requestQueue.add(request);
					}
				} else {
					if (TextUtils.isEmpty(newPassword)
							|| newPassword.length() != 6) {
						Toast.makeText(getActivity(), "请输入6位密码",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(newPasswordAgain)
							|| newPasswordAgain.length() != 6) {
						Toast.makeText(getActivity(), "请重新输入6位密码",
								Toast.LENGTH_SHORT).show();
					} else if (!newPassword.equalsIgnoreCase(newPasswordAgain)) {
						Toast.makeText(getActivity(), "两次输入密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						// Mode 2 sends the card from the arguments in place of the old password,
						// and the old-password field is not checked.
						request = NetRequestUtils.modifyPassword(
								2, null,
								newPasswordAgain, bankcard, responseListener);
						requestQueue.add(request);
					}
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreations, so bindViews and init run once per fragment
		// instance. It is inflated with no parent, so layout params from the container are not
		// applied.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_change_paypassword, null);
			bindViews();
			init();
		}

		return rootView;
	}

}
