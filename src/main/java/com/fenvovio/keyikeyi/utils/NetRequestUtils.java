/*
 * Builds every server call the app makes, along two paths. Most methods fill a String map and pass
 * it to executeRequest, which returns an unsent Volley POST that the caller must enqueue itself.
 * The uploadFile overloads build OkHttp multipart forms and enqueue them at once on the shared
 * ClientHolder client, with the listener getting the result. Almost every builder reads the static
 * token field and AppContext.dateToken when it is called, so setToken must run before requests
 * that need a session. The task-list queries also read AppState.searchOptions through
 * applyFilterParams.
 */
package com.fenvovio.keyikeyi.utils;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.factory.RequestBodyFactory;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.log.Logger2;
import com.fenvovio.keyikeyi.log.LoggerFactory;
import com.fenvovio.keyikeyi.obj.APILoginInfo;
import com.fenvovio.keyikeyi.obj.AcceptMissionRequestInfo;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.obj.PayOrder;
import com.fenvovio.keyikeyi.obj.PublishMission;
import com.fenvovio.keyikeyi.obj.Withdraw;
import com.fenvovio.keyikeyi.obj.apiobj.APIComplaint;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserInfo;
import com.fenvovio.keyikeyi.ui.login.RegisterInfo;
import com.fenvovio.keyikeyi.utils.net.MultipartRequest;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.fenvovio.keyikeyi.utils.net.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Every member is static and the class keeps no per-instance state, so it is used only through
 * static calls.
 */
public class NetRequestUtils {
    /**
     * Session token shared by all builders and read when each request is built, not when it is
     * sent. It starts empty and is written by setToken and by the reload in executeRequest;
     * nothing here synchronizes those writes.
     */
    public static String token = "";
    private static final Logger2 log = LoggerFactory.get("NetRequestUtils");

    /**
     * Adds the AppState.searchOptions filters to the given map and returns the same map,
     * overwriting keys it already holds. A null area or key word adds nothing, but task_score and
     * task_type are always set.
     */
    private static Map<String, String> applyFilterParams(Map<String, String> params) {
        // A null area leaves the key out, while an empty area is still sent with an empty value.
        if (AppState.searchOptions.getArea() != null) {
            if (AppState.searchOptions.getArea().equals("")) {
                params.put("area", "");
            } else {
                params.put("area", AppState.searchOptions.getArea());
            }
        }
        if (AppState.searchOptions.getKey_word() != null) {
            params.put("key_word", AppState.searchOptions.getKey_word());
        }

        // An order of 0 falls back to "1"; any other value is sent as its decimal text, for
        // example order 3 gives task_score=3.
        if (AppState.searchOptions.order != 0) {
            params.put("task_score", AppState.searchOptions.order + "");
        } else {
            params.put("task_score", "1");
        }
        // A blank type asks for the fixed list "1,2,3,4"; otherwise the caller's type string is
        // passed through unchanged.
        if (StringUtils.isBlank(AppState.searchOptions.type)) {
            params.put("task_type", "1,2,3,4");
        } else {
            params.put("task_type", AppState.searchOptions.type);
        }
        return params;
    }

