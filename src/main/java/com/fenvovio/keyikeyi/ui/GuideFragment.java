/*
 * One page of the first-run guide, chosen by the "index" argument. onCreateView inflates one of
 * five layouts for index 0 to 4, and only the last page makes its image clickable. Tapping it
 * records that the guide was seen, sets AppState.isSlideDisabled, and opens the main activity with
 * the host intent's extras.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    private void setupEnterButton (View rootView) {
        int index = getArguments().getInt("index");
        // Only the fifth page, index 4, ends the guide; the other pages have no click handler.
        if (index == 4) {
            rootView.findViewById(R.id.guide_iv).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_iv:
                PreferenceUtils.getInstance(getActivity()).putBoolean(AppContext.firstLoginKey, true);
                AppState.isSlideDisabled = true;
                // Expects the host intent to carry extras. Absent "isFromWeb" or "missionTid"
                // entries read as false and 0.
                Bundle extras = getActivity().getIntent().getExtras();
                Activity_Main.launchFromWeb(getActivity(), extras.getBoolean("isFromWeb"), extras.getInt("missionTid"));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int index = getArguments().getInt("index");
        View rootView = null;
        // An index outside 0 to 4 leaves rootView null, so no view is returned.
        switch (index) {
            case 0:
                rootView = inflater.inflate(R.layout.viewpager_guide_view01, container, false);
                break;

            case 1:
                rootView = inflater.inflate(R.layout.viewpager_guide_view02, container, false);
                break;

            case 2:
                rootView = inflater.inflate(R.layout.viewpager_guide_view03, container, false);
                break;

            case 3:
                rootView = inflater.inflate(R.layout.viewpager_guide_view04, container, false);
                break;

            case 4:
                rootView = inflater.inflate(R.layout.viewpager_guide_view05, container, false);
                break;
        }
        setupEnterButton(rootView);
        return rootView;

    }

}
