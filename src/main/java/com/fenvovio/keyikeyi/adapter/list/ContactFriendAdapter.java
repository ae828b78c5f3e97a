/*
 * Lists registered users matched from the phone's contacts. Each row shows an avatar, the nickname
 * followed by the local contact name, the login name, and an add button whose label and enabled
 * state come from the entity's status code. The phone-to-name map is loaded once in the
 * constructor and looked up by login name on every bind. Enabled buttons call sendInvite on the
 * owning Activity_Add_Contact_Friend, so the adapter works only with that screen type. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.friend.ContactFriendEntity;
import com.fenvovio.keyikeyi.ui.activity.Activity_Add_Contact_Friend;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.ContactLoader;

import java.util.List;
import java.util.Map;

public class ContactFriendAdapter extends BaseListAdapter<ContactFriendEntity>
{
    //=================================================================================================
    // 构造函数和初始化
    //=================================================================================================

    public ContactFriendAdapter(Activity_Add_Contact_Friend activity, List<ContactFriendEntity> items)
    {
        super(activity, items);
        this.activity = activity;
        // The image loader is bound to the activity and reused for every row.
        imageLoader = GlideImageLoaders.with(activity);

        // The map is taken once here, so contacts edited later are not seen until a new adapter is
        // made.
        nameMap = ContactLoader.getPhoneToName();
    }

    //=================================================================================================
    // adapter 默认函数
    //=================================================================================================

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Kept final so the button listeners below can send this exact entity.
        final ContactFriendEntity entity = items.get(position);
        if (convertView == null)
        {
            convertView = View.inflate(this.context, R.layout.item_listview_add_contact_friend, null);
            holder = new ViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_add_contact_friend);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nickname_item_add_contact_friend);
            holder.telView = (TextView) convertView.findViewById(R.id.tv_tel_item_add_contact_friend);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add_item_add_contact_friend);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null nickname becomes empty text; string concatenation with null would otherwise show
        // "null".
        String nickname = entity.nickname == null ? "" : entity.nickname;
        String phoneName = nameMap.get(entity.loginname);

        // Shows the nickname followed by the local contact name in brackets when one is found,
        // looked up by login name, for example "Amy(Mom)".
        holder.nameView.setText(nickname + (phoneName == null ? "" : "(" + phoneName +")"));

        holder.telView.setText(entity.loginname == null ? "" : entity.loginname);
        // Without a face URL the row shows the default avatar, not a recycled row's face.
        if (entity.face != null)
        {
            imageLoader.loadBitmap(entity.face, holder.avatarView);
        } else
        {
            imageLoader.loadResource(R.drawable.default_iv_loading, holder.avatarView);
        }
        // Status codes 0, 3, 5 and 6 all give an enabled "添加" (add) button that sends an invite.
        // Codes 1, 2 and 4 give a disabled button labelled added, blocked or refused. Any other
        // value shows "未知状态" (unknown status) disabled.
        if (entity.status == 0)
        {
            holder.addButton.setText("添加");
            // Enabled must be set back to true here because a recycled row may have been disabled
            // for an earlier status.
            holder.addButton.setEnabled(true);

            // This replaces the listener left by the entity the recycled button showed before; in
            // the disabled branches the old listener stays attached, but a disabled button
            // delivers no clicks.
            holder.addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.sendInvite(entity);
                }
            });
        } else if (entity.status == 1)
        {
            holder.addButton.setText("已添加");
            holder.addButton.setEnabled(false);
        } else if (entity.status == 2)
        {
            holder.addButton.setText("已拉黑");
            holder.addButton.setEnabled(false);
        } else if (entity.status == 3)
        {
            holder.addButton.setText("添加");
            holder.addButton.setEnabled(true);

            holder.addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.sendInvite(entity);
                }
            });
        } else if (entity.status == 4)
        {
            holder.addButton.setText("已拒绝");
            holder.addButton.setEnabled(false);
        } else if (entity.status == 5)
        {
            holder.addButton.setText("添加");
            holder.addButton.setEnabled(true);

            holder.addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.sendInvite(entity);
                }
            });
        } else if (entity.status == 6)
        {
            holder.addButton.setText("添加");
            holder.addButton.setEnabled(true);

            holder.addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.sendInvite(entity);
                }
            });
        } else
        {
            // A status code not handled here never sends an invite.
            holder.addButton.setText("未知状态");
            holder.addButton.setEnabled(false);
        }
        return convertView;
    }

    //=================================================================================================
    // 成员变量
    //=================================================================================================

    /** 界面引用 */
    private Activity_Add_Contact_Friend activity;
    /** 图片加载 */
    private ImageLoader2 imageLoader;
    /** 电话号码和名字映射 */
    private Map<String, String> nameMap;

    //=================================================================================================
    // 内部类
    //=================================================================================================

    class ViewHolder
    {
        public CircleImageView avatarView; // 头像
        public TextView nameView; // 用户名
        public TextView telView; // 手机号
        /**
         * The label, enabled state and click listener are all set per status in getItemView.
         */
        public Button addButton;
    }

}