    /**
     * Central builder for the Volley path. It returns null when params is null, refills a blank
     * token, logs the form with secrets masked, and wraps the map in a POST StringRequest with a
     * retry policy. The request is only returned, so the caller decides when to queue it.
     */
    public static StringRequest executeRequest(Map<String, String> params, String url, ResponseCallback callback) {
        if (params == null) return null;
        // The token is refilled only when the key is present. Builders that leave "token" out,
        // such as requestTaskPage without a session, go out with no token at all.
        if (params.containsKey("token")) {
            if (StringUtils.isBlank(params.get("token"))) {
                log.info("token blank, reloading");
                // The reloaded value is written to the static field as well as to this map, so
                // later builders reuse it without reloading.
                token = DataManager.getInstance(AppContext.getContext()).getCurrentToken();//token 为空时重新获取
                log.info("token reloaded: " + !StringUtils.isBlank(token));
                params.put("token", token);
            }
        }
        // Builds a query-style string for logging only. For {token=abc, page=2} it yields
        // "&token=***&page=2" in HashMap iteration order. Keys such as password, paypass,
        // old_password and pay_pass all contain "pass", so they are masked too.
        String paramsInfo = "";
        for (String key : params.keySet()) {
            String value = key.equals("token") || key.contains("pass") ? "***" : params.get(key);
            paramsInfo += "&" + key + "=" + value;
        }
        AppLogger.info("baseconnecturl", "URL=" + url + paramsInfo);
        log.debug(url + paramsInfo);
        // The one callback is given as both success listener and error listener, so
        // ResponseCallback must implement both Volley listener interfaces.
        StringRequest request = new StringRequest(Request.Method.POST, url, callback, callback) {

            // Returns the captured map itself rather than a copy. Any change to the map after this
            // method returns, and before Volley encodes the body, is sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // 10000 ms first timeout with up to 3 retries, so up to 4 attempts. With the default
        // multiplier of 1, Volley doubles the timeout on each retry: 10 s, 20 s, 40 s, 80 s. A
        // retried POST sends the same form again.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 3,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Returns the shared token as it stands now, which may still be the initial empty string.
     */
    public static String getToken() {
        return token;
    }

    /**
     * Holder for one OkHttpClient shared by all uploadFile overloads. Interface fields are
     * implicitly static final, and the client is built the first time the field is read. Connect,
     * read and write each time out after 30 seconds.
     */
    private interface ClientHolder {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Publishes or edits a task as a multipart form and enqueues it at once. Numeric fields use
     * sentinels: task_type and task_qty are sent only when above 0, task_status only above -1, and
     * deposits, price and bargain_option only when 0 or more. String fields are sent only when
     * non-null. For example, a mission with task_type 0, task_status -1 and owner_deposit -1 omits
     * all three.
     */
    public static void uploadFile(final PublishMission mission, final AbstractUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        // AppState.userCenterInfo must already be loaded, because it is dereferenced here without
        // a null check.
        builder.addFormDataPart("role_id", AppState.userCenterInfo.getRole_id_default());
        if (mission.getTask_type() > 0) {
            builder.addFormDataPart("task_type", mission.getTask_type() + "");
        }
        // urgent_status, accept_first, app_code and platform_code are sent on every call, whatever
        // their values.
        builder.addFormDataPart("urgent_status", mission.getUrgent_status() + "");
        builder.addFormDataPart("accept_first", mission.getAccept_first() + "");
        if (mission.getTask_status() > -1) {
            builder.addFormDataPart("task_status", mission.getTask_status() + "");
        }
        if (mission.getOwner_deposit() >= 0) {
            builder.addFormDataPart("owner_deposit", mission.getOwner_deposit() + "");
        }
        if (mission.getBuyer_deposit() >= 0) {
            builder.addFormDataPart("buyer_deposit", mission.getBuyer_deposit() + "");
        }
        if (mission.getTask_address() != null) {
            builder.addFormDataPart("task_address", mission.getTask_address());
        }
        if (mission.getTask_title() != null) {
            builder.addFormDataPart("task_title", mission.getTask_title());
        }
        if (mission.getTask_describe() != null) {
            builder.addFormDataPart("task_describe", mission.getTask_describe());
        }
        if (mission.getTask_start() != null) {
            builder.addFormDataPart("task_start", mission.getTask_start());
        }
        if (mission.getTask_end() != null) {
            builder.addFormDataPart("task_end", mission.getTask_end());
        }
        if (mission.getTask_price() >= 0) {
            builder.addFormDataPart("task_price", mission.getTask_price() + "");
        }
        if (mission.getTask_qty() > 0) {
            builder.addFormDataPart("task_qty", mission.getTask_qty() + "");
        }
        if (mission.getBargain_option() >= 0) {
            builder.addFormDataPart("bargain_option", mission.getBargain_option() + "");
        }
        if (mission.getPhone() != null) {
            builder.addFormDataPart("phone", mission.getPhone());
        }
        if (mission.getLocation_limited() != null) {
            if (mission.getLocation_limited().equalsIgnoreCase("")) {
                builder.addFormDataPart("location_limited", "");
            } else {
                builder.addFormDataPart("location_limited", mission.getLocation_limited());
            }
        }
        if (mission.getQueue_limited() != null) {
            builder.addFormDataPart("queue_limited", mission.getQueue_limited());
        }
        if (mission.getLongitudes() != null) {
            builder.addFormDataPart("longitudes", mission.getLongitudes());
        }
        builder.addFormDataPart("app_code", mission.getApp_code() + "");
        builder.addFormDataPart("platform_code", mission.getPlatform_code() + "");
        // Pictures are numbered from 1 as field names. An entry starting with "http" goes as a
        // text part holding that string. Any other entry is read as a local path and sent as a
        // file part named after the file. For example, a remote entry at index 0 becomes text part
        // "1", and a local path at index 1 becomes file part "2".
        if (mission.getPic() != null && mission.getPic().size() > 0) {
            for (int i = 0; i < mission.getPic().size(); i++) {
                if (mission.getPic().get(i).startsWith("http")) {
                    builder.addFormDataPart((i + 1) + "", mission.getPic().get(i));
                    log.error((i + 1) + ":" + mission.getPic().get(i));
                } else {
                    // The file body is read when OkHttp writes the request on its background
                    // thread, so the file must still exist after this method returns.
                    File finesFile = new File(mission.getPic().get(i));
                    builder.addFormDataPart((i + 1) + "", finesFile.getName(), RequestBody.create(null, finesFile));
                    log.error((i + 1) + ":" + finesFile.getPath());
                }
            }
        }
        // Chooses the endpoint. A repeat publish (isAgain) posts to addTaskUrl but still carries
        // task_id. Otherwise a positive task_id means an edit on updateTaskUrl, and an id of 0 or
        // less means a new task on addTaskUrl with no task_id part.
        String url = "";
        if (mission.isAgain()) {
            builder.addFormDataPart("task_id", mission.getTask_id() + "");
            url = ApiUrls.addTaskUrl;
            log.error("再次发布任务");
        } else {
            if (mission.getTask_id() > 0) {
                builder.addFormDataPart("task_id", mission.getTask_id() + "");
                url = ApiUrls.updateTaskUrl;
                log.error("");
            } else {
                url = ApiUrls.addTaskUrl;
                log.error("");
            }
        }
        // The body is wrapped by RequestBodyFactory together with the listener. The listener is
        // also the OkHttp Callback, so the results arrive on an OkHttp worker thread and not on
        // the main thread.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(RequestBodyFactory.create(builder.build(), listener))
                .build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Sends an appeal with images to appealTaskUrl. queue_id, appeal_id, type and content are
     * always added. Every picture path is treated as a local file and sent as url1, url2, and so
     * on, with no "http" check as the mission upload has. submitQueueComplaint posts to the same
     * URL without images.
     */
    public static void uploadFile(final APIComplaint complaint, final AbstractUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("queue_id", complaint.getQueue_id());
        builder.addFormDataPart("appeal_id", complaint.getAppeal_id());
        builder.addFormDataPart("type", complaint.getType());
        builder.addFormDataPart("content", complaint.getContent());
        if (complaint.getPics() != null && complaint.getPics().size() > 0) {
            for (int i = 0; i < complaint.getPics().size(); i++) {
                File file = new File(complaint.getPics().get(i));
                builder.addFormDataPart("url" + (i + 1), file.getName(), RequestBody.create(null, file));
            }
        }

        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.appealTaskUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Posts a task chat message to talkTaskUrl. When type is "6", msg is a local file path sent as
     * the charity_scan file part; any other type sends msg as text in message_content. type must
     * be non-null. This overload is told apart from the charity one by its int second parameter.
     */
    public static void uploadFile(String type, final int queueId, String msg, final AbstractUploadListener listener) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("queue_id", queueId + "");
        if (type.equals("6")) {
            File scanFile = new File(msg);
            builder.addFormDataPart("charity_scan", scanFile.getName(), RequestBody.create(null, scanFile));
        } else {
            builder.addFormDataPart("message_content", msg);
        }
        builder.addFormDataPart("message_type", type);
        // Logs the message type only, not its content.
        log.error("msgType:" + type);
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.talkTaskUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Same message scheme as the queue chat above, but keyed by task, owner and buyer ids and
     * posted to taskReviewUrl. requestChatHistory reads from taskReviewListUrl with the same three
     * ids. buyerId is already a String, so the concatenation leaves it unchanged.
     */
    public static void uploadFile(String type, String msg, String buyerId, int ownerId, int taskId, final AbstractUploadListener listener) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("task_id", taskId + "");
        builder.addFormDataPart("owner_id", ownerId + "");
        builder.addFormDataPart("buyer_id", buyerId + "");
        if (type.equals("6")) {
            File scanFile = new File(msg);
            builder.addFormDataPart("charity_scan", scanFile.getName(), RequestBody.create(null, scanFile));
        } else {
            builder.addFormDataPart("message_content", msg);
        }
        builder.addFormDataPart("message_type", type);
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.taskReviewUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Charity certification with name, code and one scan file, posted to charityCertifiedUrl. Its
     * String second parameter is what sets it apart from the chat overload above.
     */
    public static void uploadFile(String name, String code, String charityScan, final AbstractUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("truename", name);
        builder.addFormDataPart("charity_code", code);
        File scanFile = new File(charityScan);
        builder.addFormDataPart("charity_scan", scanFile.getName(), RequestBody.create(null, scanFile));
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.charityCertifiedUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Personal certification: the name and id number as text, plus two local image files sent as
     * id_front and id_back to personalCertifiedUrl.
     */
    public static void uploadFile(String name, String id, String frontPath, String BackPath, final AbstractUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("truename", name);
        builder.addFormDataPart("id_number", id);
        File front = new File(frontPath);
        builder.addFormDataPart("id_front", front.getName(), RequestBody.create(null, front));
        File back = new File(BackPath);
        builder.addFormDataPart("id_back", back.getName(), RequestBody.create(null, back));
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.personalCertifiedUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Business certification: the fields of the personal form plus enterprise_code and a third
     * file, enterprise_scan, posted to businessCertifiedUrl.
     */
    public static void uploadFile(String name, String id, String frontPath, String backPath, String code, String scanPath, final AbstractUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("auth", AppContext.dateToken);
        builder.addFormDataPart("id_number", id);
        builder.addFormDataPart("truename", name);
        builder.addFormDataPart("enterprise_code", code);
        File front = new File(frontPath);
        builder.addFormDataPart("id_front", front.getName(), RequestBody.create(null, front));
        File back = new File(backPath);
        builder.addFormDataPart("id_back", back.getName(), RequestBody.create(null, back));
        File scan = new File(scanPath);
        builder.addFormDataPart("enterprise_scan", scan.getName(), RequestBody.create(null, scan));
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.businessCertifiedUrl).post(RequestBodyFactory.create(builder.build(), listener)).build();
        ClientHolder.client.newCall(request).enqueue(listener);
    }

    /**
     * Replaces the shared token; builders called afterwards use the new value.
     */
    public static void setToken(String token) {
        NetRequestUtils.token = token;
    }

    /**
     * Phone sign-up. The password is MD5-hashed before it leaves the device, and birthday and
     * nickname are sent only when not blank. With an avatar the result is a MultipartRequest;
     * without one it is a plain executeRequest form. The multipart branch does not go through
     * executeRequest, so it gets neither the logging nor the retry policy set there.
     */
    public static Request buildPhoneRegisterRequest(final RegisterInfo info, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("phone", info.phone);
        if (!StringUtils.isBlank(info.birthday))
            param.put("birthday", info.birthday);
        param.put("", info.sex);
        // info.password is hashed without a null check, so it must be set.
        param.put("password", Md5Utils.md5(info.password));

        if (!StringUtils.isBlank(info.nickname))
            param.put("nickname", info.nickname);
        final List<UploadImage> picture = new ArrayList<>();
        // Declared as the Volley base type because either branch may build it.
        Request request;
        if (info.avatar != null) {
            picture.add(new UploadImage("", info.avatar));
            request = new MultipartRequest(ApiUrls.registerUrl, picture, param, callback);
        } else
            request = NetRequestUtils.executeRequest(param, ApiUrls.registerUrl, callback);
        return request;
    }

    /**
     * Uploads a face bitmap as a multipart image. The token is read straight from the field, and
     * nothing refills it here if it is blank.
     */
    public static Request buildFaceUploadRequest(final Bitmap face, final ResponseCallback callback) {
        final List<UploadImage> picture = new ArrayList<>();
        picture.add(new UploadImage("", face));
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        return new MultipartRequest(ApiUrls.updateFaceUrl, picture, param, callback);
    }

    /**
     * Third-party sign-up, posted to insertThirdUrl. Only non-blank optional fields are added, and
     * the password is hashed when present. A non-blank face string wins and is sent as a plain
     * form, even if an avatar is also set. Otherwise an avatar makes a multipart request, and with
     * neither a plain form is sent.
     */
    public static Request buildRegisterRequest(final RegisterInfo info, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("third_type", info.thirdType + "");
        if (!StringUtils.isBlank(info.oauth))
            param.put("oauth", info.oauth);
        if (!StringUtils.isBlank(info.phone))
            param.put("phone", info.phone);
        if (!StringUtils.isBlank(info.password))
            param.put("password", Md5Utils.md5(info.password));
        if (!StringUtils.isBlank(info.birthday))
            param.put("birthday", info.birthday);
        if (!StringUtils.isBlank(info.sex))
            param.put("", info.sex);
        if (!StringUtils.isBlank(info.nickname))
            param.put("nickname", info.nickname);
        final List<UploadImage> picture = new ArrayList<>();
        Request request = null;
        if (!StringUtils.isBlank(info.face)) {
            param.put("face", info.face);
            request = executeRequest(param, ApiUrls.insertThirdUrl, callback);
        } else if (info.avatar != null) {
            picture.add(new UploadImage("", info.avatar));
            request = new MultipartRequest(ApiUrls.insertThirdUrl, picture, param, callback);
        } else {
            request = executeRequest(param, ApiUrls.insertThirdUrl, callback);
        }
        return request;
    }

    /**
     * Replies to a comment on snid. The concatenation turns a null content into the text "null".
     */
    public static StringRequest replyToComment(int snId, int uid, String content, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("snid", snId + "");
        param.put("uid", uid + "");
        param.put("reply_message", content + "");
        // This log line shows the reply text unmasked, unlike the masked form logged in
        // executeRequest.
        AppLogger.info("listviewcoco", "uid=" + uid + ",reply_message=" + content);
        StringRequest request = executeRequest(param, ApiUrls.replySnUrl, callback);
        return request;
    }

    /**
     * Posts the third-party type with the session to unbundThirdUrl.
     */
    public static StringRequest requestThirdTypeStatus(int type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("third_type", type + "");
        return executeRequest(param, ApiUrls.unbundThirdUrl, callback);
    }

    /**
     * Pays for a task through payTaskAddUrl. transfer_id and paypass are added only when
     * non-empty, and paypass is hashed. The float price is formatted by Java concatenation, so
     * 12.5f becomes "12.5" and 10f becomes "10.0".
     */
    public static StringRequest requestPayment(int taskId, String transfer_id, int payType, float price, String paypass, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("task_id", taskId + "");
        if (transfer_id != null && !transfer_id.equalsIgnoreCase(""))
            param.put("transfer_id", transfer_id);
        param.put("pay_type", payType + "");
        param.put("price", price + "");
        if (paypass != null && !paypass.equalsIgnoreCase(""))
            param.put("paypass", Md5Utils.md5(paypass));
        return executeRequest(param, ApiUrls.payTaskAddUrl, callback);
    }

    /**
     * Pages the task list. The token is included only when one exists; with the key absent,
     * executeRequest cannot refill it, so a logged-out user browses without a session. The search
     * filters are applied last and overwrite matching keys.
     */
    public static StringRequest requestTaskPage(int page, int pageNum, int type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        if (!StringUtils.isBlank(token)) {
            param.put("token", token);
        }

        param.put("", IpUtils.getIp());
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        param.put("task_mark", type + "");
        return executeRequest(applyFilterParams(param), ApiUrls.indexIdListUrl, callback);
    }

    /**
     * Map-area query. The two corner strings are passed as given, so their format is set by the
     * caller. The same search filters are added before sending to lbsUrl.
     */
    public static StringRequest requestNearbyTasks(String right_top, String left_bottom, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isBlank(token)) {
            param.put("token", token);
        }
        param.put("auth", AppContext.dateToken);
        param.put("right_top", right_top);
        param.put("left_bottom", left_bottom);
        return executeRequest(applyFilterParams(param), ApiUrls.lbsUrl, callback);
    }

    /**
     * Submits a review for a queue. The four mark fields are sent only when taskQuality is
     * non-zero. For example, taskQuality 0 sends just token, queue_id and evaluate.
     */
    public static StringRequest submitEvaluation(int queueId, String review, int taskQuality, int communicateMark, int priceMark, int qualityMark, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");
        param.put("evaluate", review);
        if (taskQuality != 0) {
            param.put("task_quality", taskQuality + "");
            param.put("communicate_mark", communicateMark + "");
            param.put("price_mark", priceMark + "");
            param.put("quality_mark", qualityMark + "");
            param.put("task_quality", taskQuality + "");
        }

        return executeRequest(param, ApiUrls.reviewTaskUrl, callback);
    }

    /**
     * Checks a card number against a bank type id on checkBankCodeUrl.
     */
    public static StringRequest bindBankCard(int id, String card, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("bank_type", id + "");
        param.put("card_acount", card);
        return executeRequest(param, ApiUrls.checkBankCodeUrl, callback);
    }

    /**
     * A positive uid lists that user's entries through userSnUrl with get_uid. A uid of 0 or less
     * lists the general feed from snListUrl.
     */
    public static StringRequest requestUserListPaged(int uid, int page, int pageNum, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        StringRequest request = null;
        if (uid > 0) {
            param.put("get_uid", uid + "");
            request = executeRequest(param, ApiUrls.userSnUrl, callback);
        } else
            request = executeRequest(param, ApiUrls.snListUrl, callback);
        return request;
    }

    /**
     * Pages tasks by type with session and auth, posted to accetpTaskUrl.
     */
    public static StringRequest requestTaskListByType(int page, int pageNum, int type, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("auth", AppContext.dateToken);
        params.put("task_type", type + "");
        params.put("page", page + "");
        params.put("page_num", pageNum + "");
        return executeRequest(params, ApiUrls.accetpTaskUrl, callback);
    }

    /**
     * Identifies the target by queue when queueId is positive, otherwise by task. For example,
     * queueId 0 and taskId 5 send only task_id=5.
     */
    public static StringRequest requestQueueOrTask(int queueId, int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        if (queueId > 0) {
            param.put("queue_id", queueId + "");
        } else {
            param.put("task_id", taskId + "");
        }
        return executeRequest(param, ApiUrls.chanelTaskUrl, callback);
    }

    /**
     * Maps the flag to a status code: true sends "1", false sends "2".
     */
    public static StringRequest updateQueueStatus(int queueId, boolean visible, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");

        if (visible) {
            param.put("queue_status", 1 + "");
        } else {
            param.put("queue_status", 2 + "");
        }
        return executeRequest(param, ApiUrls.askTaskUrl, callback);
    }

    /**
     * Changes a password on resetPaypassUrl, whatever the type. The new password is always hashed.
     * The old one is added only when non-empty, and session_id only when non-null, so an empty
     * session id is still sent.
     */
    public static StringRequest modifyPassword(int type, String old, String newPwd, String sessionId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("type", type + "");

        param.put("password", Md5Utils.md5(newPwd));
        if (old != null && !old.equalsIgnoreCase("")) {
            param.put("old_password", Md5Utils.md5(old));
        }
        if (sessionId != null) {
            param.put("session_id", sessionId);
        }
        return executeRequest(param, ApiUrls.resetPaypassUrl, callback);
    }

    /**
     * Logs in without a token. Each call makes a new command string from the current time plus a
     * random int, which can be negative, for example "<time>_-42". It stores that string in
     * AppState.currentCity before sending, so it outlives this request.
     */
    public static StringRequest login(APILoginInfo info, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        AppState.currentCity = DateUtils.formatNow() + "_" + new Random().nextInt();
        AppLogger.info("userlogin", "本地生成并赋值登录口令=" + AppState.currentCity);
        param.put("command", AppState.currentCity);
        // Only login_type 1 sends a username and password. Any other value takes the third-party
        // branch with third_type and oauth.
        if (info.getLogin_type() == 1) {
            param.put("login_type", "1");
            param.put("username", info.getUsername());
            param.put("password", info.getPassword());// already the MD5
        } else {
            param.put("login_type", "2");
            param.put("third_type", info.getThird_type() + "");
            param.put("oauth", info.getOauth());
        }
        return executeRequest(param, ApiUrls.loginUrl, callback);
    }

    /**
     * Accepts a task for the default role, with platform_code fixed at "2". The price is passed
     * through as the string the request info holds, and a remark is added only when non-empty.
     */
    public static StringRequest acceptMission(AcceptMissionRequestInfo requestInfo, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("role_id", AppState.userCenterInfo.getRole_id_default());
        param.put("task_id", requestInfo.getTask_id() + "");
        param.put("platform_code", 2 + "");
        param.put("price", requestInfo.getPrice());
        log.error("price:" + requestInfo.getPrice());
        param.put("task_qty", requestInfo.getTask_qty() + "");
        if (requestInfo.getTask_remark() != null && !requestInfo.getTask_remark().equalsIgnoreCase(""))
            param.put("task_remark", requestInfo.getTask_remark() + "");
        return executeRequest(param, ApiUrls.acceptTaskUrl, callback);
    }

    /**
     * Posts a share. A null share sends only the token; type and task_id are added only when
     * positive, and post_content only when non-empty.
     */
    public static StringRequest publishShare(CocoShare share, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);

        if (share != null) {
            if (share.getType() > 0) {
                param.put("type", share.getType() + "");
            }
            if (share.getTask_id() > 0) {
                param.put("task_id", share.getTask_id() + "");
            }
            if (share.getPost_content() != null && !share.getPost_content().equalsIgnoreCase("")) {
                param.put("post_content", share.getPost_content());
            }
        }
        return executeRequest(param, ApiUrls.repotSnUrl, callback);
    }

    /**
     * Queries a payment's state on checkPayMentStatusUrl. A null token becomes an empty string.
     * Type 1 adds task_id, type 2 adds queue_id, and any other type sends no id.
     */
    public static StringRequest createPayOrder(PayOrder order, ResponseCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("auth", AppContext.dateToken);
        paramMap.put("token", token == null ? "" : token);
        paramMap.put("type", order.getType() + "");

        paramMap.put("out_trade_no", order.getOut_trade_no());
        switch (order.getType()) {
            case 1:
                paramMap.put("task_id", order.getTask_id());
                break;
            case 2:
                paramMap.put("queue_id", order.getQueue_id());
                break;
        }
        return executeRequest(paramMap, ApiUrls.checkPayMentStatusUrl, callback);
    }

    /**
     * Withdrawal request with fixed draw_type "3", platform_code "2" and app_code "0". The pay
     * password is hashed and so must be non-null.
     */
    public static StringRequest requestWithdraw(Withdraw withdraw, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("money", withdraw.getPrice());//提现金额
        param.put("draw_type", 3 + "");//提现类型
        param.put("platform_code", 2 + "");
        param.put("app_code", 0 + "");
        param.put("bank_id", withdraw.getBank_id());//银行卡ID
        param.put("pay_pass", Md5Utils.md5(withdraw.getPassword()));

        return executeRequest(param, ApiUrls.applyDrawMoneyUrl, callback);
    }

    /**
     * Profile update. Each field is added only when non-null, so a null field is left out while an
     * empty string is sent as an empty value.
     */
    public static StringRequest updateUserInfo(APIUserInfo userInfo, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        if (userInfo.getName() != null) {
            param.put("name", userInfo.getName());
        }
        if (userInfo.getSex() != null) {
            param.put("", userInfo.getSex());
        }
        if (userInfo.getNickname() != null) {
            param.put("nickname", userInfo.getNickname());
        }
        if (userInfo.getArea() != null) {
            param.put("area", userInfo.getArea());
        }
        if (userInfo.getAddress() != null) {
            param.put("address", userInfo.getAddress());
        }
        if (userInfo.getEducation() != null) {
            param.put("education", userInfo.getEducation());
        }
        if (userInfo.getBirthday() != null) {
            param.put("birthday", userInfo.getBirthday());
        }
        if (userInfo.getJob() != null) {
            param.put("job", userInfo.getJob());
        }
        return executeRequest(param, ApiUrls.updateUserInfoUrl, callback);
    }

    /**
     * Posts session and auth to thirdListUrl.
     */
    public static StringRequest requestBasicInfo(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        return executeRequest(param, ApiUrls.thirdListUrl, callback);
    }

    /**
     * Leaves a message for reply_uid on a task through leaveMessageUrl.
     */
    public static StringRequest sendReply(String msg, int uid, int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("msg_content", msg);
        param.put("reply_uid", uid + "");
        param.put("task_id", taskId + "");
        return executeRequest(param, ApiUrls.leaveMessageUrl, callback);
    }

    /**
     * Requests an SMS code before any session exists, so no token is sent.
     */
    public static StringRequest requestSmsCode(String phone, String type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("phone", phone);
        param.put("type", type);
        return executeRequest(param, ApiUrls.sendCodeUrl, callback);
    }

    public static StringRequest submitFeedback(String content, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("content", content);
        return executeRequest(param, ApiUrls.feedbackUrl, callback);
    }

    /**
     * Binds a third-party account to the current session, with is_web fixed at "1".
     */
    public static StringRequest bindThirdParty(String oauth, int type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("third_type", type + "");
        param.put("oauth", oauth);
        param.put("is_web", "1");
        return executeRequest(param, ApiUrls.addThirdUrl, callback);
    }

    /**
     * Checks an SMS code with its session id and type. No token is sent, so it works before login.
     */
    public static StringRequest verifySmsCode(String code, String sessionId, String type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("code", code);
        param.put("type", type);
        param.put("session_id", sessionId);
        return executeRequest(param, ApiUrls.checkCodeUrl, callback);
    }

    /**
     * The token parameter shadows the static field, so this request carries the caller's token. If
     * that token is blank, executeRequest replaces it and also overwrites the shared field.
     */
    public static StringRequest updateRoleInfo(String token, int id, String name, String address, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("roleinfo_id", id + "");
        param.put("role_nickname", name);
        param.put("role_address", address);
        return executeRequest(param, ApiUrls.addRoleUrl, callback);
    }

    /**
     * Joins the ids with commas and strips the last one, so [3, 7, 9] becomes "3,7,9". A null or
     * empty list sends no task_id. Unlike applyFilterParams, task_score is left out when order is
     * 0, and neither auth nor token is sent.
     */
    public static StringRequest requestTasksByIds(List<Integer> ids, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        if (ids != null && ids.size() > 0) {
            String taksIds = "";
            for (Integer id : ids) {
                taksIds += id + ",";
            }
            taksIds = taksIds.substring(0, taksIds.length() - 1);
            param.put("task_id", taksIds);
        }
        if (AppState.searchOptions.order != 0) {
            param.put("task_score", AppState.searchOptions.order + "");
        }
        return executeRequest(param, ApiUrls.indexListUrl, callback);
    }

    /**
     * The second argument is MD5-hashed and sent as password, together with phone and session.
     */
    public static StringRequest requestPasswordReset(String phone, String code, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("phone", phone);
        param.put("password", Md5Utils.md5(code));
        return executeRequest(param, ApiUrls.resetLoginPassUrl, callback);
    }

    /**
     * Posts the task id and type to releaseQueueListUrl.
     */
    public static StringRequest requestTaskByType(int taskId, int type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("type", type + "");
        param.put("task_id", taskId + "");
        param.put("auth", AppContext.dateToken);
        return executeRequest(param, ApiUrls.releaseQueueListUrl, callback);
    }

    /**
     * Posts one msg_id to delLeaveMessageUrl.
     */
    public static StringRequest requestMessageRead(int id, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("msg_id", id + "");

        return executeRequest(param, ApiUrls.delLeaveMessageUrl, callback);
    }

    /**
     * Reports a friend message with status 1. A msgId of 0 leaves message_id out.
     */
    public static StringRequest sendMessageReceipt(int friendId, int msgId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("fuid", friendId + "");
        if (msgId != 0) {
            param.put("message_id", msgId + "");
        }
        return requestWithStatus(param, 1, callback);
    }

    /**
     * Same as the receipt call but with status 5, and message_id is always sent.
     */
    public static StringRequest sendMessageReadStatus(int friendId, int msgId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("fuid", friendId + "");
        param.put("message_id", msgId + "");
        return requestWithStatus(param, 5, callback);
    }

    /**
     * Adds status to the caller's map, overwriting any existing status key, and posts it to
     * changeFriendMsgUrl. The map passed in is changed in place.
     */
    public static StringRequest requestWithStatus(Map<String, String> param, int status, ResponseCallback callback) {
        param.put("status", status + "");
        return executeRequest(param, ApiUrls.changeFriendMsgUrl, callback);
    }

    /**
     * Session-only query to countFriendInvitedUrl.
     */
    public static StringRequest requestMessageList(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);

        return executeRequest(param, ApiUrls.countFriendInvitedUrl, callback);
    }

    /**
     * Queue payment with the same optional fields and hashing as requestPayment, keyed by queue_id
     * and posted to payTaskAcceptUrl.
     */
    public static StringRequest requestQueuePayment(int queueId, String transfer_id, int payType, float price, String paypass, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");
        if (transfer_id != null && !transfer_id.equalsIgnoreCase(""))
            param.put("transfer_id", transfer_id);
        param.put("pay_type", payType + "");
        param.put("price", price + "");
        if (paypass != null && !paypass.equalsIgnoreCase(""))
            param.put("paypass", Md5Utils.md5(paypass));
        return executeRequest(param, ApiUrls.payTaskAcceptUrl, callback);
    }

    /**
     * Gives up a queue with a reason; a null reason is sent as the text "null".
     */
    public static StringRequest giveUpQueue(int queueId, String content, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");
        param.put("giveup_content", content + "");
        return executeRequest(param, ApiUrls.giveUpTaskUrl, callback);
    }

    /**
     * Answers a give-up request: true sends is_accept "1", false sends "2".
     */
    public static StringRequest acceptQueue(int queueId, boolean success, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");
        if (success)
            param.put("is_accept", 1 + "");
        else
            param.put("is_accept", 2 + "");

        return executeRequest(param, ApiUrls.resultGiveupUrl, callback);
    }

    /**
     * Always asks for page 1 of the review messages for one task, owner and buyer.
     */
    public static StringRequest requestChatHistory(String buyer, int ownerId, int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("auth", AppContext.dateToken);
        param.put("task_id", taskId + "");
        param.put("owner_id", ownerId + "");
        param.put("buyer_id", buyer + "");
        param.put("page", "" + 1);
        return executeRequest(param, ApiUrls.taskReviewListUrl, callback);
    }

    /**
     * Creates an order on zfbOrderUrl. Type 1 adds task_id, type 2 adds queue_id, and type 3 adds
     * the price. Any other type sends only the common fields.
     */
    public static StringRequest createPriceOrder(PayOrder order, ResponseCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("auth", AppContext.dateToken);
        paramMap.put("platform_code", "2");
        paramMap.put("app_code", "0");

        paramMap.put("token", token == null ? "" : token);
        paramMap.put("type", order.getType() + "");
        switch (order.getType()) {
            case 1:
                paramMap.put("task_id", order.getTask_id());
                break;
            case 2:
                paramMap.put("queue_id", order.getQueue_id());
                break;
            case 3:
                paramMap.put("price", order.getPrice());
                break;
        }
        return executeRequest(paramMap, ApiUrls.zfbOrderUrl, callback);
    }

    /**
     * Uses the caller's token like updateRoleInfo, but keys on role_id and sends roleinfo_id
     * empty, to updateRoleUrl.
     */
    public static StringRequest updateRoleInfoById(String token, int roleId, String name, String address, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("role_id", roleId + "");
        param.put("roleinfo_id", "");
        param.put("role_nickname", name);
        param.put("role_address", address);
        return executeRequest(param, ApiUrls.updateRoleUrl, callback);
    }

    /**
     * Posts a phone number with the session to updatePhoneUrl.
     */
    public static StringRequest requestPhoneBind(String phone, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("phone", phone);
        return executeRequest(param, ApiUrls.updatePhoneUrl, callback);
    }

    /**
     * Posts a card id and a hashed pay password to delBankCardUrl; psd must be non-null.
     */
    public static StringRequest requestBankWithdraw(String ID, String psd, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("auth", AppContext.dateToken);
        param.put("bank_id", ID);
        param.put("paypass", Md5Utils.md5(psd));
        return executeRequest(param, ApiUrls.delBankCardUrl, callback);
    }

    /**
     * Adds a card. The concatenation with "" leaves type unchanged, or turns null into "null".
     */
    public static StringRequest addBankAccount(String realName, String type, String acount, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("real_name", realName);//真实姓名
        param.put("bank_name", "" + type);//银行类型
        param.put("bank_account", acount);//银行账号
        return executeRequest(param, ApiUrls.addBankCardUrl, callback);
    }

    /**
     * Pages tasks by type with session and auth, posted to releaseTaskUrl.
     */
    public static StringRequest requestTaskPageByType(int page, int pageNum, int type, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("auth", AppContext.dateToken);
        param.put("task_type", type + "");
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        return executeRequest(param, ApiUrls.releaseTaskUrl, callback);
    }

    /**
     * Pages with session only, posted to unreleaseTaskListUrl.
     */
    public static StringRequest requestPageList(int page, int pageNum, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        return executeRequest(param, ApiUrls.unreleaseTaskListUrl, callback);
    }

    /**
     * Appeal without images. type and content are both fixed at "1", and only the queue id varies.
     */
    public static StringRequest submitQueueComplaint(int queueId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("type", 1 + "");

        param.put("content", 1 + "");

        param.put("queue_id", queueId + "");
        return executeRequest(param, ApiUrls.appealTaskUrl, callback);
    }

    /**
     * Same field set and type switch as createPriceOrder, posted to wxOrderUrl instead.
     */
    public static StringRequest createRewardOrder(PayOrder order, ResponseCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("auth", AppContext.dateToken);
        paramMap.put("platform_code", "2");
        paramMap.put("app_code", "0");
        paramMap.put("token", token == null ? "" : token);
        paramMap.put("type", order.getType() + "");
        switch (order.getType()) {
            case 1:
                paramMap.put("task_id", order.getTask_id());
                break;
            case 2:
                paramMap.put("queue_id", order.getQueue_id());
                break;
            case 3:
                paramMap.put("price", order.getPrice());
                break;
        }
        return executeRequest(paramMap, ApiUrls.wxOrderUrl, callback);
    }

    /**
     * Sends only auth, with no session, to versionUrl.
     */
    public static StringRequest requestUserSummary(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        return executeRequest(param, ApiUrls.versionUrl, callback);
    }

    /**
     * Takes the task id already as a string and posts it with session and auth to dealTaskUrl.
     */
    public static StringRequest requestTaskDetailById(String taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("task_id", taskId);
        return executeRequest(param, ApiUrls.dealTaskUrl, callback);
    }

    /**
     * Posts an email address with the session to updateEmailUrl.
     */
    public static StringRequest requestEmailCode(String email, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("email", email);
        return executeRequest(param, ApiUrls.updateEmailUrl, callback);
    }

    /**
     * Sends only the token; the endpoint alone, certifiedListUrl, decides the result.
     */
    public static StringRequest requestTokenInfo(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.certifiedListUrl, callback);
    }

    /**
     * Session and auth to centerUrl.
     */
    public static StringRequest requestUserProfile(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);

        return executeRequest(param, ApiUrls.centerUrl, callback);
    }

    /**
     * Token-only post to financeCenterUrl.
     */
    public static StringRequest requestTokenList(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.financeCenterUrl, callback);
    }

