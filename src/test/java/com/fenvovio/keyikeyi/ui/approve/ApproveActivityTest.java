/*
 * Exercises the certification screens reached from the user info screen. The first test fills in
 * the company and charity forms and attaches pictures through choose. It follows each form to its
 * info screen under review and checks what Certified/business received. It also checks that the
 * new states appear on ApproveActivity and UserInfoActivity. The second test records review
 * results through ProfileApi before signing in, then checks each row's label, icon and the screen
 * a click opens.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.UserInfoActivity;
import com.fenvovio.keyikeyi.utils.StorageUtils2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.ApiServer;
import standin.ProfileApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ApproveActivityTest extends AppTestBase {

    @Test
    public void companyAndCharityAreSubmittedWithTheirPicturesAndWaitForReview() throws Exception {
        photos("Camera", 3);
        Users.User user = account("阿红", "secret1");
        click(signIn(user, "secret1"), R.id.menu_tv_userinfo);
        UserInfoActivity profile = next(UserInfoActivity.class);
        click(profile, R.id.info_rl_name);
        ApproveActivity approve = next(ApproveActivity.class);
        // 未认证 on the company row means the states have arrived, so the rows can be clicked.
        waitFor("the states", () -> "未认证".equals(text(approve, R.id.approve_tv_company)));

        click(approve, R.id.approve_ll_company);
        CompanyAddActivity company = next(CompanyAddActivity.class);
        type(company, R.id.approve_et_name, "张红");
        type(company, R.id.approve_et_id, "110101199003074518");
        type(company, R.id.approve_et_license, "91110105MA01");
        // Photos 0, 1 and 2 go into the front, back and license slots as pic0, pic1 and pic2. The
        // three copies make sent.files.size() equal 3 below.
        choose(company, R.id.approve_rl_front, 0, 0);
        choose(company, R.id.approve_rl_back, 1, 1);
        choose(company, R.id.approve_rl_license, 2, 2);
        click(company, R.id.approve_tv_ok);
        CompanyInfoActivity companyInfo = next(CompanyInfoActivity.class);
        waitFor("the company under review", () -> "审核中".equals(text(companyInfo, R.id.textview_review_waiting_person)));
        ApiServer.Call sent = ApiServer.LAST.get("Certified/business");
        // Name, enterprise code and file count are compared in one string, so a failure shows all
        // three values.
        assertEquals("张红 91110105MA01 3", sent.get("truename") + " " + sent.get("enterprise_code") + " " + sent.files.size());
        companyInfo.finish();
        back(approve, companyInfo);
        waitFor("the company's new state", () -> "审核中".equals(text(approve, R.id.approve_tv_company)));
        // Opened again within 5 s, the details just fetched show at once, without a new request.
        ApiServer.LAST.remove("Certified/getCertifiedList");
        click(approve, R.id.approve_ll_company);
        CompanyInfoActivity again = next(CompanyInfoActivity.class);
        assertEquals("审核中", text(again, R.id.textview_review_waiting_person));
        assertNull(ApiServer.LAST.get("Certified/getCertifiedList"));
        again.finish();
        back(approve, again);

        click(approve, R.id.approve_ll_charity);
        CharityAddActivity charity = next(CharityAddActivity.class);
        type(charity, R.id.approve_et_name, "红十字志愿队");
        type(charity, R.id.approve_et_id, "53100000500021676K");
        // The charity's front slot takes photo 2 and reuses copy index 0.
        choose(charity, R.id.approve_rl_front, 2, 0);
        // Filling in the form takes the user longer than the 5 s for which those details are reused.
        Thread.sleep(5000);
        click(charity, R.id.approve_tv_ok);
        CharityInfoActivity charityInfo = next(CharityInfoActivity.class);
        waitFor("the charity under review", () -> "审核中".equals(text(charityInfo, R.id.textview_review_waiting)));
        // The charity's name is shown in the real-name field of its review.
        assertEquals("红十字志愿队", text(charityInfo, R.id.textview_real_name));

        // The ID number is checked with the code's hidden pattern, which refuses a real one.
        click(approve, R.id.approve_ll_personal);
        PersonalAddActivity personal = next(PersonalAddActivity.class);
        type(personal, R.id.approve_et_name, "张红");
        type(personal, R.id.approve_et_id, "110101199003074518");
        click(personal, R.id.approve_tv_ok);
        // The toast comes from the form's own check, before any request.
        assertEquals("请输入真实身份证号码", ShadowToast.getTextOfLatestToast());

        approve.finish();
        back(profile, approve);
        // Charity reads 审核中 once the profile reloads its states. Personal stays 未认证 because its
        // form was refused.
        waitFor("the profile's states", () -> "审核中".equals(text(profile, R.id.approve_tv_charity)));
        assertEquals("审核中 未认证", text(profile, R.id.approve_tv_company) + " " + text(profile, R.id.approve_tv_personal));
        click(profile, R.id.approve_ll_company);
        next(CompanyInfoActivity.class);
    }

    @Test
    public void theReviewDecidesEachRowsStateIconAndTheScreenItOpens() {
        Users.User user = account("阿紫", "secret1");
        // The reviews are recorded before sign-in, so the profile's first fetch already returns
        // them.
        ProfileApi.review(user, "enterprise", true);
        ProfileApi.review(user, "charity", false);
        click(signIn(user, "secret1"), R.id.menu_tv_userinfo);
        UserInfoActivity profile = next(UserInfoActivity.class);
        waitFor("the states", () -> "已认证".equals(text(profile, R.id.approve_tv_company)));
        assertEquals("认证失败 未认证", text(profile, R.id.approve_tv_charity) + " " + text(profile, R.id.approve_tv_personal));
        assertEquals(R.drawable.approve_true, icon(profile, R.id.approve_iv_company));
        assertEquals(R.drawable.approve_false, icon(profile, R.id.approve_iv_charity));

        // An approved company opens its info screen, while the failed charity and the uncertified
        // personal row reopen their add forms.
        click(profile, R.id.approve_ll_company);
        next(CompanyInfoActivity.class);
        click(profile, R.id.approve_ll_charity);
        next(CharityAddActivity.class);
        click(profile, R.id.approve_ll_personal);
        next(PersonalAddActivity.class);
    }

    private static int icon(Activity screen, int id) {
        // Robolectric's shadow returns the resource id the drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Picks the picture at position of the camera folder for the form's slot, as the user does, and
     * waits for the form's copy (cache file pic + index) that it uploads.
     */
    private static void choose(Activity form, int slot, int position, int copy) {
        // Deleting the copy first makes the wait below see the file written by this pick, not one
        // left in the same index by an earlier pick.
        File saved = new File(StorageUtils2.getCacheFilePath("pic" + copy + ".jpg"));
        saved.delete();
        click(form, slot);
        // back hands the chooser's result to the form, which then writes its upload copy.
        back(form, choose(position));
        waitFor("the copy to upload", () -> saved.length() > 0);
    }
}
