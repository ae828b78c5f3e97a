/*
 * Publishes a coco with gallery pictures, a linked task and text, then follows it into the social
 * feed and the picture viewer. Test pictures are written to a gallery folder. Eleven tasks are
 * published so that the task picker needs a second page. The file that the fake API records as
 * uploaded is compared with the file the viewer saves.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.SocialFragment;
import com.fenvovio.keyikeyi.ui.activity.CoCoPicDetailActivity;
import com.fenvovio.keyikeyi.ui.activity.EditPublishPicActivity;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.ui.activity.PublishCoCoActivity;
import com.fenvovio.keyikeyi.ui.activity.SelectTaskActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.row;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.rows;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.tab;
import static org.junit.Assert.assertEquals;

public class PublishCocoTest extends AppTestBase {

    @Test
    public void picturesFromTheGalleryAndALinkedTaskGoWithTheTextAndTheCocoHeadsTheFeedWhereAPictureIsViewedAndSaved() throws Exception {
        gallery(picture("a"), picture("b"));
        Users.User me = account("阿菜", "secret1");
        // Eleven tasks are one more than the picker's first page of ten.
        for (int i = 1; i <= 11; i++) publish(me, 1, "任务" + i, 10f, "39.915,116.404");
        Activity_Main main = signIn(me, "secret1");
        click(main, R.id.menu_tv_social);
        tab(main, SocialFragment.class).findViewById(R.id.iv_msg_title_social).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_picture_dialog_publish_coco).performClick();
        back(main, choose(0, 1));

        PublishCoCoActivity publish = next(PublishCoCoActivity.class);
        GridView picked = (GridView) publish.findViewById(R.id.gv_publish_coco);
        // The grid has one more cell than there are picked pictures.
        assertEquals(2 + 1, picked.getAdapter().getCount());
        picked.performItemClick(null, 0, 0);
        EditPublishPicActivity edit = next(EditPublishPicActivity.class);
        // Deleting asks for confirmation, after which the grid holds one picture and the extra
        // cell.
        click(edit, R.id.iv_del_edit_publish_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_delete_coco).performClick();
        back(publish, edit);
        assertEquals(1 + 1, picked.getAdapter().getCount());

        click(publish, R.id.iv_link_publish_coco);
        SelectTaskActivity select = next(SelectTaskActivity.class);
        ListView tasks = ((WitcherListView) select.findViewById(R.id.lv_select_task)).getRefreshableView();
        waitFor("my tasks", () -> rows(tasks) == 10);
        // Reaching row 10 brings in the next page, which adds the eleventh task.
        row(tasks, 10);
        waitFor("my older tasks", () -> rows(tasks) == 11);
        // Row 11 holds 任务1, the first task published, so the picker lists the newest task first.
        tasks.performItemClick(null, 11, 11);
        back(publish, select);
        assertEquals("任务1", text(publish, R.id.tv_link_publish_coco));

        type(publish, R.id.et_publish_coco, "今天的晚霞");
        click(publish, R.id.textview_right_text);
        waitFor("the coco to be published", publish::isFinishing);
        WitcherListView feed = (WitcherListView) tab(main, SocialFragment.class).findViewById(R.id.listview);
        feed.refresh();
        ListView list = feed.getRefreshableView();
        waitFor("the feed to show it", () -> rows(list) == 1);
        assertEquals("今天的晚霞", CocoFeedTest.text(list, 1, R.id.tv_introduce_item_social));
        assertEquals("任务1", CocoFeedTest.text(list, 1, R.id.tv_link_item_social));
        // Only the one picture left after the deletion is uploaded with the coco.
        assertEquals(1, ApiServer.LAST.get("Sn/repotSn").files.size());
        row(list, 1).findViewById(R.id.iv1_item_xlistview_social_coco).performClick();
        CoCoPicDetailActivity viewer = next(CoCoPicDetailActivity.class);
        ((ViewPager) viewer.findViewById(R.id.viewpager_coco_pic_detail)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_dialog_show_image_handle).performClick();
        // Long-pressing the picture offers a save, and the toast names the images folder from
        // StorageUtils2.
        waitFor("the picture to be saved", () -> ShadowToast.showedToast("图片已保存至" + StorageUtils2.getImagesDirPath() + "/ 文件夹"));
        File[] saved = new File(StorageUtils2.getImagesDirPath()).listFiles();
        assertEquals(1, saved.length);
        // The saved file has the same byte length as the uploaded one.
        assertEquals(ApiServer.LAST.get("Sn/repotSn").files.values().iterator().next().length, saved[0].length());
    }

    /**
     * Writes a blank 40 by 30 PNG under the temp folder's gallery directory and returns its path
     * for gallery().
     */
    static String picture(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "gallery/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