    /**
     * Token-only post to fundDetailsUrl.
     */
    public static StringRequest requestTokenDetail(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.fundDetailsUrl, callback);
    }

    /**
     * Token-only post to bankListUrl.
     */
    public static StringRequest requestTokenStatus(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.bankListUrl, callback);
    }

    /**
     * Token-only post to bankUrl.
     */
    public static StringRequest requestTokenSummary(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.bankUrl, callback);
    }

    /**
     * Token-only post to friendListUrl.
     */
    public static StringRequest requestTokenSettings(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.friendListUrl, callback);
    }

    /**
     * Token-only post to friendApplyListUrl.
     */
    public static StringRequest requestTokenAccount(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.friendApplyListUrl, callback);
    }

    /**
     * Paged token request to invalidTaskListUrl.
     */
    public static StringRequest requestPage(int page, int pageNum, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        return executeRequest(param, ApiUrls.invalidTaskListUrl, callback);
    }

    /**
     * The token is left out while AppState.isSlideDisabled is true. With the key absent,
     * executeRequest does not refill it, so the detail is fetched without a session.
     */
    public static StringRequest requestTaskDetail(int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        if (!AppState.isSlideDisabled) {
            param.put("token", token);
        }
        param.put("task_id", taskId + "");
        return executeRequest(param, ApiUrls.taskDetailUrl, callback);
    }

    /**
     * Posts the task id with the session to focusTaskUrl.
     */
    public static StringRequest requestTaskStatus(int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("task_id", taskId + "");
        return executeRequest(param, ApiUrls.focusTaskUrl, callback);
    }

    /**
     * Pages tasks filtered by task_status from focusTaskListUrl.
     */
    public static StringRequest requestTasksByStatus(int page, int pageNum, int status, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        param.put("task_status", status + "");
        return executeRequest(param, ApiUrls.focusTaskListUrl, callback);
    }

    /**
     * Session, auth and queue id to showTaskUrl.
     */
    public static StringRequest requestQueueStatus(int queue, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("auth", AppContext.dateToken);
        param.put("queue_id", queue + "");
        return executeRequest(param, ApiUrls.showTaskUrl, callback);
    }

    /**
     * Token-only post to lowerListUrl.
     */
    public static StringRequest requestMyTasks(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        return executeRequest(param, ApiUrls.lowerListUrl, callback);
    }

    /**
     * Sets a pay password. The value is hashed and must be non-null.
     */
    public static StringRequest changePayPassword(String password, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("password", Md5Utils.md5(password));
        return executeRequest(param, ApiUrls.payPasswordUrl, callback);
    }

    /**
     * Posts the queue id with the session to finishTaskUrl.
     */
    public static StringRequest requestQueueInfo(int queueId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("queue_id", queueId + "");
        return executeRequest(param, ApiUrls.finishTaskUrl, callback);
    }

    /**
     * The position argument is sent as message_type, together with the paging fields.
     */
    public static StringRequest requestMessageListByType(int position, int page, int pageNum, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("message_type", position + "");
        param.put("page", page + "");
        param.put("page_num", pageNum + "");
        return executeRequest(param, ApiUrls.msgUrl, callback);
    }

    /**
     * A null token is sent as an empty string, so executeRequest still finds the key and refills
     * it.
     */
    public static StringRequest requestSettings(ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("auth", AppContext.dateToken);
        return executeRequest(params, ApiUrls.hotUrl, callback);
    }

    /**
     * Posts the id with the session to delSnUrl.
     */
    public static StringRequest requestUidOrder(int snid, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("", snid + "");
        return executeRequest(param, ApiUrls.delSnUrl, callback);
    }

    /**
     * Same null-token handling as requestSettings, posted to recordUrl.
     */
    public static StringRequest requestUserRecords(ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("auth", AppContext.dateToken);
        return executeRequest(params, ApiUrls.recordUrl, callback);
    }

    /**
     * Looks up one user by uid on friendInfoUrl.
     */
    public static StringRequest requestUserById(int id, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("uid", id + "");
        return executeRequest(param, ApiUrls.friendInfoUrl, callback);
    }

    /**
     * Session and auth to taskCountUrl.
     */
    public static StringRequest requestWalletInfo(ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("auth", AppContext.dateToken);
        return executeRequest(params, ApiUrls.taskCountUrl, callback);
    }

    /**
     * Posts the queue id with the session to taskByQueueIdUrl.
     */
    public static StringRequest requestQueueDetail(int queueId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);

        param.put("queue_id", queueId + "");
        return executeRequest(param, ApiUrls.taskByQueueIdUrl, callback);
    }

    /**
     * Auth-only request to areaUrl; it needs no session.
     */
    public static StringRequest requestAccountSettings(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        return executeRequest(param, ApiUrls.areaUrl, callback);
    }

    /**
     * Session and auth to tradeUrl.
     */
    public static StringRequest requestIndustryList(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        return executeRequest(param, ApiUrls.tradeUrl, callback);
    }

    /**
     * Auth-only request to baseConfigUrl.
     */
    public static StringRequest requestBaseConfig(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        return executeRequest(param, ApiUrls.baseConfigUrl, callback);
    }

    /**
     * Looks up details for a card number; a null token becomes empty and is refilled by
     * executeRequest.
     */
    public static StringRequest requestBankAccountDetail(String bankId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();

        param.put("auth", AppContext.dateToken);
        param.put("token", token == null ? "" : token);
        param.put("bank_account", bankId);
        return executeRequest(param, ApiUrls.bankInfoUrl, callback);
    }

    /**
     * type "1" sends the value as id_card; any other type sends it as bank_account. type must be
     * non-null.
     */
    public static StringRequest requestVerifyIdentity(String type, String psd, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();

        param.put("auth", AppContext.dateToken);
        param.put("token", token == null ? "" : token);
        param.put("type", type);
        //身份证
        if (type.equals("1")) {
            param.put("id_card", psd);
        } else {
            param.put("bank_account", psd);
        }
        return executeRequest(param, ApiUrls.checkForPaypassUrl, callback);
    }

    /**
     * Sends the phone and a hashed password with the session to bindPhoneUrl.
     */
    public static StringRequest resetPayPassword(String phone, String psd, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("phone", phone);
        param.put("token", token);
        param.put("password", Md5Utils.md5(psd));

        return executeRequest(param, ApiUrls.bindPhoneUrl, callback);
    }

    /**
     * Sends only an email with auth to forgetPhoneUrl, so it needs no session.
     */
    public static StringRequest bindEmail(String email, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();

        param.put("auth", AppContext.dateToken);
        param.put("email", email);

        return executeRequest(param, ApiUrls.forgetPhoneUrl, callback);
    }

    /**
     * Session and auth to bankListAgainUrl.
     */
    public static StringRequest requestAccountStatus(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();

        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        return executeRequest(param, ApiUrls.bankListAgainUrl, callback);
    }

    /**
     * Posts the task id with the session to showTaskUnreleaseUrl.
     */
    public static StringRequest requestTaskInfo(int taskId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("task_id", taskId + "");
        return executeRequest(param, ApiUrls.showTaskUnreleaseUrl, callback);
    }

    /**
     * Session and auth to roleListUrl.
     */
    public static StringRequest requestUserCenter(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        return executeRequest(param, ApiUrls.roleListUrl, callback);
    }

    /**
     * platform_code is fixed at "2", as in acceptMission, for the queue bill query.
     */
    public static StringRequest requestQueueSummary(int queueId, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("platform_code", 2 + "");
        param.put("queue_id", queueId + "");
        return executeRequest(param, ApiUrls.taskBillAcceptUrl, callback);
    }

    /**
     * type 1 identifies the friend by uid; any other type sends the phone instead.
     */
    public static StringRequest requestUserByTypeAndPhone(int type, int uid, String phone_id, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("type", type + "");
        if (type == 1) {
            param.put("uid", uid + "");
        } else {
            param.put("phone", phone_id);
        }
        return executeRequest(param, ApiUrls.addFriendUrl, callback);
    }

    /**
     * Session and auth to userAccountUrl.
     */
    public static StringRequest requestUserAccount(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);

        return executeRequest(param, ApiUrls.userAccountUrl, callback);
    }

    /**
     * Sends the face as a string field to updateFaceUrl, the same URL that buildFaceUploadRequest
     * uses for a bitmap. It returns the Volley base type although executeRequest builds a
     * StringRequest.
     */
    public static Request requestFaceVerify(String faceInfo, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("auth", AppContext.dateToken);
        param.put("token", token);
        param.put("face", faceInfo);
        return executeRequest(param, ApiUrls.updateFaceUrl, callback);
    }

    /**
     * Search by the keyword key, which differs from the key_word used by applyFilterParams. No
     * search filters are applied here.
     */
    public static StringRequest searchTasks(String keyWord, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token == null ? "" : token);
        param.put("keyword", keyWord);
        return executeRequest(param, ApiUrls.keywordUrl, callback);
    }

}
