/*
 * A screen with two password fields and an OK button that posts a password-change form to
 * ApiUrls.updatePasswordUrl through the Volley queue from AppContext. onCreate first reads the
 * cached login object from DataManager and closes the screen at once if one is present; otherwise
 * it wires the button. A tap checks the fields, shows a progress dialog and queues a StringRequest
 * tagged with TAG. The activity is both the success and the error listener, and both paths end in
 * dismissProgress. onDestroy cancels every request carrying that tag.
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

public class Activity_Change_LoginPassword extends BaseTitleActivity implements Response.ErrorListener, Response.Listener {

    /**
     * Shared by setTag and cancelAll, so onDestroy cancels only the requests this screen queued.
     */
    private static final String TAG = Activity_Change_LoginPassword.class.getSimpleName();

    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button okButton;

    private RequestQueue requestQueue;
    /**
     * Null until the first valid OK tap; onDestroy reads it to tell whether anything was ever
     * queued.
     */
    private StringRequest changeRequest;
    /**
     * Replaced on each tap that sends a request, so it holds only the most recent dialog; it stays
     * null if nothing was sent.
     */
    private ProgressDialog progressDialog;
    private DataManager storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storage = DataManager.getInstance(this);
        // finish() does not end onCreate, so the return stops the layout and listeners from being
        // set up on a screen that is already closing.
        if (storage.getCachedObject(APILoginReutrn.TAG, APILoginReutrn.class) != null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_set_password);

        AppContext appContext = (AppContext) getApplication();
        // The queue comes from a static accessor on AppContext, not from a field of this activity.
        requestQueue = AppContext.getRequestQueue();

        passwordInput = (EditText) findViewById(R.id.edittext_input_pwd);
        passwordConfirmInput = (EditText) findViewById(R.id.edittext_input_pwd_again);
        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first field is tested for emptiness. An empty confirm field still fails
                // the equality test below, because the first field is already known to be
                // non-empty at that point.
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    Toast.makeText(Activity_Change_LoginPassword.this, R.string.toast_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    Toast.makeText(Activity_Change_LoginPassword.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown before the request is queued, so the reply always finds a dialog to
                // dismiss.
                progressDialog = DialogUtils.showProgressDialog(mContext, "修改中请稍后···");
                // Passing this activity for both listeners routes a reply to onResponse and any
                // network or HTTP error to onErrorResponse, both on the main thread.
                changeRequest = new StringRequest(Request.Method.POST, ApiUrls.updatePasswordUrl, Activity_Change_LoginPassword.this, Activity_Change_LoginPassword.this) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams when it builds the POST body, so this map is
                        // form-encoded at send time rather than when the tap happens.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("auth", AppContext.dateToken);
                        params.put("mobile", "12313123123");
                        params.put("mobileCode", "12313123123");
                        params.put("password", "12313123123");
                        params.put("repassword", "12313123123");
                        params.put("sessionid", "12313123123");

                        return params;
                    }
                };
                changeRequest.setTag(TAG);
                requestQueue.add(changeRequest);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (changeRequest != null) {
            // Cancelled requests deliver no callback, so neither listener runs against the
            // destroyed activity.
            requestQueue.cancelAll(TAG);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress(null);
        Toast.makeText(this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response) {

        // The cast holds because a StringRequest delivers its body as a String.
        dismissProgress((String) response);
    }

    /**
     * The null and isShowing checks make repeated calls harmless; the message argument is not
     * read.
     */
    public void dismissProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

}
