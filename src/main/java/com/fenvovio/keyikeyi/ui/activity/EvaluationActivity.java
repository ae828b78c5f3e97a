/*
 * Collects a user's evaluation of a mission and sends it to the server. start packs the question
 * id, task id, display text, picture and a FromWhere mode into the intent. initData shows the
 * display text and picture, then shows or hides the score rows for the mode. Three StarScore bars
 * update their own label text, and the good, middle and bad layouts set the shared quality field
 * through setQuality. submit validates the input only in DONE mode, shows a progress dialog and
 * posts questionId, content, quality and the three scores; the activity finishes on status 200.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.view.StarScore;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class EvaluationActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView titleView,
            /**
             * 任务的具体内容
             */
            contentView,
            /**
             * 查看任务
             */
            detailsView,
            /**
             * 星级对应的评价文字
             */
            dimension1View,
            dimension2View,
            dimension3View,
            /**
             * 完成
             */
            okView;

    /**
     * According to the messages in submit, score1 rates communication, score2 price and score3
     * quality.
     */
    private StarScore score1, score2, score3;

    private ImageView goodImage, midImage, badImage, picView;

    /**
     * Each layout is the tap target for the matching image; tapping it calls setQuality with 1, 2
     * or 3.
     */
    private RelativeLayout goodLayout, midLayout, badLayout;
    private LinearLayout whatLayout;

    private EditText contentEdit;

    private void initViews() {

        setCommonTitleBackListener();
        titleView = (TextView) findViewById(R.id.mission_tv_title);
        contentView = (TextView) findViewById(R.id.mission_tv_content);
        detailsView = (TextView) findViewById(R.id.mission_tv_details);
        dimension1View = (TextView) findViewById(R.id.eva_tv1);
        dimension2View = (TextView) findViewById(R.id.eva_tv2);
        dimension3View = (TextView) findViewById(R.id.eva_tv3);
        okView = (TextView) findViewById(R.id.eva_tv_ok);
        score1 = (StarScore) findViewById(R.id.eva_ss1);
        score2 = (StarScore) findViewById(R.id.eva_ss2);
        score3 = (StarScore) findViewById(R.id.eva_ss3);
        goodImage = (ImageView) findViewById(R.id.eva_iv_good);
        midImage = (ImageView) findViewById(R.id.eva_iv_mid);
        badImage = (ImageView) findViewById(R.id.eva_iv_bad);
        picView = (ImageView) findViewById(R.id.mission_iv_pic);
        goodLayout = (RelativeLayout) findViewById(R.id.eva_rl_good);
        midLayout = (RelativeLayout) findViewById(R.id.eva_rl_mid);
        badLayout = (RelativeLayout) findViewById(R.id.eva_rl_bad);
        whatLayout = (LinearLayout) findViewById(R.id.eva_ll_what);
        contentEdit = (EditText) findViewById(R.id.eva_et_content);

        detailsView.setOnClickListener(this);
        okView.setOnClickListener(this);
        whatLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        midLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        // Each bar writes the text for its current star count into its own label, so each label
        // always follows its bar.
        score1.setOnScoreChangeListener(new StarScore.OnScoreChangeListener() {
            @Override
            public void onScoreChanged(int score) {
                setScoreText(dimension1View, score);
            }
        });
        score2.setOnScoreChangeListener(new StarScore.OnScoreChangeListener() {
            @Override
            public void onScoreChanged(int score) {
                setScoreText(dimension2View, score);
            }
        });
        score3.setOnScoreChangeListener(new StarScore.OnScoreChangeListener() {
            @Override
            public void onScoreChanged(int score) {
                setScoreText(dimension3View, score);
            }
        });
    }

    /**
     * Selects the screen mode, which EvaDetailsActivity also uses. DONE shows the score rows and
     * enforces the checks in submit; UNDONE hides those rows and submits with no checks.
     */
    public enum FromWhere {
        DONE,
        UNDONE
    }




    /**
     * "qid" becomes the questionId sent with the evaluation, and "tid" becomes the missionId used
     * only to open the mission details.
     */
    public static void start(Activity activity, int questionId, int taskId, String title, String content, String pic, FromWhere fromWhere) {
        Intent intent = new Intent(activity, EvaluationActivity.class);
        intent.putExtra("qid", questionId);
        intent.putExtra("tid", taskId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("pic", pic);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Star counts 1 to 5 map to strings eva1 to eva5; any other count, such as 0, leaves the label
     * unchanged.
     */
    private void setScoreText(TextView targetView, int score) {
        switch (score) {
            case 1:
                targetView.setText(R.string.eva1);
                break;
            case 2:
                targetView.setText(R.string.eva2);
                break;
            case 3:
                targetView.setText(R.string.eva3);
                break;
            case 4:
                targetView.setText(R.string.eva4);
                break;
            case 5:
                targetView.setText(R.string.eva5);
                break;
        }
    }

    private int missionId;
    private int questionId;

    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getString with a default of "" keeps the views from receiving null when title or
            // content was not passed.
            titleView.setText(getIntent().getExtras().getString("title", ""));
            contentView.setText(getIntent().getExtras().getString("content", ""));
            MissionViewUtils.loadImage(picView, GlideImageLoaders.with(this), getIntent().getExtras().getString("pic", ""));
            missionId = getIntent().getExtras().getInt("tid");
            questionId = getIntent().getExtras().getInt("qid");

            // The mode from the intent overwrites the DONE default before the switch below reads
            // it.
            fromWhere = (FromWhere) getIntent().getExtras().get("fromWhere");
        }
        // DONE shows both score rows and the first divider; UNDONE hides the rows and shows the
        // second divider in its place.
        switch (fromWhere) {
            case DONE:
                findViewById(R.id.eva_ll1).setVisibility(View.VISIBLE);
                findViewById(R.id.eva_ll2).setVisibility(View.VISIBLE);

                findViewById(R.id.eva_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.eva_divider2).setVisibility(View.GONE);
                break;
            case UNDONE:
                findViewById(R.id.eva_ll1).setVisibility(View.GONE);
                findViewById(R.id.eva_ll2).setVisibility(View.GONE);

                findViewById(R.id.eva_divider).setVisibility(View.GONE);
                findViewById(R.id.eva_divider2).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears all three images to their unselected drawables so that setQuality can light exactly
     * one of them.
     */
    private void resetQualityImages() {
        goodImage.setImageResource(R.drawable.eva_good_false);
        midImage.setImageResource(R.drawable.eva_mid_false);
        badImage.setImageResource(R.drawable.eva_bad_false);
    }

    /**
     * 状态1/2/3是好/中/差，默认为1
     */
    private int quality = 1;

    /**
     * Example: setQuality(2) resets all three images, stores 2 in quality, and lights only the
     * middle image. A value outside 1 to 3 is still stored, but no image is lit.
     */
    private void setQuality(int quality) {
        getLogger().debug("quality:"+quality);
        resetQualityImages();
        this.quality = quality;
        switch (quality) {
            case 1: goodImage.setImageResource(R.drawable.eva_good_true);
                break;
            case 2: midImage.setImageResource(R.drawable.eva_mid_true);
                break;
            case 3: badImage.setImageResource(R.drawable.eva_bad_true);
                break;
        }
    }

    /**
     * Defaults to DONE; initData replaces it when the intent carries extras.
     */
    private FromWhere fromWhere = FromWhere.DONE;

    /**
     * In DONE mode, every score must be non-zero and the content must be 6 to 1000 characters
     * long, bounds included: 5 characters are rejected, 6 are accepted, and 1001 are rejected. The
     * first failing check shows a toast and returns. In UNDONE mode nothing is checked, and the
     * scores are sent as they stand.
     */
    private void submit() {
        String content = contentEdit.getText().toString();
        if (fromWhere == FromWhere.DONE) {
            if (score1.getScore() == 0) {
                ToastUtils.show(mContext, "请选择沟通评价");
                return;
            }
            if (score2.getScore() == 0) {
                ToastUtils.show(mContext, "请选择价格评价");
                return;
            }
            if (score3.getScore() == 0) {
                ToastUtils.show(mContext, "请选择品质评价");
                return;
            }
            if (content.length() < 6) {
                ToastUtils.show(mContext, "评价内容不能小于6个字");
                return;
            }
            if (content.length() > 1000) {
                ToastUtils.show(mContext, "评价内容不能超过1000个字");
                return;
            }
        }

        // The dialog is shown before the request is queued; every callback path dismisses it.
        progressDialog = DialogUtils.showProgressDialog(mContext, "评价发送中···");

        // The content is copied into a final local so that the anonymous callback can capture it.
        final String finalContent = content;
        AppContext.getRequestQueue().add(NetRequestUtils.submitEvaluation(questionId, finalContent, quality,
                score1.getScore(), score2.getScore(), score3.getScore(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // A null parse result means the body could not be read, so the json_error
                        // toast is shown instead of a server message.
                        APIMsg apiMsg = APIMsg.parse(response.toString());
                        if (apiMsg == null) {
                            dismissProgress();
                            ToastUtils.show(mContext, R.string.json_error);
                        } else {
                            // The server message is shown whether or not the request succeeded,
                            // but only status 200 closes the screen, so the user can retry
                            // otherwise.
                            ToastUtils.show(mContext, apiMsg.getMsg());
                            dismissProgress();
                            if (apiMsg.getStatus()== 200)
                                finish();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        ToastUtils.show(mContext, R.string.get_data_error);
                    }
                }));


    }

    private ProgressDialog progressDialog;

    /**
     * Guards against a missing dialog or one that is already hidden, so it can be called from any
     * callback path.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the mission details with the footer hidden, using the task id from the "tid"
            // extra.
            case R.id.mission_tv_details:
                MissionDetailsActivity.startMissionDetailsHideFooter(mContext, missionId);
                break;
            case R.id.eva_tv_ok:
                submit();
                break;
            case R.id.eva_rl_good:
                setQuality(1);
                break;
            case R.id.eva_rl_mid:
                setQuality(2);
                break;
            case R.id.eva_rl_bad:
                setQuality(3);
                break;
            case R.id.eva_ll_what:
                // The explanation area opens LvInfoActivity.
                LvInfoActivity.start(mContext);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initViews binds views, and initData writes into those
        // views.
        setContentView(R.layout.evaluation_activity);


        initViews();
        initData();

    }
}
