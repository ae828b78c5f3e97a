/*
 * A dialog fragment for entering a payment password, shown full width at the bottom of the screen.
 * onCreate applies the transparent style, onCreateView inflates the layout and wires the views,
 * onStart sizes and positions the window, and onResume opens the keyboard. Each change reported by
 * the GridPasswordView is passed through passwordCallback to the PasswordInputListener set by the
 * caller. The close area dismisses the dialog, and the forget link starts ModifyPayActivity.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.ui.gridpasswordview.GridPasswordView;
import com.fenvovio.keyikeyi.ui.pay.ModifyPayActivity;

public class PayPasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Both clickable views share this handler and are told apart by id; any other id does
        // nothing. The forget case leaves the dialog open while ModifyPayActivity starts.
        switch (view.getId()) {
            case R.id.pay_rl_close:
                this.dismiss();
                break;
            case R.id.pay_tv_forget:
                ModifyPayActivity.start(getActivity());
                break;
        }
    }

    public interface PasswordInputListener {
        void onPasswordComplete(String pwd);
    }

    private PasswordInputListener passwordListener;

    /**
     * Set this before the user types, because passwordCallback calls passwordListener without
     * checking it.
     */
    public void setPasswordListener(PasswordInputListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    private RelativeLayout closeLayout;
    private GridPasswordView passwordView;
    private TextView forgetView;

    /**
     * onPasswordChanged(String) forwards pwd to passwordListener, and onPasswordLengthChanged(String) ignores its input.
     */
    private GridPasswordView.PasswordChangeListener passwordCallback = new GridPasswordView.PasswordChangeListener() {
        @Override
        public void onPasswordLengthChanged(String pwd) {

        }

        @Override
        public void onPasswordChanged(String pwd) {
            passwordListener.onPasswordComplete(pwd);
        }
    };

    private Context context;

    private void bindViews(View view) {
        passwordView = (GridPasswordView)view.findViewById(R.id.gpv_passwordType);
        forgetView = (TextView)view.findViewById(R.id.pay_tv_forget);
        closeLayout = (RelativeLayout) view.findViewById(R.id.pay_rl_close);
        // After this call, every change the GridPasswordView reports goes to passwordCallback.
        passwordView.setOnPasswordChangedListener(passwordCallback);
        closeLayout.setOnClickListener(this);
        forgetView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment reads it when it builds the dialog,
        // which happens later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent);
    }

    /**
     * When the constructor runs, no Activity is attached yet, so the context is taken from
     * AppContext.getContext(). The field starts as null, so the check always passes here.
     */
    public PayPasswordDialogFragment() {
        if (context == null) {
            this.context = AppContext.getContext();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_pay_password, container, false);
        this.bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // passwordView.showKeyboard() runs 300 ms after resume, once the dialog window is showing.
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.showKeyboard();
            }
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // The width comes from the display metrics, so the window spans the full screen width; on
        // a 1080-pixel-wide display it gets width 1080. The height is kept at the window's current
        // height attribute.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // Gravity is changed on the window's attributes and then written back with setAttributes
        // so that the change takes effect.
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        // 设置显示位置
        wlp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(wlp);
    }
}
