/*
 * Searches the groups passed in the "my_groups" extra and opens the chat of the chosen group.
 * Groups are bucketed in indexMap by the mode "b" index key of group_name. Each trimmed change to
 * searchBar is looked up as a whole key, and the matching bucket is copied into filteredGroups,
 * the list GroupSearchAdapter shows. The activity itself is the click listener for the clear
 * button, which hides the button and empties the search.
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
import com.fenvovio.keyikeyi.adapter.list.GroupSearchAdapter;
import com.fenvovio.keyikeyi.obj.friend.GroupSimpleEntity;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;
import com.fenvovio.keyikeyi.tt.utils.IMUIHelper;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.IndexKeyUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Search_Group extends BaseTitleActivity implements View.OnClickListener {

    private EditText searchBar;//搜索这个录入字符串
    private ListView listView;
    private RelativeLayout helperLayout;
    private GroupSearchAdapter adapter;
    private ImageView clearButton;
    /**
     * Copied from the intent's list before buildIndex removes entries from it, so it keeps every
     * group.
     */
    private List<GroupSimpleEntity> allGroups;//保存全部
    /**
     * Refilled in place on each search because it is the list object given to GroupSearchAdapter
     * in initData.
     */
    private List<GroupSimpleEntity> filteredGroups;

    //索引好的群组
    private Map<String, List<GroupSimpleEntity>> indexMap;

    /**
     * Looks up the typed text's mode "b" index key exactly, returning that bucket itself, or null
     * when no group name has that key.
     */
    private List<GroupSimpleEntity> getGroupsByKey(String key) {
        String index = IndexKeyUtils.getIndexKey(key, "b");
        if (indexMap.containsKey(index)) {
            return indexMap.get(index);
        }
        return null;
    }

    private void initViews() {
        setCommonTitleText("搜索群组");
        searchBar = (EditText) findViewById(R.id.et_search_bar_et);
        searchBar.setHint("请输入联系人首字母或拼音或汉字");
        clearButton = (ImageView) findViewById(R.id.iv_clear_search_bar_et);
        clearButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_search_group);
        helperLayout = (RelativeLayout) findViewById(R.id.rl_helper_search_group);
    }


    //建立索引序列
    private void buildIndex(List<GroupSimpleEntity> entities) {
        // Removes an entity from entities once its key already has a bucket, stepping i back so
        // the next entity is not skipped. Afterwards entities holds only the first group seen for
        // each key, while the buckets hold all of them.
        for (int i = 0; i < entities.size(); i++) {
            GroupSimpleEntity entity = entities.get(i);
            String nameIndexKey = IndexKeyUtils.getIndexKey(entity.group_name, "b");
            //判断是否有这个key,没有新建，有加入
            if (indexMap.containsKey(nameIndexKey)) {
                List<GroupSimpleEntity> people = indexMap.get(nameIndexKey);//根据索引键，找到之前的list
                people.add(entity);
                //移除
                entities.remove(i);
                i--;
            } else {
                //新建
                List<GroupSimpleEntity> people = new ArrayList<>();
                people.add(entity);
                indexMap.put(nameIndexKey, people);
            }
        }
    }

    private void initData() {
        allGroups = new ArrayList<>();
        filteredGroups = new ArrayList<>();
        adapter = new GroupSearchAdapter(mContext, filteredGroups);
        listView.setAdapter(adapter);

        indexMap = new HashMap<>();
        Intent intent = getIntent();
        // The "my_groups" extra must be a serializable list; allGroups copies it before buildIndex
        // shortens it.
        List<GroupSimpleEntity> contacts = (List<GroupSimpleEntity>) intent.getSerializableExtra("my_groups");
        allGroups.addAll(contacts);
        buildIndex(contacts);
    }

    private void filterGroups(String search) {
        int textLength = search.length();
        filteredGroups.clear();
        // Empty text gives an empty list with no keyword, not the full group list.
        if (textLength == 0) {
            helperLayout.setVisibility(View.GONE);
            adapter.setKeyword(null);
        } else {
            helperLayout.setVisibility(View.VISIBLE);
            //必须全等
            List<GroupSimpleEntity> list = getGroupsByKey(search);
            if (list!=null) {
                filteredGroups.addAll(list);
            } else {
                showToast("暂无群组");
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

        clearButton.setOnClickListener(this);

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
                // Empty text leaves the clear button as it is, and non-empty text only ever turns
                // it on; it is hidden only by onClick, which also empties the text.
                if (TextUtils.isEmpty(search)) {
                } else {
                    if (!clearButton.isShown())
                        clearButton.setVisibility(View.VISIBLE);
                }
                filterGroups(search);
            }
        });

        //item list的时候
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开群聊
                GroupSimpleEntity friendSimpleEntity = filteredGroups.get(position);
                // position indexes filteredGroups, the adapter's list. The group id and the type
                // argument 2 build the session key of the chat that is opened.
                String sessionKey = EntityChangeEngine.getSessionKey(friendSimpleEntity.id, 2);
                IMUIHelper.openChatActivity(mContext, sessionKey);
            }
        });

    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the button before clearing, because afterTextChanged never hides it on empty
            // text; setText("") then refilters to an empty list.
            case R.id.iv_clear_search_bar_et:
                clearButton.setVisibility(View.GONE);
                searchBar.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        // initViews must come before initData, which attaches the adapter to listView, and before
        // initListeners, which wires the views it found.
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
