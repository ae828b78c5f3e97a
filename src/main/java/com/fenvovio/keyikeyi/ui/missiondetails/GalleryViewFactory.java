/*
 * Static helpers that build an image gallery. They make radio buttons that serve as page
 * indicators, and rounded image items that show a thumbnail and open the image chooser when
 * tapped. A page-change listener keeps the radio group's checked button on the page the pager is
 * showing. The pager listener finds buttons by child position, so the radio group should hold one
 * button per page, in page order.
 */
package com.fenvovio.keyikeyi.ui.missiondetails;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.roundedimageview.RoundedImageView;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.ArrayList;

public class GalleryViewFactory {
	public static RadioButton createRadioButton(Activity activity,
			int index) {

		RadioButton radioButton = new RadioButton(activity);

		// Ids are a fixed base plus the index, so distinct indices give distinct ids within one
		// group.
		radioButton.setId(0x1234 + index);
		radioButton.setButtonDrawable(activity.getResources().getDrawable(
				R.drawable.gallery_selector));

		return radioButton;
	}

	public static RoundedImageView createImageItem(
			final Activity activity, 
			final int position, 
			final ArrayList<String> largeUrls,
			ImageLoader2 ImageLoader) {
		RoundedImageView img = new RoundedImageView(activity);

		final ArrayList<String> smallUrls = new ArrayList<String>(largeUrls.size());
		// Remove the "s_" marker from each URL; keep the URL unchanged if it has none.
		for(String url : largeUrls){
			
			// "a/s_b.jpg" becomes "a/b.jpg".
			String s = StringUtils.removeThumbnailMark(url);
			smallUrls.add(s);
			
		}
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser gets the tapped position and the marker-stripped list. The lists
				// keep the same order, so the position points at the same image in both.
				ImageChooserMainActivity.startChooserWithUrls(
						activity, 2, position, smallUrls);
			}
		});

		// The thumbnail loads from the unmodified URL, which still holds its "s_" marker. Only the
		// chooser uses the stripped URLs.
		ImageLoader.loadThumbnail(largeUrls.get(position), img);

		return img;
	}

	public static void bindPagerToRadioGroup(ViewPager pager,
			final RadioGroup radioGroup) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				if (radioGroup != null) {
					// ViewPager reports the left-most visible page while scrolling, and this runs
					// on every scroll frame. The indicator therefore follows the drag. A position
					// with no matching child makes getChildAt return null.
					radioGroup.check(radioGroup.getChildAt(position).getId());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
