package com.fenvovio.keyikeyi.utils;

import java.io.Serializable;

/**
 * 服务器接口
 */
public class ApiUrls implements Serializable{
    /**
     * 域名
     */
    public static String host = System.getProperty("keyikeyi.api.host", "api.taskhub.example");
    /**
     * api请求
     */
    public static String apiPath = "api.php?s=";

    /**
     * 任务详情h5页面base路径
     */
    private static String taskViewBase = "http://www.taskhub.example/task/taskView";

    /**
     * base请求路径
     */
    public static final String baseUrl = "http://" + host + "/";
    /**
     * 验证码验证
     */
    public static final String checkCodeUrl = baseUrl + apiPath + "/Information/checkCode";
    /**
     * 获取验证码
     */
    public static final String sendCodeUrl = baseUrl + apiPath + "/Information/sendCode";
    /**
     * 注册
     */
    public static final String registerUrl = baseUrl + apiPath + "/Member/register";
    /**
     * 登录
     */
    public static final String loginUrl = baseUrl + apiPath + "/Member/login";
    /**
     * 获取用户信息
     */
    public static final String centerUrl = baseUrl + apiPath + "/Center/center";
    /**
     * 返回用户账户金额信息
     */
    public static final String userAccountUrl = baseUrl + apiPath + "/Center/userAccount";
    /**
     * Like the other final URLs here, this is built once at class initialization as baseUrl +
     * "api.php?s=/Center/roleList.html". Reassigning host or apiPath afterwards leaves it
     * unchanged, because the concatenation is not repeated. The ".html" ending is part of the s
     * value, so some actions carry it and others, such as loginUrl, do not.
     */
    public static final String roleListUrl = baseUrl + apiPath + "/Center/roleList.html";
    public static final String addRoleUrl = baseUrl + apiPath + "/Center/addRole.html";
    public static final String updateRoleUrl = baseUrl + apiPath + "/Center/updateRole.html";
    /**
     * 商圈列表
     */
    public static final String tradeUrl = baseUrl + apiPath + "/System/getTrade.html";
    /**
     * 更改用户信息
     */
    public static final String updateUserInfoUrl = baseUrl + apiPath + "/Center/updateUserInfo";
    /**
     * 修改头像
     */
    public static final String updateFaceUrl = baseUrl + apiPath + "/Center/updateFace";
    /**
     * 首页任务ID列表
     */
    public static final String indexIdListUrl = baseUrl + apiPath + "/Task/getIndexIdList.html";

