/*
 * Tests the first start. The start screen leads to a five-page guide, and the button on the last
 * page opens the main screen for a visitor whose avatar leads to sign-in. A second start goes
 * straight to the main screen.
 */
package com.fenvovio.keyikeyi.ui;

import android.support.v4.view.ViewPager;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Activity_StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheFiveGuidePagesThenTheMainScreenForAVisitor() {
        open(Activity_Start.class);
        Activity_Welcome welcome = next(Activity_Welcome.class);
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        // Jumps to the last page (index 4) without animation so the guide button on it can be
        // tapped.
        pages.setCurrentItem(4, false);
        click(welcome, R.id.guide_iv);

        // A visitor's avatar leads to sign-in instead of the menu.
        Activity_Main main = next(Activity_Main.class);
        click(main, R.id.main_iv_logo);
        next(LoginActivity.class);

        // The next start skips the guide.
        open(Activity_Start.class);
        next(Activity_Main.class);
    }
}
