/*
 * Drives the new-friends screen through each way of making friends shown here, using accounts and
 * requests set up through the API before sign-in. The first test runs in order on one session: it
 * accepts a waiting request, finds a user by phone number, invites one from the phone book, scans
 * a user's QR code, and then scans one's own code, which is refused. Each later step starts again
 * from the same new-friends activity. The second test checks that repeated requests and status
 * changes leave one row per sender.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.activity.Activity_Add_Contact_Friend;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Phone_Number;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.QrCodeEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewFriendsTest extends AppTestBase {

    @Test
    public void requestsAcceptedAndFriendsFoundByPhonePhoneBookAndQrCode() throws Exception {
        Users.User me = account("阿菜", "secret1"), asker = account("小白", "secret1"), byPhone = account("小黑", "secret1"),
                inBook = account("小红", "secret1"), byCard = account("小绿", "secret1");
        // The fake contacts provider holds one contact, 红姐, with 小红's number, so the phone-book
        // screen should list her as 小红(红姐).
        provider(ContactsContract.AUTHORITY, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, Collections.singletonList(new Object[]{"1", "红姐", inBook.phone}));
        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        imService();
        Activity_Main main = signIn(me, "secret1");
        ListView friends = (ListView) FriendsTest.friendsTab(main).getView().findViewById(R.id.public_allcity_list);
        // Row 0 of the friends list opens the new-friends screen.
        friends.performItemClick(null, 0, 0);
        Activity_New_Friend newFriends = next(Activity_New_Friend.class);
        ListView requests = (ListView) newFriends.findViewById(R.id.lv_new_friend);
        waitFor("小白's request", () -> requests.getCount() == 1 && shown(requests).contains("同意"));
        // Accepting changes the row to 已同意 and opens the new friend's profile.
        requests.getChildAt(0).findViewById(R.id.btn_accept_item_new_friend).performClick();
        waitFor("friends with 小白", () -> shown(requests).contains("已同意"));
        Activity_Friend_Detail_Info profile = next(Activity_Friend_Detail_Info.class);
        waitFor("小白's profile", () -> "小白".equals(text(profile, R.id.tv_user_name)));
        assertEquals("发消息", button(profile));

        click(newFriends, R.id.lin_search_new_friend);
        Activity_Search_Phone_Number search = next(Activity_Search_Phone_Number.class);
        EditText phone = (EditText) search.findViewById(R.id.city_search_edittext);
        phone.setText(byPhone.phone);
        // Pressing Done on the keyboard runs the search, and a matching account opens its profile.
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity_Friend_Detail_Info found = next(Activity_Friend_Detail_Info.class);
        waitFor("小黑's profile", () -> "添加TA为好友".equals(button(found)));
        // On a stranger's profile the same button sends a friend request.
        click(found, R.id.btn_send_message);
        waitFor("the request to 小黑", () -> "等待对方验证".equals(button(found)));

        click(newFriends, R.id.lin_phone_list);
        Activity_Add_Contact_Friend book = next(Activity_Add_Contact_Friend.class);
        ListView contacts = (ListView) book.findViewById(R.id.lv_add_contat_friend);
        waitFor("the phone book's friends", () -> contacts.getAdapter() != null && contacts.getCount() == 1);
        assertEquals("小红(红姐)", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_nickname_item_add_contact_friend)).getText().toString());
        contacts.getChildAt(0).findViewById(R.id.btn_add_item_add_contact_friend).performClick();
        waitFor("the invitation", () -> ShadowToast.showedToast("发送邀请成功"));

        // The code carries 小绿's uid at the end of a profile address and is put in front of the
        // camera before the scanner opens.
        camera(new QrCodeEncoder().encode("http://m.taskhub.example/index/indexDetail/user/" + byCard.uid + ".html", 400));
        click(newFriends, R.id.lin_scan);
        back(newFriends, next(CaptureActivity.class));
        Activity_Friend_Detail_Info scanned = next(Activity_Friend_Detail_Info.class);
        waitFor("小绿's profile", () -> "小绿".equals(text(scanned, R.id.tv_user_name)));

        click(main, R.id.menu_tv_qrcode);
        // My own code is taken from the picture in the main menu's QR dialog, and scanning it
        // gives the 不可添加自己 toast instead of a profile.
        camera(((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageview_erweima)).getDrawable()).getBitmap());
        Activity_New_Friend again = open(Activity_New_Friend.class);
        click(again, R.id.lin_scan);
        back(again, next(CaptureActivity.class));
        assertTrue(ShadowToast.showedToast("不可添加自己"));
    }

    @Test
    public void eachSenderKeepsItsLowestStatusRequest() {
        Users.User me = account("阿蓝", "secret1"), asker = account("小灰", "secret1"), asked = account("小紫", "secret1");
        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        post(me, "Friend/addFriend", "type", 1, "uid", asked.uid);
        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        // Each status change is posted by the side that received the request, with fuid naming the
        // sender.
        post(me, "Friend/changeFriendMsg", "fuid", asker.uid, "status", 1);
        post(me, "Friend/changeFriendMsg", "fuid", asker.uid, "status", 5);
        post(me, "Friend/addFriend", "type", 1, "uid", asked.uid);
        post(asked, "Friend/changeFriendMsg", "fuid", me.uid, "status", 1);
        post(asked, "Friend/changeFriendMsg", "fuid", me.uid, "status", 5);
        imService();
        signIn(me, "secret1");
        // Newest first the senders are me 5, 小灰 5, me 3, 小灰 3: one pending row each stays.
        ListView requests = (ListView) open(Activity_New_Friend.class).findViewById(R.id.lv_new_friend);
        waitFor("one request of each sender", () -> requests.getCount() == 2
                && shown(requests).contains("小灰") && shown(requests).contains("小紫"));
    }

    /**
     * The profile's send-message button shows the relation: 发消息 for a friend, 添加TA为好友 for a
     * stranger, and 等待对方验证 once a request is out.
     */
    static String button(Activity_Friend_Detail_Info profile) {
        return text(profile, R.id.btn_send_message);
    }

    /** Points the camera at this picture. */
    static void camera(Bitmap picture) throws Exception {
        // The picture is saved as a lossless PNG in a new temp file, and its path is passed on
        // through the keyikeyi.camera.image system property, which keeps pointing at it for later
        // scans until camera is called again.
        File file = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("keyikeyi.camera.image", file.getPath());
    }
}
