/*
 * Shows a titled text editor dialog whose OK button hands the typed text to an EditInfoListener
 * and closes it, while Cancel only closes it. When built with showLocation true, a location row
 * can fill the field from a Baidu LocationClient. Tapping the row swaps its icon for a spinner and
 * starts the client. LocationReceiver then writes the first non-empty address into the field and
 * hides the row, or brings the icon back so the user can tap again. Views exist only after
 * onCreate runs initViews, so the click and location paths depend on the dialog having been shown.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ViewUtils;

public class EditInfoDialog extends Dialog implements View.OnClickListener {

	private String initialContent;
	private EditInfoListener listener;
	private String title;

	private TextView titleView;
	private TextView okView;
	private TextView cancelView;
	private EditText contentEdit;
	private ProgressBar progressBar;
	private ImageView locationIcon;
	private RelativeLayout locationLayout;
	private boolean showLocation;

	private LocationClient locationClient;

	public EditInfoDialog(Context context, String title, String initialContent, boolean showLocation) {
		super(context, R.style.Transparent);
		this.initialContent = initialContent;
		this.title = title;
		this.showLocation = showLocation;
	}

	/**
	 * Passing true puts the icon back in place of the spinner and keeps the row, so another tap
	 * can retry. Passing false hides the whole row, so once an address is filled in it cannot be
	 * requested again in this dialog.
	 */
	private void updateLocationState(boolean locationFailed) {
		if (locationFailed) {
			locationIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			locationLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.editinfo_tv_title);
		okView = (TextView) findViewById(R.id.editinfo_tv_ok);
		cancelView = (TextView) findViewById(R.id.editinfo_tv_cancel);
		contentEdit = (EditText) findViewById(R.id.editinfo_et_content);
		progressBar = (ProgressBar) findViewById(R.id.editinfo_pb_location);
		locationIcon = (ImageView) findViewById(R.id.editinfo_iv_location);
		locationLayout = (RelativeLayout) findViewById(R.id.editinfo_rl_location);
		locationLayout.setOnClickListener(this);
		if(showLocation){
			locationLayout.setVisibility(View.VISIBLE);
		}else{
			locationLayout.setVisibility(View.GONE);
		}

		if (title != null) {
			titleView.setText(title);
		}
		// When null, the field keeps the layout's own text. Otherwise the cursor is moved after
		// the given text so that typing appends to it.
		if (initialContent != null) {
			contentEdit.setText(initialContent);
			ViewUtils.moveCursorToEnd(contentEdit);
		}

		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTextConfirmed(contentEdit.getText().toString());
				}
				dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The client is built only on the first call and then kept, so repeated taps reuse one client
	 * and one LocationReceiver; each call starts it and asks for a fix. The options request
	 * addresses and GPS with a 2000 ms scan span, so fixes keep arriving until the receiver stops
	 * the client.
	 */
	public void startLocation() {
		if (locationClient == null) {
			locationClient = new LocationClient(getContext());
			locationClient.registerLocationListener(new LocationReceiver());
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(2000);
			locationClient.setLocOption(option);
		}
		locationClient.start();
		locationClient.requestLocation();
	}

	public void setListener(EditInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editinfo_rl_location:
			progressBar.setVisibility(View.VISIBLE);
			locationIcon.setVisibility(View.GONE);
			startLocation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editinfo);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each edit shows a new dialog, so a locating client is stopped for good here.
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public interface EditInfoListener {
		public void onTextConfirmed(String content);
	}

	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				// Only a non-empty address ends locating, and it overwrites whatever the user
				// typed. A null location or a blank address leaves the client running and shows
				// the retry icon.
				if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
					locationClient.stop();
					contentEdit.setText(location.getAddrStr());
					updateLocationState(false);
				} else
					updateLocationState(true);
			} else {
				updateLocationState(true);
			}

		}
	}

}