    /**
     * 首页任务详情
     */
    public static final String indexListUrl = baseUrl + apiPath + "/Task/indexList";
    /**
     * 获取单个任务详情
     */
    public static final String taskByIdUrl = baseUrl + apiPath + "/Task/showTaskByTaskId.html";
    /**
     * Holds the same string as taskByIdUrl, so both names reach showTaskByTaskId.html and any
     * change to taskByIdUrl carries over. It sits below that field because static fields are
     * assigned in order.
     */
    public static final String taskDetailUrl = taskByIdUrl;
    /**
     * 根据排队列表id获取任务详情
     */
    public static final String taskByQueueIdUrl = baseUrl + apiPath + "/Task/showTaskByQueueId.html";
    /**
     * 查找热词
     */
    public static final String keywordUrl = baseUrl + apiPath + "/System/getKeyword.html";
    /**
     * 查找热点
     */
    public static final String hotUrl = baseUrl + apiPath + "/System/getHot.html";
    /**
     * 搜索记录
     */
    public static final String recordUrl = baseUrl + apiPath + "/System/getRecord.html";
    /**
     * 发布任务
     */
    public static final String addTaskUrl = baseUrl + apiPath + "/Task/addTask.html";
    /**
     * 修改任务
     */
    public static final String updateTaskUrl = baseUrl + apiPath + "/Task/updateTask.html";
    /**
     * payTaskAddUrl and payTaskAcceptUrl both target the Task module and differ only in the final
     * action, payTaskAdd.html versus payTaskAccept.html.
     */
    public static final String payTaskAddUrl = baseUrl + apiPath + "/Task/payTaskAdd.html";
    public static final String payTaskAcceptUrl = baseUrl + apiPath + "/Task/payTaskAccept.html";
    /**
     * 接单
     */
    public static final String acceptTaskUrl = baseUrl + apiPath + "/Task/acceptTask.html";
    /**
     * 任务接单
     */
    public static final String taskBillAcceptUrl = baseUrl + apiPath + "/Task/taskBillAccept.html";
    /**
     * 他人接单列表
     */
    public static final String acceptTaskListUrl = baseUrl + apiPath + "/Task/acceptTaskList";
    /**
     * 你发布的任务列表
     */
    public static final String releaseTaskListUrl = baseUrl + apiPath + "/Task/releaseTaskList";
    /**
     * 关注任务列表
     */
    public static final String focusTaskListUrl = baseUrl + apiPath + "/Task/getFocusTaskList.html";
    /**
     * 无效任务列表
     */
    public static final String invalidTaskListUrl = baseUrl + apiPath + "/Task/invalidTaskList";
    /**
     * 未发布任务列表
     */
    public static final String unreleaseTaskListUrl = baseUrl + apiPath + "/Task/getUnreleaseTaskList.html";
    /**
     * 返回未发布任务详情
     */
    public static final String showTaskUnreleaseUrl = baseUrl + apiPath + "/Task/showTaskUnrelease.html";
    /**
     * 任务留言
     */
    public static final String talkMsgUrl = baseUrl + apiPath + "/Task/getTalkMsg.html";
    /**
     * 任务敲敲留言
     */
    public static final String talkTaskUrl = baseUrl + apiPath + "/Task/talkTask.html";
    /**
     * 任务询问
     */
    public static final String askTaskUrl = baseUrl + apiPath + "/Task/askTask.html";
    /**
     * 任务渠道
     */
    public static final String chanelTaskUrl = baseUrl + apiPath + "/Task/chanelTask.html";
    /**
     * 放弃任务
     */
    public static final String giveUpTaskUrl = baseUrl + apiPath + "/Task/giveUpTask.html";
    /**
     * 被放弃任务列表
     */
    public static final String resultGiveupUrl = baseUrl + apiPath + "/Task/resultGiveup.html";
    /**
     * 完成任务
     */
    public static final String finishTaskUrl = baseUrl + apiPath + "/Task/finishTask.html";
    /**
     * 关注任务
     */
    public static final String focusTaskUrl = baseUrl + apiPath + "/Task/focusTask.html";

