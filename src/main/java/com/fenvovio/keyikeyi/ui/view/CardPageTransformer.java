package com.fenvovio.keyikeyi.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the pages of a ViewPager as a stack of cards: the next pages wait behind the current one,
 * each smaller and a little lower, and the current card slides away to the left. Set it with
 * reverse drawing order, so that the current card is drawn on top.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position <= 0) {
			page.setTranslationX(0);
			page.setTranslationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(1 + Math.max(position, -1) * 0.5f);
		} else {
			float scale = 1 - 0.08f * position;
			page.setTranslationX(-page.getWidth() * position);
			page.setTranslationY(page.getHeight() * 0.04f * position + page.getHeight() * (1 - scale) / 2);
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setAlpha(position < 3 ? 1 : Math.max(0, 4 - position));
		}
	}
}
