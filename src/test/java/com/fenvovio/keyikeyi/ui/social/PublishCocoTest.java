package com.fenvovio.keyikeyi.ui.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.SocialFragment;
import com.fenvovio.keyikeyi.ui.activity.CoCoPicDetailActivity;
import com.fenvovio.keyikeyi.ui.activity.EditPublishPicActivity;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.ui.activity.PublishCoCoActivity;
import com.fenvovio.keyikeyi.ui.activity.SelectTaskActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.row;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.rows;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.tab;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PublishCocoTest extends AppTestBase {

    @Test
    public void picturesFromTheGalleryAndALinkedTaskGoWithTheTextAndTheCocoHeadsTheFeedWhereAPictureIsViewedAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture("a"), picture("b")));
        Users.User me = account("阿菜", "secret1");
        for (int i = 1; i <= 11; i++) publish(me, 1, "任务" + i, 10f, "39.915,116.404");
        Activity_Main main = signIn(me, "secret1");
        click(main, R.id.menu_tv_social);
        tab(main, SocialFragment.class).findViewById(R.id.iv_msg_title_social).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_picture_dialog_publish_coco).performClick();
        ImageChooserMainActivity chooser = next(ImageChooserMainActivity.class);
        GridView folders = (GridView) chooser.findViewById(R.id.images_gv);
        waitFor("the gallery's folders", () -> folders.getAdapter() != null);
        folders.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView pictures = (GridView) chooser.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.images_gv);
        for (int i = 0; i < 2; i++) pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.list_item_cb_click_area).performClick();
        click(chooser, R.id.imagechooser_finish_button);
        returnResult(main, chooser);

        PublishCoCoActivity publish = next(PublishCoCoActivity.class);
        GridView picked = (GridView) publish.findViewById(R.id.gv_publish_coco);
        assertEquals(2 + 1, picked.getAdapter().getCount());
        picked.performItemClick(null, 0, 0);
        EditPublishPicActivity edit = next(EditPublishPicActivity.class);
        click(edit, R.id.iv_del_edit_publish_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_delete_coco).performClick();
        returnResult(publish, edit);
        assertEquals(1 + 1, picked.getAdapter().getCount());

        click(publish, R.id.iv_link_publish_coco);
        SelectTaskActivity select = next(SelectTaskActivity.class);
        ListView tasks = ((WitcherListView) select.findViewById(R.id.lv_select_task)).getRefreshableView();
        waitFor("my tasks", () -> rows(tasks) == 10);
        row(tasks, 10);
        waitFor("my older tasks", () -> rows(tasks) == 11);
        tasks.performItemClick(null, 11, 11);
        returnResult(publish, select);
        assertEquals("任务1", ((TextView) publish.findViewById(R.id.tv_link_publish_coco)).getText().toString());

        type(publish, R.id.et_publish_coco, "今天的晚霞");
        click(publish, R.id.textview_right_text);
        waitFor("the coco to be published", publish::isFinishing);
        WitcherListView feed = (WitcherListView) tab(main, SocialFragment.class).findViewById(R.id.listview);
        feed.refresh();
        ListView list = feed.getRefreshableView();
        waitFor("the feed to show it", () -> rows(list) == 1);
        assertEquals("今天的晚霞", text(list, 1, R.id.tv_introduce_item_social));
        assertEquals("任务1", text(list, 1, R.id.tv_link_item_social));
        assertEquals(1, ApiServer.LAST.get("Sn/repotSn").files.size());
        row(list, 1).findViewById(R.id.iv1_item_xlistview_social_coco).performClick();
        CoCoPicDetailActivity viewer = next(CoCoPicDetailActivity.class);
        ((ViewPager) viewer.findViewById(R.id.viewpager_coco_pic_detail)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_dialog_show_image_handle).performClick();
        waitFor("the picture to be saved", () -> ShadowToast.showedToast("图片已保存至" + StorageUtils2.getImagesDirPath() + "/ 文件夹"));
        File[] saved = new File(StorageUtils2.getImagesDirPath()).listFiles();
        assertEquals(1, saved.length);
        assertEquals(ApiServer.LAST.get("Sn/repotSn").files.values().iterator().next().length, saved[0].length());
    }

    /** Hands the result of a screen that finished to the screen that started it. */
    static void returnResult(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String picture(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "gallery/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The device's pictures, as its media store lists them. */
    static class Gallery extends ContentProvider {
        private final String[] paths;

        Gallery(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
