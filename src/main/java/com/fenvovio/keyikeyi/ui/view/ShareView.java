/*
 * Inflates a share card layout into this RelativeLayout and keeps references to its logo, QR code,
 * picture, title and money views. Right after inflation it overrides some dp sizes for two ranges
 * of screen size, and leaves the layout's own sizes for all other screens.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareView extends RelativeLayout {
	private CircleImageView logo;
	private ImageView qrCode, picture;
	private TextView title, money;
	private Context context;

	public ShareView(Context context, AttributeSet atts) {
		super(context, atts);
		init();
	}

	public ShareView(Context ctx, AttributeSet atts, int defStyle) {
		super(ctx, atts, defStyle);
		init();
	}

	private void init() {
		context = getContext();
		initViews();
	}

	private void initViews() {
		// Passing this as root attaches the layout's views under this view, which is what lets the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.mission_share_view2,
				this);
		logo = (CircleImageView) findViewById(R.id.share_iv_logo);
		qrCode = (ImageView) findViewById(R.id.share_iv_ma);
		picture = (ImageView) findViewById(R.id.share_iv_pic);
		title = (TextView) findViewById(R.id.share_tv_title);
		money = (TextView) findViewById(R.id.share_tv_money);

		// h takes the screen width and w the screen height, so the checks compare height with 2300
		// or 900 and width with 1340 or 600. A 1440×2560 screen takes the first branch, and
		// 720×1280 takes neither.
		int h = ScreenUtils.getScreenWidth(getContext());
		int w = ScreenUtils.getScreenHeight(getContext());
		if (w > 2300 && h > 1340) {
			// These casts need the picture and the other resized views to sit directly in a
			// LinearLayout in the inflated layout, or they throw ClassCastException.
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) picture
					.getLayoutParams();
			lp.height = ScreenUtils.dpToPx(context, 376);
			lp.width = ScreenUtils.dpToPx(context, 376);
			picture.setLayoutParams(lp);

			ImageView iv_kk = (ImageView) findViewById(R.id.share_iv_kk);
			LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) iv_kk
					.getLayoutParams();
			lp1.topMargin = ScreenUtils.dpToPx(context, 50);
			iv_kk.setLayoutParams(lp1);
		}else if(w < 900 && h < 600){
			
			// Small screens, for example 480×800 (w 800, h 480), get a 350dp header, a 250dp
			// square picture and an 85dp square QR code.
			LinearLayout ll = (LinearLayout) findViewById(R.id.share_ll_header);
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ll
					.getLayoutParams();
			lp.height = ScreenUtils.dpToPx(context, 350);
			ll.setLayoutParams(lp);
			
			LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) picture
					.getLayoutParams();
			lp1.height = ScreenUtils.dpToPx(context, 250);
			lp1.width = ScreenUtils.dpToPx(context, 250);
			picture.setLayoutParams(lp1);
			
			LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) qrCode
					.getLayoutParams();
			lp2.height = ScreenUtils.dpToPx(context, 85);
			lp2.width = ScreenUtils.dpToPx(context, 85);
			qrCode.setLayoutParams(lp2);
		}
	}

}
