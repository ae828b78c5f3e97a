/*
 * Tests roles. One role is added with an industry and occupation picked on a wheel dialog, its
 * nickname is edited, and the role is then checked in the role list, on the server, as the default
 * role id and on the profile. A second test checks the cap on the number of roles. menu signs in
 * and waits for the account name before a menu entry is tapped.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.activity.UserInfoActivity;
import com.yang.picker.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import standin.ProfileApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Activity_MyRoleTest extends AppTestBase {

    @Test
    public void aRoleIsAddedWithItsOccupationThenEditedAndListed() {
        Users.User user = account("阿木", "secret1");
        Activity_Main main = menu(user);
        click(main, R.id.menu_tv_role);
        Activity_MyRole roles = next(Activity_MyRole.class);
        click(roles, R.id.textview_right_text);
        Activity_EditRole add = next(Activity_EditRole.class);
        // The industries arrive asynchronously, so the picker is opened again, and an empty one
        // dismissed, until its first wheel has items.
        waitFor("the industries", () -> {
            click(add, R.id.textview_set_industry);
            Dialog picker = ShadowDialog.getLatestDialog();
            boolean shown = ((WheelView) views(picker.getWindow().getDecorView(), new ArrayList<>()).stream()
                    .filter(v -> v instanceof WheelView).findFirst().get()).getAdapter().getItemCount() > 0;
            if (!shown) picker.dismiss();
            return shown;
        });
        // pick chooses an entry on each wheel; the field then shows both levels joined by " | ".
        pick(2, 1);
        assertEquals("设计创意 | 摄影摄像", text(add, R.id.textview_set_industry));
        click(add, R.id.edittext_set_nick);
        edit("小摄");
        click(add, R.id.edittext_set_address);
        edit("北京市朝阳区建国路88号");
        click(add, R.id.button_commit);
        // Committing closes the form once the server has taken the role.
        waitFor("the role added", add::isFinishing);
        back(roles, add);
        waitFor("the new role", () -> shown(roles).contains("小摄"));

        tapItem(roles, 0);
        Activity_EditRole edit = next(Activity_EditRole.class);
        click(edit, R.id.edittext_set_nick);
        // No commit tap follows: changing the nickname alone saves and closes the form.
        edit("小摄影");
        waitFor("the role saved", edit::isFinishing);
        back(roles, edit);
        waitFor("the edited role", () -> shown(roles).contains("小摄影"));
        Map<String, Object> role = ProfileApi.roles(user).get(0);
        // The server keeps the occupation's name in oname alongside the address.
        assertEquals("摄影摄像 北京市朝阳区建国路88号", role.get("oname") + " " + role.get("role_address"));
        // The first role is the default one, which the publish and accept screens send as role_id.
        roles.finish();
        back(main, roles);
        // After returning to the menu, the default role id in the user centre matches this role's
        // id.
        waitFor("the default role", () -> String.valueOf(role.get("role_id")).equals(AppState.userCenterInfo.getRole_id_default()));

        click(main, R.id.menu_tv_userinfo);
        UserInfoActivity profile = next(UserInfoActivity.class);
        click(profile, R.id.user_rl_role);
        waitFor("the profile's roles", () -> shown(profile).contains("小摄影"));
    }

    @Test
    public void levelPlusThreeRolesIsTheLimit() {
        // The limit is level + 3. Level 0 with three roles is full, while level 1 with three roles
        // can still add one.
        Users.User full = account("阿林", "secret1");
        Users.User higher = account("阿森", "secret1");
        higher.level = 1;
        for (Users.User u : new Users.User[]{full, higher}) {
            // Each user gets roles with occupation ids 101 to 103 and names made from the nickname
            // plus 1 to 3.
            for (int i = 1; i <= 3; i++) ProfileApi.addRole(u, 100 + i, u.nickname + i, "北京市海淀区中关村大街" + i + "号");
        }
        click(menu(full), R.id.menu_tv_role);
        Activity_MyRole atLimit = next(Activity_MyRole.class);
        waitFor("the roles", () -> ((ListView) atLimit.findViewById(R.id.listview_roles)).getAdapter() != null);
        // At the limit the add entry is hidden and the list carries one footer view.
        assertEquals(View.GONE, atLimit.findViewById(R.id.textview_right_text).getVisibility());
        assertEquals(1, ((ListView) atLimit.findViewById(R.id.listview_roles)).getFooterViewsCount());

        click(menu(higher), R.id.menu_tv_role);
        Activity_MyRole belowLimit = next(Activity_MyRole.class);
        waitFor("the roles", () -> ((ListView) belowLimit.findViewById(R.id.listview_roles)).getCount() == 3);
        assertTrue(belowLimit.findViewById(R.id.textview_right_text).isShown());
        click(belowLimit, R.id.textview_right_text);
        next(Activity_EditRole.class);
    }

    /** Signs in and waits for the menu to show the account, as a user does before choosing an entry. */
    private static Activity_Main menu(Users.User user) {
        Activity_Main main = signIn(user, "secret1");
        waitFor("the menu", () -> user.nickname.equals(text(main, R.id.menu_tv_name)));
        return main;
    }
}
