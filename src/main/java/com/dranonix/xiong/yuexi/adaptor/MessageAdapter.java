/*
 * BaseAdapter for the message list, showing each MessageBean's content, its creation time and an
 * unread marker driven by isRead.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.MessageBean;

import java.util.List;

/**
 * 我的消息：内容(一行)、时间，isRead不是"1"时显示"未读"。
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> list;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are found once per inflated row and cached in the ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_message, viewGroup, false);
            holder.content = (TextView) view.findViewById(R.id.messageContent);
            holder.time = (TextView) view.findViewById(R.id.messageTime);
            holder.unread = (TextView) view.findViewById(R.id.messageUnread);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MessageBean bean = list.get(i);
        holder.content.setText(bean.getContent());
        // The time is shown as the bean's text, without reformatting.
        holder.time.setText(bean.getCreateTime());
        // Visibility is set in both directions on each bind, because a recycled row keeps whatever
        // the previous item left. isRead "1" hides the marker, while "0", null or any other value
        // shows it.
        holder.unread.setVisibility("1".equals(bean.getIsRead()) ? View.GONE : View.VISIBLE);
        return view;
    }

    class ViewHolder {
        TextView content;
        TextView time;
        TextView unread;
    }
}
