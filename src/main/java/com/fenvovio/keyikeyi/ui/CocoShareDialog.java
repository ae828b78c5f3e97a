/*
 * Dialog that lets the user write a short text about a mission and hands it back as a CocoShare.
 * The factory methods put the mission info and an optional preset message in the arguments.
 * onCreateView binds the views and fills in the price, title and message from them. Submit builds
 * the share object for the registered listener, and either button closes the dialog.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;

public class CocoShareDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private MissionDetails_BaseInfo missionInfo;
    private Button cancelButton;
    private Button submitButton;

    private EditText shareIntroduceEdit;
    private TextView priceText;
    private TextView contentText;

    private String shareMessage = null;

    public interface OnShareListener {
        public void onShare(CocoShare share);
    }

    OnShareListener listener;

    /**
     * The mission info travels through the Bundle as a Serializable. populateData reads it back
     * and dereferences it, so it must not be null.
     */
    public static CocoShareDialog newInstance(MissionDetails_BaseInfo info) {
        CocoShareDialog dialog = new CocoShareDialog();

        Bundle args = new Bundle();
        args.putSerializable("missionInfo", info);
        dialog.setArguments(args);

        return dialog;
    }

    public static CocoShareDialog newInstanceWithMessage(MissionDetails_BaseInfo info,
                                                         String shareMessage) {
        CocoShareDialog dialog = new CocoShareDialog();

        Bundle args = new Bundle();
        args.putSerializable("missionInfo", info);
        args.putString("shareMessage", shareMessage);
        dialog.setArguments(args);

        return dialog;
    }

    private void populateData() {
        missionInfo = (MissionDetails_BaseInfo) getArguments().getSerializable("missionInfo");
        if (getArguments().containsKey("shareMessage")) {
            shareMessage = getArguments().getString("shareMessage");
        }

        // A null or empty message leaves the edit text at its layout default.
        if (!TextUtils.isEmpty(shareMessage)) {
            shareIntroduceEdit.setText(shareMessage);
        }

        // 设置任务金额
        float price = missionInfo.getTask_price();
        // Prices whose text is longer than four characters are rounded to a whole number. For
        // example, 12.5 prints "12.5" and is shown as is, while 123.5 prints "123.5" and is shown
        // as "￥124", and 100.0 as "￥100".
        if (("" + price).length() > 4) {
            priceText.setText("￥" + Math.round(price));
        } else {
            priceText.setText("￥" + price);
        }
        contentText.setText(missionInfo.getTask_title());
    }

    private void bindViews() {

        shareIntroduceEdit = (EditText) rootView.findViewById(R.id.edittext_share_introduce);
        priceText = (TextView) rootView.findViewById(R.id.textview_social_item_mission_price);
        contentText = (TextView) rootView.findViewById(R.id.textview_social_item_mission_content);

        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        submitButton = (Button) rootView.findViewById(R.id.button_submit);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Must be set before the user taps submit; with no listener, submit only closes the dialog.
     */
    public void setShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                if (listener != null) {
                    // 创建可.coco动态对象
                    CocoShare cocoShare = new CocoShare();
                    cocoShare.setTask_id(missionInfo.getTask_id());
                    cocoShare.setPost_content(shareIntroduceEdit.getText().toString().trim());
                    // Type 3 is the share type this dialog always sends. The post content is the
                    // trimmed text, which may be empty.
                    cocoShare.setType(3);
                    listener.onShare(cocoShare);
                }
                break;
            case R.id.button_cancel:
            default:
                break;
        }
        // Runs for every click, so both submit and cancel close the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused if onCreateView runs again, but the views are re-bound and the data
        // re-filled each time. Edited text is therefore replaced by the preset message when one
        // exists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_coco_share, container, false);
        }
        bindViews();
        populateData();
        return rootView;

    }

}
