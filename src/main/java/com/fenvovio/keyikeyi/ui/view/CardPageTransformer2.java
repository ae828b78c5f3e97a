package com.fenvovio.keyikeyi.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stacks the pages of a ViewPager as cards that fan out to the right: each next card sits behind
 * the current one, smaller and peeking out a little further right. The current card slides away to
 * the left. Set it with reverse drawing order, so that the current card is drawn on top.
 */
public class CardPageTransformer2 implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position <= 0) {
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(1 + Math.max(position, -1) * 0.5f);
		} else {
			float scale = (float) Math.pow(0.9, position);
			page.setTranslationX(-page.getWidth() * position + page.getWidth() * 0.06f * position
					+ page.getWidth() * (1 - scale) / 2);
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setAlpha(position < 4 ? 1 : Math.max(0, 5 - position));
		}
	}
}
