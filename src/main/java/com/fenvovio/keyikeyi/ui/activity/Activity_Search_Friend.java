/*
 * Lets the user find a friend in a list handed in by the caller and open that friend's detail
 * screen. On creation, initData copies the serialized "my_friend" list into allFriends. It then
 * groups the entries into indexMap by the index key that IndexKeyUtils derives from each display
 * name in mode "b". Each text change in searchBar is trimmed and looked up as a whole key in
 * indexMap, and the matching bucket is copied into filteredFriends, the list the adapter shows.
 * When the detail screen returns a deleted friend, that uid is dropped from filteredFriends and
 * from every bucket, so later searches no longer find it.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.FriendSearchAdapter;
import com.fenvovio.keyikeyi.obj.FriendSimpleEntity;
import com.fenvovio.keyikeyi.obj.Friend_Introduce_Info;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.IndexKeyUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索好友的功能一般是
 * 1/顶部输入框
 * 2/底部是列表
 * 3/根据输入框的字，进行筛选删选
 * 4/选择之后，启动一个firendDetail
 * 并没有用到listview过滤
 */
public class Activity_Search_Friend extends BaseTitleActivity {

    private EditText searchBar;//搜索这个录入字符串
    private ListView listView;
    private RelativeLayout helperLayout;
    private FriendSearchAdapter adapter;
    private ImageView clearButton;
    /**
     * Filled from the intent's list before buildIndex removes entries from that list, so it keeps
     * every friend, including the ones buildIndex takes out.
     */
    private List<FriendSimpleEntity> allFriends;//保存全部
    /**
     * Cleared and refilled in place rather than replaced, because this is the list object handed
     * to FriendSearchAdapter in initData.
     */
    private List<FriendSimpleEntity> filteredFriends;

    //索引好的联系人
    private Map<String, List<FriendSimpleEntity>> indexMap;

    /**
     * Computes the typed text's index key with the same "b" mode that buildIndex uses, so a hit
     * needs the whole key to equal a stored key. The bucket list itself is returned, not a copy;
     * null means no name produced that key.
     */
    private List<FriendSimpleEntity> getFriendsByKey(String key) {
        String index = IndexKeyUtils.getIndexKey(key, "b");
        if (indexMap.containsKey(index)) {
            return indexMap.get(index);
        }
        return null;
    }

