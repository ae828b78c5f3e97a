/*
 * Asks the user to pick one of four give-up reasons and, on confirm, passes the chosen reason's
 * string resource text, not its position, to the GiveUpListener given at construction, then
 * closes. Each option row click clears all four check boxes and checks its own, so the rows keep
 * at most one box checked. The confirm button reads the boxes to build the reply.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class GiveUpDialog extends Dialog implements View.OnClickListener {

	private GiveUpListener listener;

	private RelativeLayout optionLayout1;
	private RelativeLayout optionLayout2;
	private RelativeLayout optionLayout3;
	private RelativeLayout optionLayout4;

	private CheckBox optionCheck1;
	private CheckBox optionCheck2;
	private CheckBox optionCheck3;
	private CheckBox optionCheck4;

	private TextView confirmView;

	public GiveUpDialog(Context context, GiveUpListener listener) {
		super(context, R.style.Transparent);
		this.listener = listener;
	}

	private void initViews() {
		optionLayout1 = (RelativeLayout) findViewById(R.id.giveup_rl_1);
		optionLayout2 = (RelativeLayout) findViewById(R.id.giveup_rl_2);
		optionLayout3 = (RelativeLayout) findViewById(R.id.giveup_rl_3);
		optionLayout4 = (RelativeLayout) findViewById(R.id.giveup_rl_4);
		optionCheck1 = (CheckBox) findViewById(R.id.giveup_cb_1);
		optionCheck2 = (CheckBox) findViewById(R.id.giveup_cb_2);
		optionCheck3 = (CheckBox) findViewById(R.id.giveup_cb_3);
		optionCheck4 = (CheckBox) findViewById(R.id.giveup_cb_4);
		confirmView = (TextView) findViewById(R.id.giveup_tv_ok);

		optionLayout1.setOnClickListener(this);
		optionLayout2.setOnClickListener(this);
		optionLayout3.setOnClickListener(this);
		optionLayout4.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	/**
	 * Checks the boxes in order 1 to 4 and returns the text of the first checked one. With none
	 * checked it still returns option 1, so confirming without a choice reports the first reason.
	 */
	private String getSelectedOption() {
		if (optionCheck1.isChecked()) {
			return getContext().getString(R.string.giveup_content_1);
		} else if (optionCheck2.isChecked()) {
			return getContext().getString(R.string.giveup_content_2);
		} else if (optionCheck3.isChecked()) {
			return getContext().getString(R.string.giveup_content_3);
		} else if (optionCheck4.isChecked()) {
			return getContext().getString(R.string.giveup_content_4);
		}
		return getContext().getString(R.string.giveup_content_1);
	}

	private void clearChecks() {
		optionCheck1.setChecked(false);
		optionCheck2.setChecked(false);
		optionCheck3.setChecked(false);
		optionCheck4.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.giveup_rl_1:
			// Clearing first keeps the choice single: tapping row 3 after row 1 leaves only box 3
			// checked.
			clearChecks();
			optionCheck1.setChecked(true);
			break;
		case R.id.giveup_rl_2:
			clearChecks();
			optionCheck2.setChecked(true);
			break;
		case R.id.giveup_rl_3:
			clearChecks();
			optionCheck3.setChecked(true);
			break;
		case R.id.giveup_rl_4:
			clearChecks();
			optionCheck4.setChecked(true);
			break;

		case R.id.giveup_tv_ok:
			// With a null listener the dialog still closes and the choice is dropped.
			if (listener != null) {
				listener.onOptionSelected(getSelectedOption());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_giveup);
		initViews();
	}

	public interface GiveUpListener {
		public void onOptionSelected(String option);
	}

}
