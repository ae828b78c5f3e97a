/*
 * Shows one post with its pictures and replies, and lets the signed-in user reply, delete replies
 * and delete their own post. onCreate runs initViews, setupLists, setListeners and loadDetail in
 * that order, since each step uses views, lists or adapters made by the earlier ones. loadDetail
 * fetches the post through Volley and fills the views and the shared reply and picture lists. The
 * reply target lives in replyToUid and replyToName: the intent's entity or a tapped reply sets it,
 * and resetReplyInput returns it to a plain comment after sending or when the keyboard closes.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CommentReplyAdapter;
import com.fenvovio.keyikeyi.adapter.PicGridAdapter;
import com.fenvovio.keyikeyi.adapter.commentlist.NoScrollListView;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.RequestFactory;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.CommentsDetailEntity;
import com.fenvovio.keyikeyi.obj.RelativeCommentsEntity;
import com.fenvovio.keyikeyi.obj.ReplyEntity;
import com.fenvovio.keyikeyi.obj.event.DeleteCoCoEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DateUtils;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.KeyboardUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * CoCo回复详情界面
 * 
 */
public class CommentsDetailActivity extends BaseTitleActivity implements View.OnClickListener, View.OnLayoutChangeListener {

	private TextView nameView;
	private TextView contentView;
	private TextView shareContentView;
	private TextView timeView;
	private CircleImageView avatarView;
	private ListView replyListView;
	private RequestQueue requestQueue;
	private CommentsDetailEntity detailEntity;
	private ImageLoader2 imageLoader;
	private List<ReplyEntity> replies;
	private CommentReplyAdapter replyAdapter;
	/** 发送按钮 */
	private TextView sendButton;
	/** 回复编辑 */
	private EditText replyEdit;
	/**
	 * Uid the next reply is addressed to; 0 means a plain comment on the post, as set by
	 * resetReplyInput.
	 */
	private int replyToUid;
	private String replyToName;
	/**
	 * Signed-in user's uid, read once in setupLists and compared against reply, post and intent
	 * uids to decide what may be deleted or targeted.
	 */
	private int loginUid;
	private LinearLayout bottomLayout;
	private ImageView deleteView;
	/**
	 * Post id from the intent; sendReply and the post delete read detailEntity.snid instead.
	 */
	private int snid;
	private RelativeLayout taskLayout;
	private RelativeLayout linkLayout;
	private TextView priceView;
	private TextView linkText;
	private TextView sendLabel;
	private NoScrollListView picListView;

	private PicGridAdapter picAdapter;
	private List<String> picUrls;

