package com.fenvovio.keyikeyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageGridFragment;
import com.fenvovio.keyikeyi.obj.APIAcceptMissionShowInfo;
import com.fenvovio.keyikeyi.obj.AcceptMissionRequestInfo;
import com.fenvovio.keyikeyi.obj.PublishMission;
import com.fenvovio.keyikeyi.obj.PublishMissionResult;
import com.fenvovio.keyikeyi.obj.SearchOptions;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAcceptMissionInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserCenterInfo;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.PayDialogFragment;
import com.fenvovio.keyikeyi.ui.PayPasswordDialogFragment;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;

import okhttp3.Response;

import standin.AccountApi;
import standin.ApiServer;
import standin.MissionApi;
import standin.Users;
import standin.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API and IM stand-ins, as a user would: each test is a
 * fresh process (the app's singletons and its event bus start empty), screens are opened from the
 * intents the app starts, and replies arrive on the main looper, which the test idles while it
 * waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The app's process-wide singletons: class, static field. */
    private static final String[][] SINGLETONS = {
            {"utils.PreferenceUtils", "instance"}, {"utils.PreferenceHelper", "instance"},
            {"utils.DataManager", "instance"}, {"utils.DataManager", "context"}, {"app.ActivityStack", "instance"},
            {"app.ActivityStack", "activities"}, {"app.ActivityStack", "currentActivity"},
            {"app.AppInitializer", "instance"}, {"imagechoose.util.SelectionCache", "instance"},
            {"imagechoose.util.SelectionCache", "selectedPaths"}, {"tt.utils.TTLoginUtil", "inst"}, {"app.AppContext", "requestQueue"}};
    private static int accounts;

    @BeforeClass
    public static void startStandIns() {
        ApiServer.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // The last test's requests end with its process: none of them answers into this one.
        Field queue = com.fenvovio.keyikeyi.app.AppContext.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.android.volley.RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((com.android.volley.RequestQueue) queue.get(null)).stop();
        }
        for (String[] s : SINGLETONS) setStatic(Class.forName("com.fenvovio.keyikeyi." + s[0]), s[1], null);
        setStatic(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        com.fenvovio.keyikeyi.utils.NetRequestUtils.setToken("");
        AppState.userInfo = null;
        AppState.userCenterInfo = null;
        AppState.isSlideDisabled = false;
        AppState.searchOptions = new SearchOptions();
        AppState.searchKeyword = "";
        paid(false);
    }

    /**
     * The app's requests still in flight are answered in this test, not in the next one's, and its
     * windows close with the process: an image that loads late lays out no view of this test in the next.
     */
    @org.junit.After
    public void noRequestLeft() throws Exception {
        allAnswered();
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object view : new ArrayList<>((List<?>) views.get(windows))) {
            windows.getClass().getMethod("removeView", View.class, boolean.class).invoke(windows, view, true);
        }
    }

    /** Waits until the app's request queue has delivered every answer. */
    public static void allAnswered() {
        waitFor("the app's requests", () -> {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return ((Set<?>) current.get(AppContext.getRequestQueue())).isEmpty();
        });
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper, where Volley and EventBus deliver, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> done) {
        try {
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return;
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start a screen, checks it is the expected one, and opens it. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (!v.performClick()) fail("nothing handles the click on " + screen.getResources().getResourceEntryName(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The texts that the screen shows, in layout order. */
    public static String shown(Activity screen) {
        return shown(screen.getWindow().getDecorView());
    }

    public static String shown(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** An account on the API stand-in with a phone of its own, as registration leaves it. */
    public static Users.User account(String nickname, String password) {
        return Users.add(String.format("139%08d", ++accounts), Md5Utils.md5(password), nickname);
    }

    /** An account (password secret1) with the pay password 123456 and this much recharged to its balance. */
    public static Users.User payer(String nickname, double money) {
        Users.User user = account(nickname, "secret1");
        user.payPassword = Md5Utils.md5("123456");
        WalletApi.move(user, money, WalletApi.RECHARGE, "微信充值");
        return user;
    }

    /** Signs in through LoginActivity with phone and password; returns the main screen it opens. */
    public static Activity_Main signIn(Users.User user, String password) {
        logIn(user, password);
        return next(Activity_Main.class);
    }

    /** Types the phone and password into LoginActivity and taps 登录; returns the screen. */
    public static LoginActivity logIn(Users.User user, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_name, user.phone);
        type(login, R.id.login_et_pw, password);
        click(login, R.id.login_tv_login);
        return login;
    }

    /** Signs in and waits for the menu to load the user centre (balance, pay password set), which the wallet screens read. */
    public static Activity_Main signedIn(Users.User user, String password) {
        Activity_Main main = signIn(user, password);
        waitFor("the user centre", () -> AppState.userCenterInfo != null);
        return main;
    }

    /** The SMS code that the app had sent to the user's phone, once the app has the code request's answer (its session) too. */
    public static String smsCode(Users.User user) {
        waitFor("the SMS code", () -> AccountApi.CODES.containsKey(user.phone));
        allAnswered();
        return AccountApi.CODES.get(user.phone);
    }

    /** Types the new six-digit pay password twice on its screen (SetPwActivity, ResetPayActivity) and waits for it to be set. */
    public static void newPassword(Activity screen, String digits) {
        type(screen, R.id.pw_et_pw1, digits);
        type(screen, R.id.pw_et_pw2, digits);
        click(screen, R.id.pw_tv_next);
        waitFor("the new pay password", screen::isFinishing);
    }

    /** Waits for a toast with this text; later waits need a new toast. */
    public static void toast(String text) {
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Types the six digits into the pay password dialog (PayPasswordDialogFragment) that the screen shows. */
    public static void payPassword(FragmentActivity screen, String digits) {
        final View[] grid = new View[1];
        waitFor("the pay password dialog", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof PayPasswordDialogFragment && f.getView() != null) grid[0] = f.getView().findViewById(R.id.gpv_passwordType);
            }
            return grid[0] != null;
        });
        ((EditText) ((ViewGroup) grid[0]).getChildAt(1)).setText(digits);
    }

    /** Waits for a dialog that shows this text and returns it. */
    public static Dialog dialog(String text) {
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && shown(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the confirm button of the AttentionDialog that shows the text. */
    public static void confirm(String text) {
        dialog(text).findViewById(R.id.pwd_ok).performClick();
    }

    /** A push from the server handed to the app's handler, as the push SDK does; extra: key, value pairs. */
    public static com.umeng.message.entity.UMessage push(String... extra) throws Exception {
        org.json.JSONObject x = new org.json.JSONObject();
        for (int i = 0; i < extra.length; i += 2) x.put(extra[i], extra[i + 1]);
        com.umeng.message.entity.UMessage msg = new com.umeng.message.entity.UMessage(new org.json.JSONObject()
                .put("msg_id", "m" + System.nanoTime()).put("display_type", "notification").put("extra", x)
                .put("body", new org.json.JSONObject().put("title", "可以可以").put("text", "新消息")));
        com.umeng.message.PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    /**
     * Publishes a mission of the user as PublishMissionActivity posts it (NetRequestUtils.uploadFile
     * to addTaskUrl), two of it, and releases it as its payment would. The address holds the place
     * ("lat,lng", as the location stand-in writes it); pics are picture files. Returns its id.
     */
    public static int publish(Users.User owner, int type, String title, float price, String address, String... pics) {
        int id = draft(owner, type, title, price, address, pics);
        MissionApi.MISSIONS.get(id).release();
        return id;
    }

    /** The same upload, left unreleased (unpaid) as the publishing screen leaves it. */
    public static int draft(Users.User owner, int type, String title, float price, String address, String... pics) {
        PublishMission mission = new PublishMission();
        mission.setTask_type(type);
        mission.setTask_title(title);
        mission.setTask_describe(title + "，详情面议");
        mission.setTask_price(price);
        mission.setTask_qty(2);
        mission.setOwner_deposit(type % 2 == 0 ? 50 : 0);
        mission.setTask_address(address);
        mission.setPic(new ArrayList<>(Arrays.asList(pics)));
        final String[] reply = new String[1];
        asUser(owner, () -> NetRequestUtils.uploadFile(mission, new AbstractUploadListener() {
            public void onSuccess(Response response) throws IOException {
                reply[0] = response.body().string();
            }

            public void onUploadFailed() {
                reply[0] = "";
            }

            public void onStartUpload() {
            }

            public void onFinishUpload() {
            }

            public void onProgressUpdate(long written, long length) {
            }
        }));
        waitFor("the mission to be published", () -> reply[0] != null);
        return Integer.parseInt(PublishMissionResult.parse(reply[0]).getData().getTask_id());
    }

    /** The phone's gallery: the SD card is in and MediaStore lists these pictures, which the image chooser scans. */
    public static void gallery(String... files) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Object[]> rows = new ArrayList<>();
        for (String f : files) rows.add(new Object[]{new File(f).getAbsolutePath()});
        provider(MediaStore.AUTHORITY, new String[]{MediaStore.Images.Media.DATA}, rows);
    }

    /** In the image chooser that the app starts: the gallery's folder, the pictures at these places, then 完成. */
    public static ImageChooserMainActivity choose(int... pictures) {
        ImageChooserMainActivity chooser = next(ImageChooserMainActivity.class);
        GridView folders = (GridView) chooser.findViewById(R.id.images_gv);
        waitFor("the gallery's folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 1);
        folders.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment grid = chooser.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageGridFragment).findFirst().get();
        GridView cells = (GridView) grid.getView().findViewById(R.id.images_gv);
        for (int p : pictures) cells.getAdapter().getView(p, null, cells).findViewById(R.id.list_item_cb_click_area).performClick();
        click(chooser, R.id.imagechooser_finish_button);
        return chooser;
    }

    /** In the payment dialog (PayDialogFragment) that the screen shows: the row of the way to pay, then the submit button. */
    public static void payBy(FragmentActivity screen, int row) {
        final View[] dialog = new View[1];
        waitFor("the payment dialog", () -> (dialog[0] = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayDialogFragment && f.getView() != null).map(Fragment::getView).findFirst().orElse(null)) != null);
        dialog[0].findViewById(row).performClick();
        dialog[0].findViewById(R.id.button_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The billing stand-ins (Alipay, WeChat and the API's payment check) report payments paid or not; tests only. */
    public static void paid(boolean paid) throws Exception {
        for (Class<?> type : new Class<?>[]{PayTask.class, WXAPIFactory.class, WalletApi.class}) {
            setStatic(type, "paid", paid);
        }
    }

    /** An order of one unit, paid with the pay password 123456, that the publisher has marked done and both sides have seen; answers its queue id. */
    public static int doneOrder(Users.User owner, Users.User taker, int mission) {
        int done = order(taker, mission, 1, "123456");
        call(owner, c -> NetRequestUtils.updateQueueStatus(done, true, c));
        call(owner, c -> NetRequestUtils.requestQueueInfo(done, c));
        call(taker, c -> NetRequestUtils.requestQueueInfo(done, c));
        return done;
    }

    /**
     * An order of the buyer for qty units of the mission, accepted and then paid from the balance with
     * the pay password as the order form and PayMissionActivity post them (NetRequestUtils' acceptMission
     * and requestQueuePayment). Returns its queue id.
     */
    public static int order(Users.User buyer, int taskId, int qty, String payPassword) {
        AcceptMissionRequestInfo info = new AcceptMissionRequestInfo();
        info.setTask_id(taskId);
        info.setTask_qty(qty);
        info.setPrice("0");
        APIAcceptMissionShowInfo bill = APIRequestResultWithAcceptMissionInfo
                .parse(call(buyer, c -> NetRequestUtils.acceptMission(info, c))).getData();
        call(buyer, c -> NetRequestUtils.requestQueuePayment(bill.getQueue_id(), null, 1, bill.getPrice(), payPassword, c));
        return bill.getQueue_id();
    }

    /** Sends the user's request, made by NetRequestUtils, through the app's request queue; returns the answer's text. */
    public static String call(Users.User user, Function<ResponseCallback<Object>, Request<?>> request) {
        final String[] reply = new String[1];
        asUser(user, () -> AppContext.getRequestQueue().add(request.apply(new ResponseCallback<Object>() {
            public void onResponse(Object response) {
                reply[0] = response.toString();
            }

            public void onErrorResponse(VolleyError error) {
                reply[0] = "";
            }
        })));
        waitFor("the answer", () -> reply[0] != null);
        return reply[0];
    }

    /** Sends the app's request as the user's phone does (the user's token and default role), then puts back the signed-in user's. */
    private static void asUser(Users.User user, Runnable send) {
        String token = NetRequestUtils.token;
        APIUserCenterInfo center = AppState.userCenterInfo;
        NetRequestUtils.setToken(user.token != null ? user.token : Users.signIn(user));
        AppState.userCenterInfo = new APIUserCenterInfo();
        AppState.userCenterInfo.setRole_id_default(user.roleIdDefault);
        send.run();
        NetRequestUtils.setToken(token);
        AppState.userCenterInfo = center;
    }

    /** A request that another user's phone sends to the API stand-in (route, then name and value pairs); answers the reply. */
    public static String post(Users.User user, String route, Object... fields) {
        StringBuilder form = new StringBuilder("token=" + (user.token == null ? Users.signIn(user) : user.token));
        for (int i = 0; i < fields.length; i += 2) form.append('&').append(fields[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(fields[i + 1])));
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + ApiServer.host() + "/api.php?s=/" + route).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError(route, e);
        }
    }

    /** Makes two users friends as they would: a asks, b agrees. */
    public static void befriend(Users.User a, Users.User b) {
        post(a, "Friend/addFriend", "type", 1, "uid", b.uid);
        post(b, "Friend/changeFriendMsg", "fuid", a.uid, "status", 1);
    }

    /** Lets the app's bindService reach IMService as on a device (Robolectric hands it no binder otherwise); call before signIn. */
    public static void imService() {
        com.fenvovio.keyikeyi.tt.imservice.service.IMService service = Robolectric.buildService(com.fenvovio.keyikeyi.tt.imservice.service.IMService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), service.getClass()), service.onBind(null));
    }

    /** Types the text into the edit dialog on screen (EditInfoDialog) and confirms it. */
    public static void edit(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editinfo_et_content)).setText(text);
        d.findViewById(R.id.editinfo_tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheels of the picker on screen, left to right, to these rows and confirms. */
    public static void pick(int... rows) {
        List<View> views = views(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        int wheel = 0;
        for (View v : views) if (v instanceof com.yang.picker.wheel.WheelView && wheel < rows.length) ((com.yang.picker.wheel.WheelView) v).setCurrentItem(rows[wheel++]);
        for (View v : views) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view and all views inside it, in layout order. */
    public static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A content provider of the device (the media store, the contacts) that answers every query with these rows. */
    public static void provider(String authority, final String[] columns, final List<Object[]> rows) {
        ContentProvider p = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(columns);
                for (Object[] row : rows) c.addRow(row);
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        provider(authority, p);
    }

    /** Puts the provider on the device under authority. */
    public static void provider(String authority, ContentProvider p) {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = authority;
        p.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(authority, p);
    }

    /** Photos on the device as a phone's camera leaves them: JPEG files under DCIM/folder, in the media store. */
    public static List<String> photos(String folder, int count) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
            rows.add(new Object[]{f.getPath(), "image/jpeg", f.lastModified()});
        }
        provider(MediaStore.AUTHORITY, new String[]{"_data", "mime_type", "datetaken"}, rows);
        return paths;
    }

    /**
     * The screen on top has finished and the user is back on caller: caller stops, then restarts and
     * gets the screen's result (when it asked for one) before it resumes, as Android runs them.
     */
    public static void back(Activity caller, Activity screen) {
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        assertEquals(true, screen.isFinishing());
        i.callActivityOnPause(caller);
        i.callActivityOnStop(caller);
        i.callActivityOnRestart(caller);
        i.callActivityOnStart(caller);
        try {
            shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (RuntimeException startedWithoutResult) {
        }
        i.callActivityOnResume(caller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at position of the list or grid that the screen shows, once it has it. */
    public static void tapItem(Activity screen, int position) {
        waitFor("the items", () -> shownList(screen) != null && shownList(screen).getCount() > position);
        android.widget.AdapterView<?> list = shownList(screen);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list or grid with an adapter that the screen shows. */
    public static android.widget.AdapterView<?> shownList(Activity screen) {
        for (View v : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof android.widget.AdapterView && v.isShown() && ((android.widget.AdapterView<?>) v).getAdapter() != null) return (android.widget.AdapterView<?>) v;
        }
        return null;
    }
}