    private void initViews() {
        setCommonTitleText("搜索好友");
        searchBar = (EditText) findViewById(R.id.et_search_bar_et);
        searchBar.setHint("请输入联系人首字母或拼音或汉字");
        clearButton = (ImageView) findViewById(R.id.iv_clear_search_bar_et);
        clearButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_search_friend);
        helperLayout = (RelativeLayout) findViewById(R.id.rl_helper_search_friend);
    }

    //从筛选列表中删除该好友
    private void removeFriendByUid(int uid) {
        // Only the first entry with this uid is removed from the list on screen. Entries with this
        // uid are also removed from the index buckets.
        for (int i = 0; i < filteredFriends.size(); i++) {
            if (filteredFriends.get(i).getUid() == uid) {
                filteredFriends.remove(i);
                break;
            }
        }
        // Scans every bucket, not only the one for the friend's name key, since only the uid is
        // known here.
        for (List<FriendSimpleEntity> people : indexMap.values()) {
            for (int i = 0; i < people.size(); i++) {
                if (people.get(i).getUid() == uid) {
                    people.remove(i);
                    // Steps back after a removal so the element shifted into slot i is checked
                    // too. For example, with uids [5,5] and target 5, removing index 0 moves the
                    // second 5 to index 0, and i-- makes the next pass look at it.
                    i--;
                }
            }
        }
        refreshAdapter();
    }


    //建立索引序列
    private void buildIndex(List<FriendSimpleEntity> entities) {
        // Walks the list while removing from it: when a name key already has a bucket, the entity
        // joins that bucket and is taken out of entities, and i-- keeps the next element from
        // being skipped. For example, names A, B, A2 where A and A2 share a key give buckets
        // kA:[A,A2] and kB:[B], and leave entities as [A,B].
        for (int i = 0; i < entities.size(); i++) {
            FriendSimpleEntity entity = entities.get(i);
            String nameIndexKey = IndexKeyUtils.getIndexKey(entity.getDisplayName(), "b");
            //判断是否有这个key,没有新建，有加入
            if (indexMap.containsKey(nameIndexKey)) {
                List<FriendSimpleEntity> people = indexMap.get(nameIndexKey);//根据索引键，找到之前的list
                people.add(entity);
                //移除
                entities.remove(i);
                i--;
            } else {
                //新建
                List<FriendSimpleEntity> people = new ArrayList<>();
                people.add(entity);
                indexMap.put(nameIndexKey, people);
            }
        }
    }

    private void initData() {
        allFriends = new ArrayList<>();
        filteredFriends = new ArrayList<>();
        // The adapter gets filteredFriends itself, so it starts empty and shows whatever
        // filterFriends later puts into that list.
        adapter = new FriendSearchAdapter(mContext, filteredFriends);
        listView.setAdapter(adapter);

        indexMap = new HashMap<>();
        Intent intent = getIntent();
        // The caller must supply "my_friend" as a serializable list, which is cast unchecked;
        // buildIndex shortens this list, which is why allFriends copies it first.
        List<FriendSimpleEntity> contacts = (List<FriendSimpleEntity>) intent.getSerializableExtra("my_friend");
        allFriends.addAll(contacts);
        buildIndex(contacts);
    }

    private void filterFriends(String search) {
        // search arrives already trimmed from afterTextChanged. An empty string hides the helper
        // layout, clears the keyword and leaves the list empty, rather than showing every friend.
        int textLength = search.length();
        filteredFriends.clear();
        if (textLength == 0) {
            helperLayout.setVisibility(View.GONE);
            adapter.setKeyword(null);
        } else {
            helperLayout.setVisibility(View.VISIBLE);
            //必须全等
            List<FriendSimpleEntity> list = getFriendsByKey(search);
            // No bucket for the key means no friend's name key equals it, so the list stays empty
            // and a toast reports that there are no friends.
            if (list!=null) {
                // Copies the bucket's entries, so the next clear() of filteredFriends leaves the
                // bucket intact.
                filteredFriends.addAll(list);
            } else {
                showToast("暂无好友");
            }
            adapter.setKeyword(search);
        }

        refreshAdapter();
    }

    private void initListeners() {
        setCommonTitleLeftTextListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCommonTitleRightIvListener(null);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this button and empties
                // the list through filterFriends.
                searchBar.setText("");
            }
        });

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                if (TextUtils.isEmpty(search)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                filterFriends(search);
            }
        });

        //item list的时候
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到他的好友详情
                FriendSimpleEntity friendSimpleEntity = filteredFriends.get(position);
                // position indexes filteredFriends because that is the adapter's list; is_friend
                // is sent as true for every entry.
                Intent intent = new Intent(mContext, Activity_Friend_Detail_Info.class);
                intent.putExtra("uid", friendSimpleEntity.getUid());
                intent.putExtra("is_friend", true);
                // Started for a result so that a deletion on the detail screen comes back to
                // onActivityResult; the request code 11 is not checked there.
                mContext.startActivityForResult(intent, 11);
            }
        });

    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result data is read as carrying a "deleted_friend" Friend_Introduce_Info
        // whose fuid is removed from the list and the index.
        if (data != null) {
            Friend_Introduce_Info deleted = (Friend_Introduce_Info) data.getSerializableExtra("deleted_friend");
            int del_uid = deleted.getFuid();
            removeFriendByUid(del_uid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        // initViews must run first because initData attaches the adapter to listView, and
        // initListeners needs clearButton, searchBar and listView already found.
        initViews();
        initData();
        initListeners();
    }


    @Override
    public void onResume() {

        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        boolean isChanged = preferenceUtils.getBoolean("friend_list_changed");
        if (isChanged) {
        }

        super.onResume();
    }

}