	private void initViews() {
		setCommonTitleText("详情");
		avatarView = (CircleImageView) findViewById(R.id.iv_avatar_comments_detail);
		nameView = (TextView) findViewById(R.id.tv_name_comments_detail);
		taskLayout = (RelativeLayout) findViewById(R.id.rl_task_comments_detail);
		linkLayout = (RelativeLayout) findViewById(R.id.rl_link_comments_detail);
		linkText = (TextView) findViewById(R.id.tv_link_comments_detail);
		picListView = (NoScrollListView) findViewById(R.id.gv_comments_detail);
		contentView = (TextView) findViewById(R.id.tv_content_coco_comments_detail);
		priceView = (TextView) findViewById(R.id.tv_price_comments_detail);
		shareContentView = (TextView) findViewById(R.id.tv_content_share_comments_detail);
		timeView = (TextView) findViewById(R.id.tv_time_comments_detail);
		replyListView = (ListView) findViewById(R.id.lv_comments_detail);
		replyEdit = (EditText) findViewById(R.id.et_reply_comments_detail);
		// sendButton and sendLabel are looked up by the same id, so both refer to one view: the
		// text watcher enables it and onClick receives its clicks.
		sendButton = (TextView) findViewById(R.id.tv_send_comments_detail);
		sendLabel = (TextView) findViewById(R.id.tv_send_comments_detail);
		deleteView = (ImageView) findViewById(R.id.iv_delete_comments_detail);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_comments_detail);
	}

	private void loadDetail() {
		// The serialized entity must be in the intent; it supplies the post id and, below, who the
		// reply box is first addressed to.
		final RelativeCommentsEntity relativeCommentsEntity = (RelativeCommentsEntity) getIntent().getSerializableExtra("relative_comments_entity");
		snid = relativeCommentsEntity.snid;
		// With snid 0 no request is made, so detailEntity stays null and sendReply returns at
		// once; requestQueue is also assigned only past this point, and the reply and delete
		// handlers use it.
		if (relativeCommentsEntity.snid == 0) {
			return;
		}
		// 请求详情
		this.requestQueue = AppContext.getRequestQueue();
		StringRequest request = RequestFactory.getSnidDetail(snid, new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				AppLogger.info("commentsdetail", "response=" + response);
				ApiResponse res = new ApiResponse(response);
				// Status 200 carries the post; -1 carries a message to show; any other status goes
				// to the shared error handler.
				if (res.status == 200) {
					detailEntity = ContactJsonParser.parseCommentsDetail(res.data);
					imageLoader.loadBitmap(detailEntity.face, avatarView);
					nameView.setText(detailEntity.sn_name);
					String content = StringUtils.nullToEmpty(detailEntity.post_content);
					contentView.setText(content);

					int post_type = detailEntity.post_type;
					final String task_title = StringUtils.nullToEmpty(detailEntity.task_title);
					// Post types 1, 2 and 4 hide the task block, and only type 4 keeps the link
					// row, which opens the task page. Any other type hides the link and shows
					// price and title, so type 3 with price 20 shows "￥20".
					if (post_type == 1 || post_type == 2 || post_type == 4) {
						taskLayout.setVisibility(View.GONE);
						if (post_type == 4) {
							linkText.setText(task_title);
							linkLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String url_task = ApiUrls.buildMobileTaskUrl(detailEntity.sn_uid, detailEntity.task_id);
									Intent intent = new Intent(mContext, TaskWebViewActivity.class);
									intent.putExtra("url_task", url_task);
									mContext.startActivity(intent);
								}
							});
						} else {
							linkLayout.setVisibility(View.GONE);
						}
					} else {
						linkLayout.setVisibility(View.GONE);
						priceView.setText("￥" + detailEntity.task_price);
						shareContentView.setText(task_title);
					}

					// A null or empty picture list hides the grid; otherwise the URLs go into the
					// list the grid adapter already holds.
					if (detailEntity.pic == null || detailEntity.pic.size() <= 0) {
						picListView.setVisibility(View.GONE);
					} else {
						picUrls.addAll(detailEntity.pic);
						picAdapter.notifyDataSetChanged();
					}
					if (TextUtils.isEmpty(content)) {
						contentView.setVisibility(View.GONE);
					}
					String time = DateUtils.formatDateString(detailEntity.create_time, 2);
					timeView.setText(time);
					replies.addAll(detailEntity.reply);
					// The box starts addressed to the intent's user only when replies exist and
					// that uid is neither 0 nor the signed-in user; e.g. uid 57 with replies
					// present sets replyToUid 57 and the hint "回复" plus show_name.
					if (replies.size() == 0 || relativeCommentsEntity.uid == loginUid || relativeCommentsEntity.uid == 0) {
						resetReplyInput();
					} else {
						replyToUid = relativeCommentsEntity.uid;
						replyToName = relativeCommentsEntity.show_name;
						replyEdit.setHint("回复" + replyToName + ":");
						AppLogger.info("commentsdetail", "relativeCommentsEntity=" + relativeCommentsEntity);
					}

					// The delete icon is shown only when the signed-in user wrote the post.
					if (detailEntity.sn_uid == loginUid) {
						deleteView.setVisibility(View.VISIBLE);
					}
					refreshReplies();
				} else if (res.status == -1) {
					showToast(res.message);
				} else {
					ActivityStack.getInstance().handleErrorCode(mContext, res.status, res.message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(ErrorUtils.getErrorMessage(error));
			}
		});
		requestQueue.add(request);
	}

	private void setupLists() {
		imageLoader = GlideImageLoaders.with(this);
		// One third of the display height, so a 1920-pixel-tall screen gives 640; onLayoutChange
		// treats a larger jump of the bottom bar as the keyboard opening or closing.
		keyboardHeightThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
		replies = new ArrayList<ReplyEntity>();
		replyAdapter = new CommentReplyAdapter(this, replies);
		replyListView.setAdapter(replyAdapter);
		/** 获取登陆用户的uid */
		loginUid = IMLoginManager.instance().getLoginId();
		
		// The picture adapter keeps this list, so loadDetail fills it in place and notifies the
		// adapter.
		picUrls = new ArrayList<String>();
		picAdapter = new PicGridAdapter(mContext, picUrls);
		picListView.setAdapter(picAdapter);
	}

	private void setListeners() {
		setCommonTitleBackListener();
		setCommonTitleRightIvListener(null);
		sendLabel.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		replyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String reply = s.toString().trim();
				// Text made only of spaces counts as empty, so the button stays disabled.
				sendButton.setEnabled(reply.length() == 0 ? false : true);
			}
		});
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReplyEntity replyListEntity = replies.get(position);
				// Tapping one's own reply offers to delete it; tapping someone else's addresses
				// the next reply to that user and opens the keyboard.
				if (replyListEntity.uid == loginUid) {
					showDeleteReplyDialog(replyListEntity);
				} else {
					replyEdit.setEnabled(true);
					replyToName = replyListEntity.u_nickname;
					replyToUid = replyListEntity.uid;
					replyEdit.setHint("回复" + replyToName + ":");
					KeyboardUtils.showSoftInput2(replyEdit);
				}
			}
		});
		replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ReplyEntity replyListEntity = replies.get(position);
				// Only the post author may delete any reply by long press; returning true consumes
				// the press.
				if (detailEntity.sn_uid == loginUid) {// 是自己则删除
					showDeleteReplyDialog(replyListEntity);
					return true;
				}
				return false;
			}
		});
		bottomLayout.addOnLayoutChangeListener(this);

	}

	private void showDeleteReplyDialog(final ReplyEntity replyListEntity) {
		final Dialog dialog = new Dialog(mContext, R.style.style_dialog_delete_reply);
		View view = View.inflate(mContext, R.layout.dialog_delete_reply, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A bottom sheet: full width, background dimmed to 0.4.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.4f;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);

		TextView delete = (TextView) view.findViewById(R.id.tv_del_dialog_delete_reply);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_delete_reply);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int reply_id = replyListEntity.reply_id;
				// The request is built from this reply's id; a 200 response removes the same entry
				// from the list and refreshes the adapter.
				StringRequest request = RequestFactory.getReplies(reply_id, new ResponseCallback() {

					@Override
					public void onResponse(Object response) {
						// The dialog stays open while the request is pending and is dismissed once
						// any response or error arrives.
						dialog.dismiss();
						ApiResponse res = new ApiResponse(response);
						if (res.status == 200) {
							showToast(res.message);
							replies.remove(replyListEntity);
							// Posted sticky so a subscriber that registers after this moment still
							// receives it.
							EventBus.getDefault().postSticky(new DeleteCoCoEvent());
							refreshReplies();
						} else if (res.status == -1) {
							showToast(res.message);
						} else {
							ActivityStack.getInstance().handleErrorCode(mContext, res.status, res.message);
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(mContext, ErrorUtils.getErrorMessage(error));
						dialog.dismiss();

					}
				});
				requestQueue.add(request);
			}
		});
		dialog.show();

	}

	private void refreshReplies() {
		replyAdapter.notifyDataSetChanged();
	}

	private void sendReply() {
		if (detailEntity == null) {
			return;
		}
		final int snid = detailEntity.snid;
		final String replyContent = getReplyText();
		final String replyName = replyToName;
		AppLogger.info("commentsdetail", "snid=" + snid + ",mReplyUid=" + replyToUid);
		// replyToUid is read at send time; 0 sends the text as a comment on the post itself.
		StringRequest request = NetRequestUtils.replyToComment(snid, replyToUid, replyContent, new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				AppLogger.info("commentsdetail", "response=" + response);
				ApiResponse res = new ApiResponse(response);
				if (res.status == 200) {
					showToast(res.message);
					KeyboardUtils.toggleSoftInput(mContext);
					// If data has no reply_id or fails to parse, the exception goes to ErrorUtils
					// and the reply is still added locally with id 0.
					int reply_id = 0;
					try {
						JSONObject jobj = new JSONObject(res.data);
						if (jobj.has("reply_id")) {
							reply_id = jobj.getInt("reply_id");
						}
					} catch (Exception e) {
						ErrorUtils.handleException(e);
					}
					addReply(reply_id, replyName, replyContent);
				} else if (res.status == -1) {
					showToast(res.message);
				} else {
					ActivityStack.getInstance().handleErrorCode(mContext, res.status, res.message);
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(ErrorUtils.getErrorMessage(error));

			}
		});
		requestQueue.add(request);
	}

	/**
	 * Turns the box back into a plain comment on the post: uid 0, hint "评论", and the name taken
	 * from the user's own profile.
	 */
	private void resetReplyInput() {
		replyEdit.setText("");
		replyEdit.setHint("评论");
		replyToUid = 0;
		replyToName = AppState.userCenterInfo.getName();
	}

	private String getReplyText() {
		return replyEdit.getText().toString();
	}

	/**
	 * Builds the local entry from the signed-in user's stored profile instead of reloading the
	 * detail.
	 */
	private void addReply(int reply_id, String replyName, String replyMessage) {
		ReplyEntity reply = new ReplyEntity();
		reply.face = AppState.userCenterInfo.getFace();
		reply.u_nickname = AppState.userInfo.getNickname();
		// Target name as it was when the reply was sent.
		reply.re_nickname = replyName;
		reply.create_time = DateUtils.formatNow();
		// The text that was sent, not what the box holds when the response arrives.
		reply.reply_message = replyMessage;
		reply.reply_id = reply_id;
		// Setting uid to the login id lets the tap handler treat this new entry as the user's own
		// and offer to delete it.
		reply.uid = IMLoginManager.instance().getLoginId();
		replies.add(reply);
		refreshReplies();
		// Must come last, because it clears the text and target of the input.
		resetReplyInput();
	}

	private void showDeleteCoCoDialog() {
		// A centered, content-wide dialog dimmed to 0.6.
		final Dialog dialog = new Dialog(mContext, R.style.style_dialog_delete_reply);
		View view = View.inflate(mContext, R.layout.dialog_delete_coco, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.6f;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);

		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_delete_coco);
		TextView ok = (TextView) view.findViewById(R.id.tv_ok_dialog_delete_coco);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int snid = detailEntity.snid;
				// The request is built from the post id; success posts the sticky DeleteCoCoEvent
				// and closes this screen.
				StringRequest request = NetRequestUtils.requestUidOrder(snid, new ResponseCallback() {

					@Override
					public void onResponse(Object response) {
						ApiResponse res = new ApiResponse(response);
						if (res.status == 200) {
							showToast(res.message);
							EventBus.getDefault().postSticky(new DeleteCoCoEvent());
							finish();
						} else {
							showToast(res.message);
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(ErrorUtils.getErrorMessage(error));

					}
				});
				// This dialog closes as soon as the request is queued, before any response.
				dialog.dismiss();
				requestQueue.add(request);
			}
		});
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_comments_detail:
			showDeleteCoCoDialog();
			break;
		case R.id.tv_send_comments_detail:
			sendReply();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_detail);
		initViews();
		setupLists();
		setListeners();
		loadDetail();
	}

	private int keyboardHeightThreshold = 0;

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		AppLogger.info("keyheight", "oldBottom=" + oldBottom + ",bottom=" + bottom);
		// A 0 in either value is skipped. With threshold 640, a bottom going from 1800 to 1000
		// rises 800 and is ignored as the keyboard opening, while 1000 to 1800 drops 800 and
		// resets the reply target.
		if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeightThreshold) {
			return;
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeightThreshold)) {
			// 键盘收起时重置回复输入
			resetReplyInput();
		}
	}
}