    /**
     * 获取个人、网络统计
     */
    public static final String personStatisticsUrl = baseUrl + apiPath + "/NetWork/personStatistics.html";
    /**
     * 获取全局统计
     */
    public static final String allStatisticsUrl = baseUrl + apiPath + "/NetWork/allStatistics.html";
    /**
     * 任务定位
     */
    public static final String lbsUrl = baseUrl + apiPath + "/Task/lbs.html";
    /**
     * 设置交易密码
     */
    public static final String payPasswordUrl = baseUrl + apiPath + "/Set/payPassword.html";
    /**
     * 找回支付密码
     */
    public static final String resetPaypassUrl = baseUrl + apiPath + "/Set/resetPaypass.html";
    /**
     * 校验提现密码
     */
    public static final String checkBankCodeUrl = baseUrl + apiPath + "/Set/checkBankCode.html";
    /**
     * 获取认证列表
     */
    public static final String certifiedListUrl = baseUrl + apiPath + "/Certified/getCertifiedList.html";
    /**
     * 个人认证
     */
    public static final String personalCertifiedUrl = baseUrl + apiPath + "/Certified/personal.html";
    /**
     * 企业认证
     */
    public static final String businessCertifiedUrl = baseUrl + apiPath + "/Certified/business.html";
    /**
     * 公益组织认证
     */
    public static final String charityCertifiedUrl = baseUrl + apiPath + "/Certified/charity.html";
    /**
     * 好评管理
     */
    public static final String reviewTaskUrl = baseUrl + apiPath + "/Task/reviewTask.html";
    /**
     * 敲敲列表
     */
    public static final String snListUrl = baseUrl + apiPath + "/Sn/getSnList.html";
    /**
     * 获取单个用户敲敲
     */
    public static final String userSnUrl = baseUrl + apiPath + "/Sn/getUserSn.html";
    /**
     * 删除敲敲
     */
    public static final String delSnUrl = baseUrl + apiPath + "/Sn/delSn.html";
    /**
     * 敲敲举报
     */
    public static final String repotSnUrl = baseUrl + apiPath + "/Sn/repotSn.html";
    /**
     * 回复评论
     */
    public static final String replySnUrl = baseUrl + apiPath + "/Sn/reply.html";
    /**
     * 删除评论
     */
    public static final String delReplyUrl = baseUrl + apiPath + "/Sn/delReply.html";
    /**
     * 与我相关敲敲
     */
    public static final String aboutMeUrl = baseUrl + apiPath + "/Sn/aboutMe.html";
    /**
     * Resolves to baseUrl + "api.php?s=/Sn/getSnMsg.html", alongside the other Sn endpoints.
     */
    public static final String snMsgUrl = baseUrl + apiPath + "/Sn/getSnMsg.html";
    /**
     * 返回单条敲敲
     */
    public static final String oneSnUrl = baseUrl + apiPath + "/Sn/getOneSn.html";
    /**
     * 获取发送任务给朋友时的任务列表
     */
    public static final String taskListForShareUrl = baseUrl + apiPath + "/Task/getTaskListForShareToUser.html";
    /**
     * 获取好友列表
     */
    public static final String friendRoleListUrl = baseUrl + apiPath + "/Friend/getFRoleList.html";
    /**
     * 财务中心
     */
    public static final String financeCenterUrl = baseUrl + apiPath + "/Center/financeCenter";
    /**
     * 资金明细
     */
    public static final String fundDetailsUrl = baseUrl + apiPath + "/Center/fundDetails.html";
    /**
     * 获取银行卡列表
     */
    public static final String bankListUrl = baseUrl + apiPath + "/Center/getBankList.html";
    /**
     * 银行列表
     */
    public static final String bankUrl = baseUrl + apiPath + "/System/getBank.html";
    /**
     * 添加银行卡
     */
    public static final String addBankCardUrl = baseUrl + apiPath + "/Center/addBankCard.html";
    /**
     * 消息列表
     */
    public static final String msgUrl = baseUrl + apiPath + "/Center/msg.html";
    /**
     * 系统消息
     */
    public static final String systemMsgInfoUrl = baseUrl + apiPath + "/Center/getSystemMsgInfo.html";
    /**
     * 好友申请
     */
    public static final String addFriendUrl = baseUrl + apiPath + "/Friend/addFriend.html";
    /**
     * 好友详情
     */
    public static final String friendInfoUrl = baseUrl + apiPath + "/Friend/getFInfo.html";
    /**
     * 获取好友列表
     */
    public static final String friendListUrl = baseUrl + apiPath + "/Friend/friendList.html";
    /**
     * 获取好友申请列表
     */
    public static final String friendApplyListUrl = baseUrl + apiPath + "/Friend/getFriendApplyList.html";
    /**
     * 更改好友信息
     */
    public static final String changeFriendMsgUrl = baseUrl + apiPath + "/Friend/changeFriendMsg.html";
    /**
     * 添加亲友分组
     */
    public static final String addCloseUrl = baseUrl + apiPath + "/Friend/addClose.html";
    /**
     * 获取好友分组列表
     */
    public static final String groupListUrl = baseUrl + apiPath + "/Friend/getGroupList.html";
    /**
     * 通过通讯录增加好友
     */
    public static final String addFriendByBookUrl = baseUrl + apiPath + "/Friend/addFriendByBook.html";
    /**
     * 修改好友备注
     */
    public static final String updateOtherNameUrl = baseUrl + apiPath + "/Friend/updateOtherName.html";
    /**
     * 更换绑定手机号
     */
    public static final String updatePhoneUrl = baseUrl + apiPath + "/Set/updatePhone.html";
    /**
     * 重置登录密码
     */
    public static final String resetLoginPassUrl = baseUrl + apiPath + "/Set/resetLoginPass.html";
    /**
     * 修改密码
     */
    public static final String updatePassUrl = baseUrl + apiPath + "/Member/updatePass.html";
    /**
     * 忘记密码时验证手机号
     */
    public static final String forgetPhoneUrl = baseUrl + apiPath + "/Member/forgetPhone";
    /**
     * 更换邮箱
     */
    public static final String updateEmailUrl = baseUrl + apiPath + "/Center/updateEmail.html";
    /**
     * 提交意见反馈
     */
    public static final String feedbackUrl = baseUrl + apiPath + "/System/feedback.html";
    /**
     * 任务申诉
     */
    public static final String appealTaskUrl = baseUrl + apiPath + "/Task/appealTask.html";
    /**
     * 申诉处理结果
     */
    public static final String resultAppealTaskUrl = baseUrl + apiPath + "/Task/resultAppealTask.html";
    /**
     * 获取银行卡列表
     */
    public static final String bankListAgainUrl = baseUrl + apiPath + "/Center/getBankList.html";
    /**
     * 申请提现
     */
    public static final String applyDrawMoneyUrl = baseUrl + apiPath + "/PayMent/applyDrawMoney.html";
    /**
     * 地区接口
     */
    public static final String areaUrl = baseUrl + apiPath + "/System/getArea.html";
    /**
     * 基础配置
     */
    public static final String baseConfigUrl = baseUrl + apiPath + "/System/getBaseConfig.html";
    /**
     * 删除银行卡
     */
    public static final String delBankCardUrl = baseUrl + apiPath + "/Center/delBankCard.html";
    /**
     * 处理接单退单
     */
    public static final String dealTaskUrl = baseUrl + apiPath + "/Task/dealTask.html";
    /**
     * 根据ID获取银行卡信息
     */
    public static final String bankInfoUrl = baseUrl + apiPath + "/Center/getBankInfo.html";
    /**
     * 校验交易密码
     */
    public static final String checkForPaypassUrl = baseUrl + apiPath + "/Set/checkForPaypass.html";
    /**
     * 调用第三方登陆接口
     */
    public static final String insertThirdUrl = baseUrl + apiPath + "/Member/insert_third.html";
    /**
     * 支付宝下单
     */
    public static final String zfbOrderUrl = baseUrl + apiPath + "/PayMent/zfbOrder.html";
    /**
     * 微信下单
     */
    public static final String wxOrderUrl = baseUrl + apiPath + "/PayMent/wxOrder.html";
    /**
     * 查询app版本
     */
    public static final String versionUrl = baseUrl + apiPath + "/System/version.html";
    /**
     * 查询支付状态
     */
    public static final String checkPayMentStatusUrl = baseUrl + apiPath + "/PayMent/checkPayMentStatus.html";
    /**
     * 消息已读
     */
    public static final String readMsgUrl = baseUrl + apiPath + "/Center/readMsg.html";
    /**
     * 绑定手机号
     */
    public static final String bindPhoneUrl = baseUrl + apiPath + "/Set/bindPhone.html";
    /**
     * 获取用户第三方绑定
     */
    public static final String thirdListUrl = baseUrl + apiPath + "/Set/getThirdList.html";
    /**
     * 绑定第三方
     */
    public static final String addThirdUrl = baseUrl + apiPath + "/Set/addThird.html";
    /**
     * 第三方解绑
     */
    public static final String unbundThirdUrl = baseUrl + apiPath + "/Set/unbundThird.html";


