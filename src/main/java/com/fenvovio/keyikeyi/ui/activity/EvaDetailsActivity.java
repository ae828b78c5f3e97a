/*
 * Shows the evaluations both sides left on a mission and lets the user reopen the mission or
 * publish it again. onCreate sets the layout, initViews binds every view, and initData reads the
 * launch mode from the intent. initData then calls loadMission, which fetches the mission by the
 * "qid" extra through the app-wide Volley queue. On status 200 the response is stored in mission
 * and bindData fills the screen from it. The "fromWhere" mode decides whether the two score rows
 * are shown at all and whether bindData writes scores into them. Clicks do nothing until mission
 * has been loaded.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.MissionDetailsReviewsOwnerAndBuyer;
import com.fenvovio.keyikeyi.obj.MissionDetails_Queue;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMissionDetails_Queue;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.PublishMissionActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class EvaDetailsActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * The buyer* views make up the first column and the owner* views the second; bindData may put
     * either party's record in either column, so the prefixes name columns, not roles.
     */
    private TextView titleView,
            contentView,
            detailsView,
            buyerNameView,
            buyerContentView,
            buyerCommunicateView,
            buyerPriceView,
            buyerQualityView,
            ownerNameView,
            ownerContentView,
            ownerCommunicateView,
            ownerPriceView,
            ownerQualityView,
            /**
             * 再发布同样的任务
             */
            againView;


    /**
     * Each of these two images shows the selected task quality for its column, set through
     * setQualityImage.
     */
    private ImageView
            /**
             * 评价（好评/中评/差评）
             */
            buyerGoodImage,
            /**
             * 评价（好评/中评/差评）
             */
            ownerGoodImage,

            picView;

    private CircleImageView buyerFaceView, ownerFaceView;


    private void initViews() {
        setCommonTitleBackListener();

        titleView = (TextView) findViewById(R.id.mission_tv_title);
        contentView = (TextView) findViewById(R.id.mission_tv_content);
        detailsView = (TextView) findViewById(R.id.mission_tv_details);
        buyerCommunicateView = (TextView) findViewById(R.id.eva_tv_11);
        buyerPriceView = (TextView) findViewById(R.id.eva_tv_21);
        buyerQualityView = (TextView) findViewById(R.id.eva_tv_31);
        ownerCommunicateView = (TextView) findViewById(R.id.eva_tv_12);
        ownerPriceView = (TextView) findViewById(R.id.eva_tv_22);
        ownerQualityView = (TextView) findViewById(R.id.eva_tv_32);
        buyerNameView = (TextView) findViewById(R.id.eva_tv_name1);
        ownerNameView = (TextView) findViewById(R.id.eva_tv_name2);
        buyerContentView = (TextView) findViewById(R.id.eva_tv_content1);
        ownerContentView = (TextView) findViewById(R.id.eva_tv_content2);
        againView = (TextView) findViewById(R.id.mission_tv_again);

        picView = (ImageView) findViewById(R.id.mission_iv_pic);
        buyerGoodImage = (ImageView) findViewById(R.id.eva_iv_good1);
        ownerGoodImage = (ImageView) findViewById(R.id.eva_iv_good2);
        buyerFaceView = (CircleImageView) findViewById(R.id.eva_iv_logo1);
        ownerFaceView = (CircleImageView) findViewById(R.id.eva_iv_logo2);


        detailsView.setOnClickListener(this);
        againView.setOnClickListener(this);
    }

    /**
     * Maps quality 1, 2 and 3 to the good, middle and bad "true" drawables; any other value leaves
     * the image as it was.
     */
    private void setQualityImage(int quality, ImageView targetImage) {
        switch (quality) {
            case 1:
                targetImage.setImageResource(R.drawable.eva_good_true);
                break;
            case 2:
                targetImage.setImageResource(R.drawable.eva_mid_true);
                break;
            case 3:
                targetImage.setImageResource(R.drawable.eva_bad_true);
                break;
            default:
                break;
        }
    }

    /**
     * The extras keys "qid" and "fromWhere" must match the keys that initData and loadMission read
     * back; the enum travels as a Serializable extra.
     */
    public static void start(Activity activity, int missionId, EvaluationActivity.FromWhere fromWhere) {
        Intent intent = new Intent(activity, EvaDetailsActivity.class);
        intent.putExtra("qid", missionId);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
    }


    /**
     * Defaults to DONE when the intent carries no extras; bindData reads it later to decide
     * whether to fill the score views.
     */
    private EvaluationActivity.FromWhere fromWhere = EvaluationActivity.FromWhere.DONE;
    private ImageLoader2 imageLoader;

    private void initData() {
        imageLoader = GlideImageLoaders.with(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // DONE shows both score rows (eva_ll1, eva_ll2) and UNDONE hides them, matching
            // whether bindData writes scores into them.
            fromWhere = (EvaluationActivity.FromWhere) getIntent().getExtras().get("fromWhere");
            switch (fromWhere) {
                case DONE:
                    findViewById(R.id.eva_ll1).setVisibility(View.VISIBLE);
                    findViewById(R.id.eva_ll2).setVisibility(View.VISIBLE);
                    break;
                case UNDONE:
                    findViewById(R.id.eva_ll1).setVisibility(View.GONE);
                    findViewById(R.id.eva_ll2).setVisibility(View.GONE);
                    break;
            }
        }

        // Called after fromWhere is set, because bindData runs from the response and reads
        // fromWhere.
        loadMission();
    }

    private void loadMission() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt yields 0 when "qid" is absent, and that 0 is then sent as the id.
            int questionId = getIntent().getExtras().getInt("qid");

            AppContext.getRequestQueue().add(NetRequestUtils.requestQueueDetail(questionId, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    // Any exception while parsing is swallowed so that a malformed body ends in
                    // the same json_error toast as a null result.
                    APIRequestResultBase result = null;
                    try {
                        result = APIRequestResultWithMissionDetails_Queue.parse(response.toString());
                    } catch (Exception e) {
                        // 解析失败时 result 保持为 null
                    }
                    if (result== null) {
                        ToastUtils.show(mContext, R.string.json_error);
                    } else {
                        if (result.getStatus() == 200) {
                            // The result was produced by
                            // APIRequestResultWithMissionDetails_Queue.parse, which is why it can
                            // be cast back to reach the mission data.
                            mission = ((APIRequestResultWithMissionDetails_Queue) result).getData();
                            // mission is assigned before bindData, and from then on onClick stops
                            // ignoring taps.
                            bindData();
                        } else {
                            ToastUtils.show(mContext, result.getMsg());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network-level failures only show a toast; mission stays null, so the buttons
                    // remain inert.
                    ToastUtils.show(mContext, "获取数据失败");
                }
            }));
        }
    }

    private void bindData() {
        titleView.setText(mission.getTask().getTask_title());
        contentView.setText(mission.getTask().getTask_describe());
        // Only the first picture of the task is shown; with no pictures, loadImage is given an
        // empty path instead.
        if (mission.getTask().getPic() != null && mission.getTask().getPic().size() > 0) {
            MissionViewUtils.loadImage(picView, imageLoader, mission.getTask().getPic().get(0));
        } else {
            MissionViewUtils.loadImage(picView, imageLoader, "");
        }

        // 第一栏显示对方，第二栏显示当前用户
        MissionDetailsReviewsOwnerAndBuyer buyer, owner;
        // If the owner record is the current user (is_nowuser == 1), the buyer record goes to the
        // first column; otherwise the two records are swapped. For example, when the current user
        // is the buyer, the owner's flag is not 1, so the owner's record fills the first column
        // and the user's own record the second.
        if (mission.getReviews().getOwner().getIs_nowuser()==1) {
            buyer = mission.getReviews().getBuyer();
            owner = mission.getReviews().getOwner();
        } else {
            buyer = mission.getReviews().getOwner();
            owner = mission.getReviews().getBuyer();
        }
        imageLoader.loadUrl(buyer.getFace(), buyerFaceView);
        buyerNameView.setText(buyer.getNick_name());
        buyerContentView.setText(buyer.getEvaluate());

        imageLoader.loadUrl(owner.getFace(), ownerFaceView);
        ownerNameView.setText(owner.getNick_name());
        ownerContentView.setText(owner.getEvaluate());

        // Scores are filled only in DONE mode, the same mode in which initData made their rows
        // visible.
        if (fromWhere == EvaluationActivity.FromWhere.DONE) {
            // Appending "" turns the numeric mark into text, so it is displayed as a number and
            // not passed to setText as a resource id.
            buyerCommunicateView.setText(buyer.getCommunicate_mark() + "");
            buyerPriceView.setText(buyer.getPrice_mark() + "");
            buyerQualityView.setText(buyer.getQuality_mark() + "");
            setQualityImage(buyer.getTask_quality(), buyerGoodImage);

            ownerCommunicateView.setText(owner.getCommunicate_mark() + "");
            ownerPriceView.setText(owner.getPrice_mark() + "");
            ownerQualityView.setText(owner.getQuality_mark() + "");
            setQualityImage(owner.getTask_quality(), ownerGoodImage);
        }



    }

    /**
     * Stays null until loadMission receives a status-200 response.
     */
    private MissionDetails_Queue mission;

    @Override
    public void onClick(View v) {
        // Both buttons need the loaded task, so taps before the data arrives are ignored.
        if (mission != null) {
            switch (v.getId()) {
                case R.id.mission_tv_details:
                    // Opens the mission details by task id, with the footer hidden.
                    MissionDetailsActivity.startMissionDetailsHideFooter(mContext, mission.getTask().getTask_id());
                    break;
                case R.id.mission_tv_again:
                    // Hands the loaded task and its type to the publish screen so that the same
                    // mission can be posted again.
                    PublishMissionActivity.launchFromDetails(mContext, mission.getTask(), mission.getTask().getTask_type());
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and the views must exist
        // before initData, whose response path writes to them.
        setContentView(R.layout.eva_details_activity);
        initViews();
        initData();
    }
}
