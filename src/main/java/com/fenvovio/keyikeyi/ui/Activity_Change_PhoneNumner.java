/*
 * A screen with a phone field, a code field and a next button. A tap posts the phone number and
 * AppContext.dateToken to ApiUrls.mobileVerifyUrl through the Volley queue from AppContext. Like
 * the login-password screen, it closes itself in onCreate when DataManager holds a cached login
 * object. The activity receives both the reply and any error. Both paths dismiss the progress
 * dialog, and an error also shows a toast. onDestroy cancels the requests tagged TAG and dismisses
 * any dialog that is still showing.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APILoginReutrn;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class Activity_Change_PhoneNumner extends BaseTitleActivity implements Response.ErrorListener, Response.Listener {

    /**
     * Tags this screen's request so that onDestroy's cancelAll reaches only requests from this
     * screen.
     */
    private static final String TAG = Activity_Change_PhoneNumner.class.getSimpleName();

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private Button nextButton;

    private RequestQueue requestQueue;
    /**
     * Set on the first tap that sends a request; it stays null otherwise, which onDestroy checks
     * before cancelling.
     */
    private StringRequest verifyRequest;

    private ProgressDialog progressDialog;
    private DataManager storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storage = DataManager.getInstance(this);
        // finish() does not stop onCreate, so the return keeps a closing screen from inflating its
        // layout and wiring the button.
        if (storage.getCachedObject(APILoginReutrn.TAG, APILoginReutrn.class) != null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_verify_phonenumber);

        AppContext global = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();

        phoneInput = (EditText) findViewById(R.id.register_mobile_number);
        verifyCodeInput = (EditText) findViewById(R.id.register_mobile_verifycode);
        nextButton = (Button) findViewById(R.id.register_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once into a final local because Volley calls getParams later. The request
                // therefore sends the number as typed at tap time, even if the field changes
                // afterwards.
                final String phone = phoneInput.getText().toString();
                // An empty number stops here with a toast, and no request or dialog is created.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(Activity_Change_PhoneNumner.this, R.string.toast_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown before queuing so the reply, which arrives on the main thread, finds a
                // dialog to dismiss.
                progressDialog = DialogUtils.showProgressDialog(mContext, "身份验证中···");
                verifyRequest = new StringRequest(Request.Method.POST, ApiUrls.mobileVerifyUrl, Activity_Change_PhoneNumner.this, Activity_Change_PhoneNumner.this) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("auth", AppContext.dateToken);
                        params.put("mobile", phone);

                        return params;
                    }
                };
                verifyRequest.setTag(TAG);
                requestQueue.add(verifyRequest);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (verifyRequest != null) {
            // Cancelled requests deliver no callback, so the listeners do not run after the
            // activity is gone.
            requestQueue.cancelAll(TAG);
        }
        // Dismissing here keeps a dialog that is still showing from outliving its activity window.
        dismissProgress(null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress(null);
        Toast.makeText(Activity_Change_PhoneNumner.this, "身份验证失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response) {

        // The cast holds because a StringRequest delivers its body as a String.
        dismissProgress((String) response);
    }

    /**
     * The null and isShowing checks make calls from onResponse, onErrorResponse and onDestroy all
     * harmless in any order; the message is not read.
     */
    public void dismissProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

}
