/*
 * Lists the user's friend groups in swipeable rows, each showing the group name and a composite
 * avatar built from the members' avatar ids. The swipe menu asks the owning Activity_Friend_Group
 * to confirm deleting the group at that position, so the removal itself is left to the activity.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.friend.GroupSimpleEntity;
import com.fenvovio.keyikeyi.tt.ui.widget.IMGroupAvatar;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Group;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.witcherview.SwipeLayout;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.net.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseListAdapter<GroupSimpleEntity>{
	private Activity_Friend_Group activity;
	public GroupAdapter(Activity_Friend_Group context,List<GroupSimpleEntity> items) {
		super(context, items);
		this.activity = context;
	}
	
	class ViewHolder
	{
		public IMGroupAvatar avatarView;  //头像
		public TextView nameView; //姓名
		public SwipeLayout swipeLayout;
	}


	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		
		final GroupSimpleEntity entity = items.get(position);
		// Logs every bind with its position and entity, so it runs once for each row shown while
		// scrolling.
		AppLogger.info("friendgroup", "position="+position+",entity="+entity);
		
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.item_listview_friend_group, null);
			
			holder.avatarView = (IMGroupAvatar) convertView.findViewById(R.id.iv_avatar_item_group);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_group);
			holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item_friend_group);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(entity.group_name==null?"":entity.group_name);
		
		new ImageLoader(AppContext.getRequestQueue(), BitmapCache.getInstance());
		
        String file_id = entity.face;
		// Both avatar settings are applied on every bind because the avatar view may be recycled
		// from another group.
		holder.avatarView.setAvatarUrlAppend("_32x32.jpg");
		holder.avatarView.setChildCorner(3);
		
		List<String> avatarList = entity.avatarList;
		if(avatarList != null && avatarList.size()>0){
			// A copy is passed so the view does not hold the entity's own list.
			List<String> avatarIdList = new ArrayList<String>(avatarList);
			holder.avatarView.setAvatarUrls(avatarIdList);
		}else {
			// With no member avatars the view still gets a list of one empty id rather than an
			// empty list.
			List<String> avatarIdList = new ArrayList<String>();
			avatarIdList.add("");
			holder.avatarView.setAvatarUrls(avatarIdList);
		}
		
		//set swipe
        holder.swipeLayout.setSwipeEnabled(true);
		// Set again on every bind so the menu reports the position this row shows now.
		holder.swipeLayout.findViewById(R.id.ll_menu_item_friend_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.confirmDeleteGroup(position);
			}
		});
		return convertView;
	}

}
