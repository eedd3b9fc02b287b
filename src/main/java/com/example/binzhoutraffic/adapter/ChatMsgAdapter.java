/*
 * Renders a chat history in which each row layout holds both a sent bubble and a received bubble,
 * and getView shows just one of them, chosen by the message type. Rows are recycled through a
 * ViewHolder kept in the view tag, so the views of both bubbles are looked up once per inflated
 * row.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.MessageModel;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Message list held by reference; its size and order decide which rows are shown.
     */
    private List<MessageModel> msgSrc;


    public ChatMsgAdapter(List<MessageModel> dataSrc, Context con) {

        msgSrc = dataSrc;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {

        return msgSrc.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {//第一次加载的时候
            view = inflater.inflate(R.layout.item_chat, null);
            viewHolder = new ViewHolder();
            viewHolder.sendLL = (LinearLayout) view.findViewById(R.id.item_chat_sending_ll);
            viewHolder.sendDateTv = (TextView) view.findViewById(R.id.item_chat_sending_date);
            viewHolder.sendMsgTv = (TextView) view.findViewById(R.id.item_chat_sending_msg);
            viewHolder.receiveLL = (LinearLayout) view.findViewById(R.id.item_chat_receiving_ll);
            viewHolder.receiveDateTv = (TextView) view.findViewById(R.id.item_chat_receiving_date);
            viewHolder.receiveMsgTv = (TextView) view.findViewById(R.id.item_chat_receiving_msg);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // msgType 1 selects the sent bubble; any other value, such as 0 or 2, falls through to the
        // received bubble.
        MessageModel model = msgSrc.get(i);

        if (model.msgType == 1) {//说明是发送出去的内容
            // Both visibilities are set on every bind because a recycled row may last have shown
            // the other bubble.
            viewHolder.receiveLL.setVisibility(View.GONE);
            viewHolder.sendLL.setVisibility(View.VISIBLE);
            viewHolder.sendDateTv.setText(model.date);
            viewHolder.sendMsgTv.setText(model.msgContent);
        } else {//说明是接受到的内容
            // For the same reason, the sent bubble is hidden in case this recycled row last showed
            // an outgoing message.
            viewHolder.sendLL.setVisibility(View.GONE);
            viewHolder.receiveLL.setVisibility(View.VISIBLE);

            viewHolder.receiveDateTv.setText(model.date);
            viewHolder.receiveMsgTv.setText(model.msgContent);
        }
        return view;
    }

    class ViewHolder {
        LinearLayout sendLL;
        TextView sendDateTv;
        TextView sendMsgTv;

        LinearLayout receiveLL;
        TextView receiveDateTv;
        TextView receiveMsgTv;
    }
}
