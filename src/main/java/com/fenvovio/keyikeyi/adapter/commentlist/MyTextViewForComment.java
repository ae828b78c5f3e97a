/*
 * Shows a reply as clickable text: setHtmlText builds "name回复name:message" or "name:message" with
 * a NameClickSpan over each name and turns on LinkMovementMethod so that touches fire span clicks.
 * Each span passes its snid, user id and name to the listener set through setOnNameClickListener.
 * onTouchEvent puts a gray background on the touched span while it is pressed and removes it on
 * release, on cancel or on a touch outside any span, keeping the range in selectionStart and
 * selectionEnd.
 */
package com.fenvovio.keyikeyi.adapter.commentlist;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message_Reply;

public class MyTextViewForComment extends TextView {

	private static final String TAG = MyTextViewForComment.class
			.getSimpleName();

	/**
	 * 关键字高亮显示的起始位置
	 */
	private int selectionStart = -1;

	/**
	 * 关键字高亮显示的终止位置
	 */
	private int selectionEnd = -1;

	/**
	 * Null until setOnNameClickListener is called; until then a click only clears the selection.
	 */
	private NameClickListener nameClickListener;

	/**
	 * span被点击了的回调
	 */
	public interface NameClickListener {
		public void onNameClicked(int snid, int uid, String name);
	}

	private Context context;

	public MyTextViewForComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 处理回复消息
	 * 
	 * @param reply
	 * @return
	 */
	private Spannable buildReplyText(Social_Coco_Message_Reply reply) {
		// Stays null for a null reply, which setHtmlText turns into empty text.
		SpannableString builder = null;
		if (reply == null) {
			return builder;
		}

		String re_name = reply.getRe_name();
		String u_name = reply.getU_name();
		String reply_message = reply.getReply_message();

		/***此条消息关联的动态id */
		int snid = reply.getSnid();
		/***此条消息发布者id */
		int uid = reply.getUid();
		/***此条消息所回复的用户id */
		int reply_uid = reply.getReply_uid();

		if (re_name != null && !re_name.trim().equalsIgnoreCase("")) {
			builder = new SpannableString(u_name + "回复" + re_name + ":"
					+ reply_message);
		} else {
			builder = new SpannableString(u_name + ":" + reply_message);
		}

		NameClickSpan nameClickSpan = new NameClickSpan(snid, uid, u_name);
		// Covers offsets 0 to u_name.length(); with "Ann" and "Bob" that is 0 to 3 in
		// "Ann回复Bob:hi".
		builder.setSpan(nameClickSpan, 0, u_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (re_name != null && !re_name.trim().equalsIgnoreCase("")) {
			NameClickSpan reNameSpan = new NameClickSpan(snid, reply_uid, re_name);
			// Skips the poster's name and the two-character "回复": 3 + 2 = 5, so "Bob" covers 5 to
			// 8.
			int beginIndex = u_name.length() + "回复".length();
			int endIndex = beginIndex + re_name.length();

			builder.setSpan(reNameSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	@Override
	public boolean hasFocusable() {
		// Always false, so anything that asks whether this view has focusable content is told no,
		// even though it holds clickable spans.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Runs first so LinkMovementMethod can handle the event and fire the span's onClick; the
		// code below only changes the highlight and the return value.
		boolean res = super.onTouchEvent(event);

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Moves the touch into text coordinates: a touch at x 50 with 10 of total left padding and
		// no scroll gives x 40.
		x -= getTotalPaddingLeft();
		y -= getTotalPaddingTop();
		x += getScrollX();
		y += getScrollY();

		Layout layout = getLayout();
		int line = layout.getLineForVertical(y);
		// Character offset nearest the touch on that line; the span lookup uses an empty range at
		// this offset.
		int off = layout.getOffsetForHorizontal(line, x);

		CharSequence text = getText();
		if (!TextUtils.isEmpty(text) && (text instanceof Spannable)) {
			Spannable buffer = (Spannable) text;
			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);
			if (link.length != 0) {// 点在了某个可点击的span上
				if (action == MotionEvent.ACTION_DOWN) {
					// Only the first span found is highlighted, and its range is kept so the
					// highlight can be removed later.
					selectionStart = buffer.getSpanStart(link[0]);
					selectionEnd = buffer.getSpanEnd(link[0]);
					if (selectionStart >= 0 && selectionEnd >= selectionStart) {
						buffer.setSpan(new BackgroundColorSpan(Color.GRAY),
								selectionStart, selectionEnd,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					if (selectionStart >= 0 && selectionEnd >= selectionStart) {
						// Removes the highlight from the kept range and resets the range,
						// so later events skip this step.
						for (BackgroundColorSpan span : buffer.getSpans(selectionStart,
								selectionEnd, BackgroundColorSpan.class)) {
							buffer.removeSpan(span);
						}

						selectionStart = -1;
						selectionEnd = -1;
					}
				}
				// Any event on a span is consumed, whatever its action.
				res = true;
			} else {// 没有点到任何可点击的span上
				// A touch that is not on any span, such as a move off the name, clears a pending
				// highlight the same way a release does.
				if (selectionStart >= 0 && selectionEnd >= selectionStart) {
					for (BackgroundColorSpan span : buffer.getSpans(selectionStart,
							selectionEnd, BackgroundColorSpan.class)) {
						buffer.removeSpan(span);
					}

					selectionStart = -1;
					selectionEnd = -1;
				}
				
				Selection.removeSelection(buffer);
				res = false;
			}
		}

		return res;
	}

	/**
	 * 链接被点击的事件
	 */
	public class NameClickSpan extends ClickableSpan {

		int userId;
		private String userName;
		private int snid;
		public NameClickSpan(int snid, int userId, String userName) {
			super();
			this.snid = snid;
			this.userId = userId;
			this.userName = userName;
		}

		@Override
		public void onClick(View widget) {
			Spannable spanText = (Spannable) ((TextView) widget).getText();
			// Clears the selection that LinkMovementMethod places over the span's range.
			Selection.removeSelection(spanText);
			
			if (nameClickListener != null) {
				
				//回调
				nameClickListener.onNameClicked(snid, userId, userName);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			// The blue name color is set here because buildReplyText adds no color span.
			ds.setColor(context.getResources().getColor(R.color.blue_2d68ae));
		}
	}

	/**
	 * set the reply text with clickable names
	 * @param reply
	 */
	public void setHtmlText(Social_Coco_Message_Reply reply) {
		
		Spannable spannable = buildReplyText(reply);
		if (spannable != null) {
		
			// Without a movement method, the superclass touch handling would not send clicks to
			// the NameClickSpans.
			setMovementMethod(LinkMovementMethod.getInstance());
			setText(spannable);
		} else {
			
			setText("");
		}
	}

	/**
	 * 设置span被点击的监听回调
	 * @param nameClickListener
	 */
	public void setOnNameClickListener(NameClickListener nameClickListener) {
		this.nameClickListener = nameClickListener;

	}

}