    /**
     * These point at getReleaseTask.html and getAccetpTask.html. The action segment is sent
     * literally in the s parameter, so its spelling has to match the server route exactly.
     */
    public static final String releaseTaskUrl = baseUrl + apiPath + "/Task/getReleaseTask.html";
    public static final String accetpTaskUrl = baseUrl + apiPath + "/Task/getAccetpTask.html";
    /**
     * 获取不同状态的任务个数
     */
    public static final String taskCountUrl = baseUrl + apiPath + "/Task/getTaskCount.html";
    /**
     * 返回发布排队列表
     */
    public static final String releaseQueueListUrl = baseUrl + apiPath + "/Task/getReleaseQueueList";
    /**
     * 任务详情
     */
    public static final String showTaskUrl = baseUrl + apiPath + "/Task/showTask.html";
    /**
     * 发布一条留言
     */
    public static final String leaveMessageUrl = baseUrl + apiPath + "/Task/leaveMessageForTask.html";
    /**
     * 删除一条留言
     */
    public static final String delLeaveMessageUrl = baseUrl + apiPath + "/Task/delLeaveMessage.html";
    /**
     * 我邀请的好友列表
     */
    public static final String countFriendInvitedUrl = baseUrl + apiPath + "/Friend/countFriendInvited.html";
    /**
     * 获取下级好友
     */
    public static final String lowerListUrl = baseUrl + apiPath + "/Friend/lowerList.html";

