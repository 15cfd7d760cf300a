/*
 * Backs the chat ListView with an in-memory list of ChatMessage items and two row layouts. Type 0
 * rows show the robot avatar, the text and an optional action line; type 1 rows show the user icon
 * and the text. Messages are only appended, through addMessage, which refreshes the list. Rows are
 * recycled through view holders stored as view tags.
 */
package cn.calvito.speechbase.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.speechbase.R;
import cn.calvito.speechbase.model.ChatMessage;
import cn.calvito.tools.ConfigStore;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Grows for the life of the adapter; positions are plain list indexes, which getItemId returns
     * unchanged.
     */
    private List<ChatMessage> messages;
    private Context context;
    /**
     * Robot avatar resource, read once from ConfigStore at construction and applied to every robot
     * row.
     */
    private int iconResId;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        iconResId = (int) ConfigStore.getInstance().get("ICON_RES_ID", "Integer");
    }

    /**
     * 更新消息
     */
    public void addMessage(ChatMessage message) {
        if (messages != null) {
            messages.add(message);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values getItemViewType can return, 0 for robot and 1 for user,
        // since ListView recycles rows per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        RobotViewHolder robotHolder;
        PersonViewHolder personHolder;
        switch (type) {
            // robot message
            case 0:
                // A null convertView means there is no recycled row of this type, so the layout is
                // inflated and its views are looked up once into a holder.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_robot_chat, null);
                    robotHolder = new RobotViewHolder();
                    robotHolder.icon = convertView.findViewById(R.id.iv_robot_icon);
                    robotHolder.message = convertView.findViewById(R.id.tv_message);
                    robotHolder.divider = convertView.findViewById(R.id.iv_voice_divider);
                    robotHolder.action = convertView.findViewById(R.id.tv_action);
                    convertView.setTag(robotHolder);
                } else {
                    // ListView recycles rows per view type, so a convertView here was built by
                    // this branch and carries a RobotViewHolder tag.
                    robotHolder = (RobotViewHolder) convertView.getTag();
                }
                robotHolder.message.setText(getItem(position).getMessage());
                String action = getItem(position).getAction();
                // Visibility is set in both branches because a recycled row may still show the
                // previous message's action.
                if (!action.equals("")) {
                    robotHolder.divider.setVisibility(View.VISIBLE);
                    robotHolder.action.setVisibility(View.VISIBLE);
                    robotHolder.action.setText(action);
                } else {
                    robotHolder.divider.setVisibility(View.GONE);
                    robotHolder.action.setVisibility(View.GONE);
                }
                robotHolder.icon.setImageResource(iconResId);
                break;

            // user message
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_i_chat, null);
                    personHolder = new PersonViewHolder();
                    personHolder.icon = convertView.findViewById(R.id.iv_i_icon);
                    personHolder.message = convertView.findViewById(R.id.tv_message);
                    convertView.setTag(personHolder);
                } else {
                    personHolder = (PersonViewHolder) convertView.getTag();
                }
                personHolder.message.setText(getItem(position).getMessage());
                // User rows use the fixed bundled people icon rather than a configured one.
                personHolder.icon.setImageResource(R.drawable.ic_people_white_128px);
                break;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    static class PersonViewHolder {
        TextView message;
        ImageView icon;
    }

    static class RobotViewHolder {
        TextView message;
        CircleImageView icon;
        ImageView divider;
        TextView action;
    }
}
