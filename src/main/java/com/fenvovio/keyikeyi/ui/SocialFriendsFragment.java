/*
 * Shows the signed-in user's friends as a list grouped under index labels, with a side letter bar
 * that jumps to a group and briefly shows the touched letter in a floating overlay. onCreateView
 * builds the views, binds the adapter to sortedFriends, registers for sticky EventBus events and
 * calls loadFriends. loadFriends shows any cached friend list at once, then requests the list from
 * the server. A successful reply re-caches it, syncs IM contacts and sessions, and rebuilds the
 * sorted list and letter index in refreshIndex. Reloads also follow FriendUpdateEvent, some login
 * events, and onResume when either preference flag is set; a handler-driven bar animates progress
 * until the first reply.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.commentlist.FriendFastSearchIndexListView;
import com.fenvovio.keyikeyi.adapter.list.FriendListAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.FriendSimpleEntity;
import com.fenvovio.keyikeyi.obj.FriendSortEntity;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithFriendSimpleList;
import com.fenvovio.keyikeyi.obj.event.FriendUpdateEvent;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMContactManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Friend;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.IndexKeyUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 社交中心的好友列表展示
 */
public class SocialFriendsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    private LinearLayout searchLayout;
    private TextView overlayText;
    private FriendListAdapter adapter;
    private ListView listView;
    /**
     * Maps each group label to the index in sortedFriends of that group's first row; refreshIndex
     * replaces it on every rebuild.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Same length as sortedFriends; only the slot at each group's first row holds the label, and
     * every other slot stays null.
     */
    private String[] letters;
    private FriendFastSearchIndexListView indexListView;
    private HideOverlayTask hideOverlayTask;
    private DataManager localCache;
    private RequestQueue requestQueue;
    private Activity activity;
    /**
     * Raw friend entities from the cache or server, kept unsorted; the search click checks whether
     * it is empty and passes it to the search screen.
     */
    private List<FriendSimpleEntity> friendList;
    /**
     * The same list object handed to the adapter in setupAdapter; refreshIndex changes it in place
     * so the adapter sees new data, so it must not be reassigned.
     */
    private List<FriendSortEntity> sortedFriends;
    private ProgressBar progressBar;
    private int progressTimeout = 10 * 1000;// 超时时间10s

    private int progressInterval = 100;// 更新进度条的时间间隔

    private int progressStep = 25;// 10s走完进度条,每次走25

    /**
     * 10000 / 100 * 25 = 2500, so the bar reaches the end after 100 ticks of 100 ms, about 10 s.
     */
    private int progressMax = progressTimeout / progressInterval * progressStep;// 最大进度

    private int progress = 0;

    private WindowManager windowManager;
    private Handler handler = new Handler();
    /**
     * Each tick adds progressStep and reposts itself after progressInterval; once progress reaches
     * progressMax it pins the bar there and stops rescheduling. For example, after 40 ticks
     * progress is 1000 of 2500.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progress = progress + progressStep;
            if (progress >= progressMax) {
                progressBar.setProgress(progressMax);
            } else {
                progressBar.setProgress(progress);
                AppLogger.info("pbprogress", "mIPregress=" + progress);
                handler.postDelayed(this, progressInterval);
            }
        }
    };

    /**
     * Needs rootView already inflated and activity already set by onAttach; it must run before
     * setupAdapter, which uses listView.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_connecting);
        progressBar.setMax(progressMax);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.lin_search_social_friend);
        TextView textSearch = (TextView) rootView.findViewById(R.id.tv_search_bar);
        textSearch.setText("搜索");

        listView = (ListView) rootView.findViewById(R.id.public_allcity_list);
        indexListView = (FriendFastSearchIndexListView) rootView.findViewById(R.id.friend_fastsearchindex_listview);
        indexListView.setOnTouchingLetterChangedListener(new LetterSelectListener());
        // Starts empty so letter touches before any data loads find no entry and do nothing.
        letterPositions = new HashMap<String, Integer>();
        hideOverlayTask = new HideOverlayTask();
        showOverlay();
    }

    /**
     * Batches uids the contact manager doesn't know into one detail request. It then removes
     * recent sessions whose type is 1 and whose peer id is not a friend uid. With an empty list no
     * request is sent and every such session is removed.
     */
    private void syncContacts(List<FriendSimpleEntity> fuids) {
        IMContactManager contactMgr = IMContactManager.instance();
        List<Integer> needRequestUids = new ArrayList<>();

        Set<Integer> fuidSet = new HashSet<>();
        for (FriendSimpleEntity entity : fuids) {
            fuidSet.add(entity.getUid());
            if (contactMgr.findContact(entity.getUid()) == null) {
                needRequestUids.add(entity.getUid());
            }
            AppLogger.error("sessionentity", "fuids添加uid=" + entity.getUid());
        }

        //需要从后台获取数据
        if (needRequestUids.size() > 0) {
            contactMgr.reqGetDetaillUsers(needRequestUids);
        }

        //好友中已经没有的用户移除会话
        IMSessionManager sessionManager = IMSessionManager.instance();
        List<RecentInfo> recentInfoList = sessionManager.getRecentListInfo();
        for (RecentInfo entity : recentInfoList) {
            if (entity.getSessionType() == 1 && !fuidSet.contains(entity.getPeerId())) {
                sessionManager.reqRemoveSession(entity);
                AppLogger.error("sessionentity", "fuids=" + fuidSet + ",要删除的recentInfo=" + entity);
            }
        }
    }


    /**
     * 加载好友数据
     */
    private void loadFriends(boolean showProgress) {
        // 从本地获取该用户的所有好友信息
        APIRequestResultWithFriendSimpleList result = localCache.getCachedObject(APIRequestResultWithFriendSimpleList.TAG, APIRequestResultWithFriendSimpleList.class);
        if (result != null) {
            friendList.clear();
            friendList.addAll(result.getData());
            // refreshIndex runs sortFriends, which removes the entries it sorts from the list it
            // is given; friendList is unaffected because addAll copied the elements.
            refreshIndex(result.getData());
        }

        // Only onCreateView passes true; reloads from events and onResume run silently.
        if (showProgress) {
            startProgress();//只在首次加载的时候出现进度条，之后则不出现，而是自动将好友列表提示进来
        }

        StringRequest  request = NetRequestUtils.requestTokenSettings(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgress();
                ToastUtils.show(activity, "网络异常");
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("socialfriend", "好友数据response=" + response);
                stopProgress();
                // A parse exception leaves resultBase null, which takes the error-toast branch.
                APIRequestResultBase resultBase = null;
                try {
                    resultBase = APIRequestResultWithFriendSimpleList.parse(response
                            .toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultBase == null) {
                    Toast.makeText(activity, "获取朋友数据异常", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing both flags stops onResume from reloading again until something sets
                    // them.
                    if (resultBase.getStatus() == 200) {
                        PreferenceUtils.getInstance(activity).putBoolean("CloseStateChanged", false);
                        PreferenceUtils.getInstance(activity).putBoolean("friend_list_changed", false);
                        ArrayList<FriendSimpleEntity> resultData = ((APIRequestResultWithFriendSimpleList)
                                resultBase).getData();// 获取朋友数据
                        if (resultData != null) {
                            friendList.clear();
                            friendList.addAll(resultData);
                            localCache.saveCache(APIRequestResultWithFriendSimpleList.TAG, resultBase);

                            //将好友信息同步到IMContactMgr和IMUnreadMsgMgr
                            syncContacts(resultData);
                            // Must come after syncContacts, because sortFriends empties resultData
                            // of every friend it files under ☆ or A–Z.
                            refreshIndex(resultData);
                        }
                    } else if (resultBase.getStatus() == 3104) {//没有任何好友
                        ToastUtils.show(activity, "您还没有添加任何好友");
                        PreferenceUtils.getInstance(activity).putBoolean("CloseStateChanged", false);
                        PreferenceUtils.getInstance(activity).putBoolean("friend_list_changed", false);
                        friendList.clear();

                        List<FriendSimpleEntity> resultData = new ArrayList<>();
                        localCache.saveCache(APIRequestResultWithFriendSimpleList.TAG, resultBase);
                        syncContacts(resultData);
                        refreshIndex(resultData);
                    } else {
                        // Any other status goes to the shared error handler and leaves the current
                        // list shown.
                        ActivityStack.getInstance().handleErrorCode(getActivity(),
                                resultBase.getStatus(), resultBase.getMsg());
                    }
                }
            }
        });
        requestQueue.add(request);
    }

    /**
     * Must run after initViews, for listView, and before loadFriends, which needs friendList,
     * localCache and requestQueue. The isRegistered check stops a second registration when
     * onCreateView runs again, because unregistering happens only in onDestroy.
     */
    private void setupAdapter() {
        requestQueue = AppContext.getRequestQueue();
        localCache = DataManager.getInstance(getActivity());
        friendList = new ArrayList<>();
        sortedFriends = new ArrayList<>();
        adapter = new FriendListAdapter(activity, sortedFriends);
        listView.setAdapter(adapter);

        if (!EventBus.getDefault().isRegistered(this)) {//判断是否已经注册了
            EventBus.getDefault().registerSticky(this);
        }
    }


    /**
     * 处理indexList
     */
    private synchronized void refreshIndex(List<FriendSimpleEntity> datas) {
        // The adapter reads sortedFriends, so the index is rebuilt to match it before
        // notifyDataSetChanged.
        sortedFriends.clear();
        sortedFriends.addAll(sortFriends(datas));

        letterPositions = new HashMap<String, Integer>();
        letters = new String[sortedFriends.size()];
        if (sortedFriends.size() > 0) {
            for (int i = 0; i < sortedFriends.size(); i++) {
                String currentStr = sortedFriends.get(i).getAlphaSort();

                // Row 0 is compared with a space, so it always starts a group. For example, labels
                // ☆,☆,A,C give positions ☆→0, A→2, C→3 and letters [☆, null, A, C].
                String previewStr = (i - 1) >= 0 ? sortedFriends.get(i - 1).getAlphaSort() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = sortedFriends.get(i).getAlphaSort();
                    letterPositions.put(name, i);
                    letters[i] = name;
                }
            }
        }
        refreshAdapter();
        // Called after every rebuild, from the cache path as well as from network replies.
        IMContactManager.instance().onLocalNetOk();
    }

    //按A---Z进行排序
    private List<FriendSortEntity> sortFriends(List<FriendSimpleEntity> datas) {
        List<FriendSortEntity> plist = new ArrayList<>();
        String[] letterStrs = new String[]{"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        for (String letterStr : letterStrs) {
            for (int i = 0; i < datas.size(); i++) {
                FriendSimpleEntity friend = datas.get(i);
                if (friend.getIs_close() > 0) {//是亲密朋友
                    plist.add(new FriendSortEntity(datas.get(i), "☆"));
                    datas.remove(i);
                    i--;

                } else {
                    String des = IndexKeyUtils.getIndexLetter(friend.getDisplayName(), "b");
                    if (letterStr.equals(des)) {
                        plist.add(new FriendSortEntity(datas.get(i), letterStr));
                        datas.remove(i);
                        i--;
                    }
                }

            }
        }
        // Only unmatched friends remain in datas at this point.
        for (int a = 0; a < datas.size(); a++) {
            plist.add(new FriendSortEntity(datas.get(a), "#"));
        }
        return plist;
    }


    private void setListeners() {
        searchLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 and 1 are the adapter's two fixed rows, so friend rows begin at 2,
                // and getFriendAt receives the raw list position.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_New_Friend.class);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_Friend_Group.class);
                    startActivity(intent);
                } else {
                    FriendSortEntity entity = adapter.getFriendAt(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_Friend_Detail_Info.class);
                    intent.putExtra("uid", entity.getUid());
                    intent.putExtra("is_friend", true);
                    startActivity(intent);
                }
            }
        });
    }


    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示右边进行选择的透明遮罩
     */
    private void showOverlay() {
        // onCreateView can run more than once, so the previous overlay is removed before a new one
        // is added; otherwise overlays would stack in the window.
        if (windowManager != null && overlayText != null) {
            windowManager.removeView(overlayText);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key input pass through the
        // overlay to the list below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                // 表示透明度
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(overlayText, lp);
    }

    /**
     * Letters with no group in letterPositions are ignored, so the list doesn't move and no
     * overlay appears.
     */
    public class LetterSelectListener implements
            FriendFastSearchIndexListView.OnTouchingLetterChangedListener {

        @Override
        public void onLetterSelected(String letter) {
            if (letterPositions.get(letter) != null) {
                // 根据字母显示到指定位置
                int positions = letterPositions.get(letter);

                // the list's rows start with the adapter's two fixed rows (新的朋友, 群组)
                listView.setSelection(positions + 2);

                // letters[positions] holds the same label as the touched letter, because
                // refreshIndex fills both structures together.
                overlayText.setText(letters[positions]);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide first means rapid touches restart the 1.5 s delay
                // instead of hiding the overlay early.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1500); // 延时隐藏
            }
        }
    }

    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        AppLogger.info("circlelife", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_search_social_friend:
                if (friendList.size() == 0) {
                    ToastUtils.show(activity, "您还未添加任何好友");
                } else {
                    Intent intent = new Intent(activity, Activity_Search_Friend.class);
                    // The cast holds because setupAdapter creates friendList as an ArrayList,
                    // which is Serializable.
                    intent.putExtra("my_friend", (Serializable) friendList);
                    activity.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.info("circlelife", "onCreateView");
        if (rootView == null) {
            AppLogger.info("circlelife", "mView == null");
        }
        // The view is inflated again on every call whatever rootView held, and the four setup
        // calls must run in this order.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_social_friends, null);
        initViews();
        setupAdapter();
        setListeners();
        loadFriends(true);

        // Inflating with a null root leaves the view without a parent, so the removal branch
        // normally does not run.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            AppLogger.info("circlelife", "parent != null,removeView");
            parent.removeView(rootView);
        } else {
            AppLogger.info("circlelife", "parent == null");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        AppLogger.error("circlelife", "onDestroy()");
        // Pairs with the sticky registration in setupAdapter.
        EventBus.getDefault().unregister(this);
        // windowManager is set only once showOverlay has run.
        if (windowManager != null) {
            windowManager.removeView(overlayText);
        }
        super.onDestroy();
    }

    /**
     * Since registration is sticky, an event posted before the fragment registered is still
     * delivered here.
     */
    public void onEventMainThread(FriendUpdateEvent event) {
        loadFriends(false);
    }

    /**
     * Only these two login states reload; any other state is ignored.
     */
    public void onEventMainThread(LoginEvent loginEnum) {
        switch (loginEnum) {
            case LOGIN_OK:
            case LOCAL_LOGIN_MSG_SERVICE:
                loadFriends(false);
                break;
        }
    }

    /**
     * 开始进度条
     */
    private synchronized void startProgress() {
        // Restarts from zero; the first tick comes one interval later.
        progress = 0;
        progressBar.setMax(progressMax);
        if (handler != null) {
            handler.postDelayed(progressRunnable, progressInterval);
        }

    }

    /**
     * 结束进度条
     */
    private synchronized void stopProgress() {
        // Works only while the bar is shown. Once it is GONE, later calls do nothing, and
        // startProgress never makes it visible again.
        if (progressBar.isShown()) {
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
            progressBar.setProgress(progressMax);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        //判断是否需要重新加载
        boolean closeState = PreferenceUtils.getInstance(activity).getBoolean("CloseStateChanged");
        boolean friendListChanged = PreferenceUtils.getInstance(activity).getBoolean("friend_list_changed");
        //获取最新的朋友列表
        if (closeState || friendListChanged) {
            loadFriends(false);
        }
        super.onResume();
    }

}