    /**
     * taskReviewListUrl below is assigned this same string, so reading the task private-chat list
     * goes to talkTaskId.html. Sending, as noted on that field, goes through taskReviewUrl
     * instead.
     */
    public static final String talkTaskIdUrl = baseUrl + apiPath + "/Task/talkTaskId.html";
    public static final String taskReviewUrl = baseUrl + apiPath + "/Task/taskReview.html";
    /**
     * 任务私聊记录(发送走 taskReviewUrl)
     */
    public static final String taskReviewListUrl = talkTaskIdUrl;
    /**
     * 获取手机验证码
     */
    public static final String mobileVerifyUrl =baseUrl + "api/sms/getMobileVerify";
    /**
     * 重置密码
     */
    public static final String updatePasswordUrl =baseUrl + "api/user/updatePassword";


    /**
     * Builds taskViewBase + "/id/" + taskId + "/user/" + userId + ".html". The arguments come user
     * first, but the path puts the task id first, so (7, 42) gives taskViewBase +
     * "/id/42/user/7.html". taskViewBase is read at call time, unlike the final constants above.
     */
    public static String buildTaskViewUrl(int userId, int taskId) {
        return new StringBuffer()
                .append(taskViewBase)
                .append("/id/")
                .append(taskId)
                .append("/user/")
                .append(userId)
                .append(".html")
                .toString();
    }

    /**
     * Rewrites a task-view URL into the mobile form by taking the ids from fixed positions. It
     * works only on URLs laid out exactly as buildTaskViewUrl makes them with the current
     * taskViewBase. Nothing is caught, so any other layout throws from the parsing below.
     */
    public static String toMobileTaskUrl(String url) {
        // Splitting taskViewBase + "/id/42/user/7.html" on "/" gives nine pieces: "http:", ""
        // (between the two slashes), the host, "task", "taskView", "id", "42", "user" and
        // "7.html". Adding or removing a segment in taskViewBase shifts these indexes.
        String[] split = url.split("/");

        // Index 6 is the task id, "42" in the example. A non-numeric piece throws
        // NumberFormatException, and a URL with fewer pieces throws
        // ArrayIndexOutOfBoundsException.
        int tid = Integer.parseInt(split[6]);

        // Index 8 holds the user id with its ".html" ending, "7.html" in the example. The first
        // dot marks where the id ends.
        String userIdName = split[8];
        int end = userIdName.indexOf(".");

        // Keeps the text before the dot, "7" in the example. Without a dot, end is -1 and
        // substring throws StringIndexOutOfBoundsException.
        int userId = Integer.parseInt(userIdName.substring(0, end));
        // Passes the ids back in user, task order, so a URL from buildTaskViewUrl(7, 42) becomes
        // buildMobileTaskUrl(7, 42).
        return buildMobileTaskUrl(userId, tid);

    }

    /**
     * Mobile-site form: the user id goes in the path and the task id in the tid query parameter,
     * so (7, 42) ends in "/indexDetail/user/7.html?tid=42". The host is fixed in the literal and
     * taken neither from host nor from taskViewBase.
     */
    public static String buildMobileTaskUrl(int userId, int taskId) {
        return new StringBuffer()
                .append("http://m.taskhub.example/index/indexDetail/user/")
                .append(userId)
                .append(".html?tid=")
                .append(taskId)
                .toString();
    }

}
