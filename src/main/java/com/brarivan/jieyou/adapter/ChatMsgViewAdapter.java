/*
 * Chat list adapter that shows received messages with the left-hand row layout and sent messages
 * with the right-hand one, based on each entity's msgType. Two view types are declared, so
 * ListView only reuses a row for a message of the same side. Each row's time, name, text and
 * avatar are set on every call.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.ChatMsgEntity;

import java.util.List;

/**
 * 聊天列表：左边是收到的消息，右边是自己发送的消息
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	// 收到的消息
	private static final int TYPE_COM = 0;
	// 发送的消息
	private static final int TYPE_TO = 1;

	private List<ChatMsgEntity> data;
	private LayoutInflater inflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A true msgType (received) gives TYPE_COM and the left layout; getView makes the same
		// choice, so the two must stay in step.
		return data.get(position).getMsgType() ? TYPE_COM : TYPE_TO;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns; a larger value
		// returned there would break row recycling.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = data.get(position);
		if (convertView == null) {
			// Inflating only when no row is recycled works because the view types keep left and
			// right rows in separate recycle pools.
			convertView = inflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.tv_username)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getMessage());
		((SimpleDraweeView) convertView.findViewById(R.id.iv_userhead)).setImageURI(Uri.parse(entity.getIcon() == null ? "" : entity.getIcon()));
		return convertView;
	}
}
