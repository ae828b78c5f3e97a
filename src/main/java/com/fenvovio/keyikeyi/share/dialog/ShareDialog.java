/*
 * Shows a bottom-anchored, untitled dialog of share targets and reports the tapped one to an
 * OnShareListener as an integer code. The constructor styles the window, inflates the layout at
 * full display width and routes all seven clickable views to onClick. onClick maps the view id to
 * a code and then dismisses the dialog.
 */
package com.fenvovio.keyikeyi.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private OnShareListener listener;
    public ShareDialog(Activity activity, OnShareListener listener) {
        super(activity);
        this.activity = activity;
        this.listener =listener;
        // requestFeature must run before setContentView below, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        getWindow().setWindowAnimations(R.style.AnimBottom);

        View view = getLayoutInflater().inflate(R.layout.dialog_share_window,null);
        // The content gets the display's full width, so the dialog spans the screen horizontally.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        super.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout linear_share_weixin = (LinearLayout)view.findViewById(R.id.linear_share_weixin);
        LinearLayout linear_share_weixin_share = (LinearLayout)view.findViewById(R.id.linear_share_weixin_share);

        LinearLayout linear_share_sina = (LinearLayout)view.findViewById(R.id.linear_share_sina);

        LinearLayout linear_share_qq = (LinearLayout)view.findViewById(R.id.linear_share_qq);
        LinearLayout linear_share_qq_share = (LinearLayout)view.findViewById(R.id.linear_share_qq_share);
        LinearLayout linear_share_coco = (LinearLayout)view.findViewById(R.id.linear_share_coco);

        TextView tv_cancel_umeng_dialog = (TextView)view.findViewById(R.id.tv_cancel_umeng_dialog);

        linear_share_weixin.setOnClickListener(this);
        linear_share_weixin_share.setOnClickListener(this);
        linear_share_sina.setOnClickListener(this);
        linear_share_qq.setOnClickListener(this);
        linear_share_qq_share.setOnClickListener(this);
        linear_share_coco.setOnClickListener(this);

        tv_cancel_umeng_dialog.setOnClickListener(this);
    }

    public interface OnShareListener{
        void onShareSelected(int target);
    }
    @Override
    public void onClick(View v) {
        // The cancel view and a null listener both skip notification, but every click still
        // reaches dismiss below.
        if(v.getId() != R.id.tv_cancel_umeng_dialog && listener != null) {
            int target = 0;
            // Codes are linear_share_coco 0, linear_share_sina 1, linear_share_qq 2,
            // linear_share_qq_share 3, linear_share_weixin 4 and linear_share_weixin_share 5;
            // receivers must use the same numbering.
            if (v.getId() == R.id.linear_share_coco) {
                target = 0;
            } else if (v.getId() == R.id.linear_share_sina) {
                target = 1;
            } else if (v.getId() == R.id.linear_share_qq) {
                target = 2;
            } else if (v.getId() == R.id.linear_share_qq_share) {
                target = 3;
            } else if (v.getId() == R.id.linear_share_weixin) {
                target = 4;
            } else if (v.getId() == R.id.linear_share_weixin_share) {
                target = 5;
            }
            listener.onShareSelected(target);
        }
        dismiss();
    }
}
