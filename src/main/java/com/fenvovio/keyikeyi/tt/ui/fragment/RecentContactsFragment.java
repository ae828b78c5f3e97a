package com.fenvovio.keyikeyi.tt.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.DB.sp.ConfigurationSp;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.GroupEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UserInfoEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMGroupManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.tt.ui.adapter.RecentContactsAdapter;
import com.fenvovio.keyikeyi.tt.utils.IMUIHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 消息页的最近会话列表: 会话列表取到后显示, 随会话、未读、联系人和群的变化刷新; 点击打开聊天, 长按可删除、
 * 置顶会话, 群会话还可屏蔽 (消息免打扰)
 */
public class RecentContactsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private RecentContactsAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tt_fragment_recent_contacts, container, false);
        emptyView = view.findViewById(R.id.tt_recent_empty);
        ListView listView = (ListView) view.findViewById(R.id.tt_recent_list);
        adapter = new RecentContactsAdapter(getActivity(), new ArrayList<RecentInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        EventBus.getDefault().register(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refresh() {
        IMSessionManager sessionManager = IMSessionManager.instance();
        if (sessionManager.isSessionListReady()) {
            adapter.setData(sessionManager.getRecentListInfo());
        }
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentInfo info = adapter.getItem(position);
        if (info != null) {
            IMUIHelper.openChatActivity(getActivity(), info.getSessionKey());
        }
    }

    /** The session's menu: 0 delete, 1 pin or unpin, and for a group 2 shield or unshield. */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final RecentInfo info = adapter.getItem(position);
        if (info == null) {
            return false;
        }
        final boolean top = ConfigurationSp.instance().isTopSession(info.getSessionKey());
        String[] items = {getString(R.string.delete_session), getString(top ? R.string.cancel_top_message : R.string.top_message),
                getString(info.isForbidden() ? R.string.cancel_forbid_group_message : R.string.forbid_group_message)};
        new AlertDialog.Builder(getActivity()).setTitle(info.getName())
                .setItems(info.getSessionType() == 2 ? items : new String[]{items[0], items[1]}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            IMSessionManager.instance().reqRemoveSession(info);
                        } else if (which == 1) {
                            ConfigurationSp.instance().setSessionTop(info.getSessionKey(), !top);
                        } else {
                            IMGroupManager.instance().reqShieldGroup(info.getPeerId(), info.isForbidden() ? 0 : 1);
                        }
                    }
                }).show();
        return true;
    }

    public void onEventMainThread(SessionEvent event) {
        refresh();
    }

    public void onEventMainThread(UnreadEvent event) {
        refresh();
    }

    public void onEventMainThread(GroupEvent event) {
        refresh();
    }

    public void onEventMainThread(UserInfoEvent event) {
        refresh();
    }
}
