/*
 * Contact picker for inviting people by SMS. onCreate binds the views, then initSearch creates the
 * empty search list and loads the phone's contacts into a sticky-header list. Tapping a row flips
 * its check flag, and hasUnchecked keeps the select-all box in step with the list. Search results
 * hold the same PhoneInfo objects as the contact list, so checking a row in search also checks it
 * in the main list. The search bar slides left when opened and back when closed, and OK texts an
 * invite link to every checked number.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.PhoneInviteAdapter;
import com.fenvovio.keyikeyi.adapter.PhoneInviteStickyAdapter;
import com.fenvovio.keyikeyi.obj.PhoneInfo;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.view.LetterListView;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InvitePhoneActivity extends BaseTitleActivity implements View.OnClickListener {
    private StickyListHeadersListView contactList;

	private RelativeLayout searchAllLayout;
	private RelativeLayout searchRelativeLayout;
	private TextView searchCancelText;
	private EditText searchEditText;
	private ListView searchListView;
	private LinearLayout allLayout;
	private CheckBox selectAllCheckBox;
	private TextView okText;
	private LetterListView sideLetterList;

	private LinearLayout searchLayout;
	private View searchBg;
	/**
	 * Left edge of the search bar, captured by showSearch and reused by hideSearch so both
	 * animations cover the same distance.
	 */
	private float searchOffset;

    /**
     * The item click handler and the letter bar both treat list positions as indexes into this
     * list.
     */
    private List<PhoneInfo> contacts;
    /**
     * filterContacts refills this list with references taken from contacts, not copies.
     */
    private List<PhoneInfo> searchResults;

    private PhoneInviteStickyAdapter contactAdapter;
	private PhoneInviteAdapter searchAdapter;

    private void initView() {
		setCommonTitleBackListener();
		contactList = (StickyListHeadersListView) findViewById(R.id.phone_lv);
		sideLetterList = (LetterListView) findViewById(R.id.phone_side);
		allLayout = (LinearLayout) findViewById(R.id.invite_ll_all);
		selectAllCheckBox = (CheckBox) findViewById(R.id.invite_cb);
		okText = (TextView) findViewById(R.id.invite_tv_ok);
		searchAllLayout = (RelativeLayout) findViewById(R.id.city_rl_search_all);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.city_rl_search);
		searchCancelText = (TextView) findViewById(R.id.city_search_cancel);
		searchEditText = (EditText) findViewById(R.id.city_et_search);
		searchListView = (ListView) findViewById(R.id.city_lv_search);
		searchLayout = (LinearLayout) findViewById(R.id.city_ll_search);
		searchBg = findViewById(R.id.city_search_bg);

		allLayout.setOnClickListener(this);
		okText.setOnClickListener(this);
		searchRelativeLayout.setOnClickListener(this);
		searchCancelText.setOnClickListener(this);
		searchBg.setOnClickListener(this);

		contactList.setDividerHeight(0);
		contactList.setDivider(null);

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flipping the flag and then rechecking the whole list keeps the select-all box
                // checked only while no contact is unchecked.
                contacts.get(position).setIsCheck(!contacts.get(position).isCheck());
                selectAllCheckBox.setChecked(!hasUnchecked());
                refreshContacts();
            }
        });

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					// This item is the same object held in contacts, so the main list is refreshed
					// too, not only the search adapter.
					searchResults.get(position).setIsCheck(!searchResults.get(position).isCheck());
					searchAdapter.notifyDataSetChanged();
					selectAllCheckBox.setChecked(!hasUnchecked());
                    refreshContacts();
				}
			}
		});
		
		sideLetterList.setOnTouchingLetterChangedListener(new LetterListView.OnLetterTouchListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Any exception during the scan, such as one from an empty label, is swallowed, so
				// a bad entry only stops the jump.
				try {
					int i=0;
					// Linear scan for the first contact whose top label, upper-cased, starts with
					// the touched letter. For example, touching B with labels a, b, b selects
					// position 1. With no match the list stays where it is.
					for(;i<contacts.size();i++){
						if(contacts.get(i).getTop().toUpperCase().charAt(0)==s.charAt(0)){
							contactList.setSelection(i);
							break;
						}
					}
				}catch (Exception e){

				}

			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				filterContacts(s.toString());
			}
		});
    }

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, InvitePhoneActivity.class);
		activity.startActivity(intent);
	}

    private void filterContacts(String str) {

		// Blank text only hides the results list. The old results stay in searchResults until the
		// next non-blank query.
		if (StringUtils.isBlank(str)) {
			searchListView.setVisibility(View.GONE);
		} else {
			searchResults.clear();

            for (PhoneInfo contact : contacts) {
                // Plain, case-sensitive substring match on the name. For example, the query "an"
                // matches "Jane" but not "Anna".
                if (contact.getName().contains(str)) {
                    searchResults.add(contact);
                }
            }

			searchAdapter.notifyDataSetChanged();
			searchListView.setVisibility(View.VISIBLE);
		}
    }

    private boolean hasUnchecked(){
        for (PhoneInfo contact : contacts) {
            if(!contact.isCheck()){
                return true;
            }
        }
		return false;
    }

    private void initSearch() {
    	// The adapter is bound to this list instance, so later filtering must change the list in
    	// place rather than replace it.
    	searchResults = new ArrayList<PhoneInfo>();
		searchAdapter = new PhoneInviteAdapter(mContext, searchResults);
		searchListView.setAdapter(searchAdapter);

		loadContacts();
    }

    private void loadContacts() {
        // The contact load runs synchronously between show and dismiss. A null dialog from the
        // helper is skipped in both places.
        ProgressDialog progressDialog = DialogUtils.showProgressDialog(mContext, "获取联系人中...");

        if (progressDialog != null) {
            progressDialog.show();
        }

        contacts = SystemUtils.loadPhoneContacts(mContext);

		contactAdapter = new PhoneInviteStickyAdapter(mContext,contacts);
		contactList.setAdapter(contactAdapter);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void refreshContacts(){
        contactAdapter.notifyDataSetChanged();
    }

	private void hideSearch() {
		searchAllLayout.setVisibility(View.GONE);

		// This is the value showSearch animated to, so the bar slides from its open offset back to
		// translationX 0. It relies on searchOffset having been set by an earlier showSearch.
		float endX= -searchOffset+ ScreenUtils.dpToPx(this,10);
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(searchLayout,"translationX",endX,0).setDuration(300);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				searchEditText.clearFocus();

				SystemUtils.hideKeyboard(mContext);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		objectAnimator.start();
	}
	
	private void showSearch() {
        // getX is the layout's left edge plus translationX. After a completed hide the translation
        // is 0, so this reads the resting left edge.
        searchOffset = searchLayout.getX();

        // Moves the bar left until it sits 10dp from the parent's left edge. For example, x =
        // 200px with 10dp = 30px gives endX = -170px.
        float endX=-(searchOffset- ScreenUtils.dpToPx(this,10));
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(searchLayout,"translationX",0,endX).setDuration(300);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The overlay, the focus and the soft keyboard appear only once the bar has
				// finished sliding.
				searchAllLayout.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
				
				InputMethodManager m = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		objectAnimator.start();
	}

	private void shareInvite() {
		// Collects the numbers of checked contacts in list order. With nothing checked, the list
		// is empty and is still passed on.
		List<String> numbers = new ArrayList<String>();
        
        for (PhoneInfo contact : contacts) {
        	if(contact.isCheck()){
        		numbers.add(contact.getNumber());
        	}
		}
        
        String uid = PreferenceUtils.getInstance(mContext).getString("currentUid");
        
        // Missing user info gives empty strings, and each value is URL-encoded before it goes into
        // the query string.
        String nickName = AppState.userInfo != null ? AppState.userInfo.getNickname() : "";
        String phone = AppState.userCenterInfo != null ? AppState.userCenterInfo.getLoginname() : "";
        String url = "http://m.app-site.example/index.php/Redpaper/index?phone=" + Uri.encode(phone) + "&nickname=" + Uri.encode(nickName) + "&uid=" + Uri.encode(uid);
        String content = "点链接获2元现金。体验全新生活方式就在可以可以APP。"+url;

        SystemUtils.sendSms(content,mContext,numbers);
    }
	
	private void toggleSelectAll(){
		// true ==全部选中  false 取消全选
		boolean isAllCheck=hasUnchecked();
		
		// hasUnchecked decides the direction: if any contact is unchecked, all become checked;
		// otherwise all are cleared. For example, 3 of 5 checked gives all 5 checked, and a second
		// tap clears all 5.
		selectAllCheckBox.setChecked(isAllCheck);

		for (PhoneInfo contact : contacts) {
			contact.setIsCheck(isAllCheck);
		}

        refreshContacts();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_search_cancel:
			hideSearch();
			break;
		case R.id.city_search_bg:
			hideSearch();
			break;
		case R.id.invite_ll_all:
			toggleSelectAll();
			break;
		case R.id.invite_tv_ok:
			shareInvite();
			break;
		case R.id.city_rl_search:
			showSearch();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_phone_activity);
		// initView must run first, because initSearch sets an adapter on a view that initView
		// binds.
		initView();
		initSearch();
	}
}
