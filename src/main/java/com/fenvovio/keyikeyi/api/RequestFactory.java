/*
 * Builds requests for the post, reply and symptom endpoints. Most methods follow the shared
 * pattern: auth and token in a map, one URL, and the StringRequest from
 * NetRequestUtils.executeRequest returned to the caller. publishCoco differs. It builds a
 * multipart form with OkHttp, sends it itself, and returns nothing, reporting progress and the
 * result only through the AbstractUploadListener it is given.
 */
package com.fenvovio.keyikeyi.api;

import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.factory.RequestBodyFactory;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {
    /**
     * 删除评论
     * replyId 评论id
     */
    public static StringRequest getReplies(int replyId, ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        // The int reply id is sent as text, so 57 becomes "57".
        requestData.put("reply_id", replyId + "");
        return NetRequestUtils.executeRequest(requestData, ApiUrls.delReplyUrl, responseCallback);
    }

    /*关于我的*/
    public static StringRequest getPostList(ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        return NetRequestUtils.executeRequest(requestData, ApiUrls.aboutMeUrl, responseCallback);
    }

    /**
     * The CocoShare's type, content, optional task id and picture paths become form fields in that
     * order, and the form is sent asynchronously.
     */
    public static void publishCoco(CocoShare publishCoco, AbstractUploadListener uploadListener) {
        // 创建表单请求体构造器
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 上传参数
        builder.addFormDataPart("token", NetRequestUtils.getToken());
        builder.addFormDataPart("auth", AppContext.dateToken);
        int type = publishCoco.getType();
        String content = publishCoco.getPost_content();
        builder.addFormDataPart("type", "" + type);
        builder.addFormDataPart("post_content", content);
        int taskId = publishCoco.getTask_id();
        // A task id of 0 means no task, so the task_id field is left out entirely.
        if (taskId != 0) {
            builder.addFormDataPart("task_id", "" + taskId);
            AppLogger.info("cocopublish", "taskId=" + taskId);
        }
        List<String> list = publishCoco.getPic();
        // A null or empty list adds no picture parts. Otherwise the parts are numbered from 1, so
        // three paths become pic1, pic2 and pic3, each using the full path as its filename.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i));
                AppLogger.info("cocopublish", "上传图片=" + list.get(i));
                // The part is created with a null media type and reads the file at that path when
                // the body is written.
                builder.addFormDataPart("pic" + (i + 1), list.get(i), RequestBody.create(null, file));
            }
        }
        // 构建请求
        String uploadFileUrl = ApiUrls.repotSnUrl;
        // RequestBodyFactory.create receives both the finished multipart body and uploadListener,
        // so the listener is tied to the body before sending.
        Request request = new Request.Builder()
                .url(uploadFileUrl)
                .post(RequestBodyFactory.create(builder.build(), uploadListener))
                .build();
        // 采用okhttp上传文件
        OkHttpClient mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        // A new client with 30-second connect, read and write timeouts is built for each call.
        // enqueue sends the request in the background and hands the response or failure to
        // uploadListener, so this method returns before the upload ends.
        mHttpClient.newCall(request).enqueue(uploadListener);
    }

    /**
     * 症状详情
     */
    public static StringRequest getSnidDetail(int snid, ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        // The symptom id is sent as text in the snid field.
        requestData.put("snid", snid + "");
        return NetRequestUtils.executeRequest(requestData, ApiUrls.oneSnUrl, responseCallback);
    }

    /**
     * 症状_病历_用药列表
     */
    public static StringRequest getSnidList(ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        return NetRequestUtils.executeRequest(requestData, ApiUrls.snMsgUrl, responseCallback);
    }
}
