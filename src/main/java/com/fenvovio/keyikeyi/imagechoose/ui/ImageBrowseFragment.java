/*
 * Shows the image paths passed in the fragment arguments as a swipeable full-screen pager, with a
 * check box that marks the current image as chosen. onCreateView reads the arguments, builds the
 * pager, syncs the box for the start page and only then attaches the listeners. Each later page
 * change re-syncs the box through updateCheckState. Paths starting with "http" keep their chosen
 * state in selectStates by page index, and other paths keep it in the shared SelectionCache. Taps
 * on the check box area also post add or delete events on the default EventBus.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.adapter.ImagePagerAdapter;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.event.AddImageEvent;
import com.fenvovio.keyikeyi.obj.event.DeleteImageEvent;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImageBrowseFragment extends Fragment {
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout checkboxArea;
    private CheckBox selectCheckBox;
    private ImagePagerAdapter pagerAdapter;
    
    private ArrayList<String> imagePaths;
    private int currentIndex;
    /**
     * loadArguments fills this with one entry per image path, all true, read and written by page
     * index for remote paths.
     */
    private ArrayList<Boolean> selectStates = new ArrayList<Boolean>(5);
    private RelativeLayout bottomLayout;
    private boolean chooseEnabled = true;
    
    private String currentPath;

    /**
     * Records the visible page so clickListener writes selectStates at the right index, then
     * refreshes the check box for that page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            currentIndex = arg0;
            updateCheckState(arg0);
        }
    };
    /**
     * Fires on every setChecked call, including those made by updateCheckState on a page change
     * and by clickListener, so for local paths SelectionCache follows the box. Remote paths are
     * skipped here because their state lives in selectStates.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean checked) {
            if (checked) {
                if (!currentPath.startsWith("http"))
                    SelectionCache.addSelectedPath(currentPath);
            } else {
                if (!currentPath.startsWith("http"))
                    SelectionCache.removeSelectedPath(currentPath);
            }
        }
    };
    /**
     * The check box itself is made non-clickable, so this handler on the surrounding area is how
     * the user toggles it. Each branch first flips the box, which lets checkChangeListener update
     * SelectionCache for local paths, and then posts the matching event. Checking is refused with
     * a toast once SelectionCache reports no room left, and the box then stays unchecked.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectCheckBox.isChecked()) {
                selectCheckBox.setChecked(false);
                EventBus.getDefault().post(new DeleteImageEvent(currentPath));
                if (currentPath.startsWith("http"))
                    selectStates.set(currentIndex, false);
            } else {
                if (!SelectionCache.canSelectMore()) {
                    ToastUtils.show(getActivity(), "最多只能选取"
                            + SelectionCache.maxSelectCount + "张图片");
                } else {
                    selectCheckBox.setChecked(true);
                    EventBus.getDefault().post(new AddImageEvent(currentPath));
                    if (currentPath.startsWith("http"))
                        selectStates.set(currentIndex, true);
                }
            }
        }
    };

    /**
     * Copies the bundle's list into a new ArrayList, so later changes to the caller's list don't
     * reach the pager. With no arguments, imagePaths stays null and currentIndex keeps its default
     * of 0.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            imagePaths = new ArrayList<String>();
            imagePaths.addAll(bundle.getStringArrayList("image_list"));
            currentIndex = bundle.getInt("page_index");
            chooseEnabled = bundle.getBoolean("is_have_choose");
            for (int i = 0; i < imagePaths.size(); i++) {
                selectStates.add(true);
            }
        }
    }

    /**
     * If the lookup throws, the error is swallowed and currentPath keeps its previous value. When
     * currentPath is null the box is cleared. Remote paths read selectStates at the same position,
     * and local paths check membership in SelectionCache.
     */
    private void updateCheckState(int position) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        try {
            currentPath = imagePaths.get(position);
        } catch (Exception e) {
        }
        if (currentPath != null && currentPath.startsWith("http")) {
            selectCheckBox.setChecked(selectStates.get(position));
        } else {
            if (currentPath != null
                    && SelectionCache.getSelectedPaths().contains(currentPath))
                selectCheckBox.setChecked(true);
            else
                selectCheckBox.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the lookups below rebind the same
        // views each time.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.imagechooser_fragment_image_browse, null);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.image_vp);
        checkboxArea = (LinearLayout) rootView
                .findViewById(R.id.imagechooser_linear_checkbox);
        selectCheckBox = (CheckBox) rootView
                .findViewById(R.id.imagechooser_hasselected_checkbox);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layout_bottom_select);
        
        loadArguments();
        if(chooseEnabled){
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        if (imagePaths != null) {
            pagerAdapter = new ImagePagerAdapter(getActivity(), imagePaths);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
        }
        // This runs before checkChangeListener is attached, so this first sync does not write to
        // SelectionCache.
        updateCheckState(currentIndex);
        selectCheckBox.setClickable(false);
        checkboxArea.setOnClickListener(clickListener);

        viewPager.setOnPageChangeListener(pageChangeListener);
        selectCheckBox.setOnCheckedChangeListener(checkChangeListener);

        return rootView;
    }

}
