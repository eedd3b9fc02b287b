package com.example.binzhoutraffic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.ChatMsgAdapter;
import com.example.binzhoutraffic.model.MessageModel;
import com.example.binzhoutraffic.util.SysConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 客服对话：发送文字、图片，以及警民互动中的违法申诉内容
 */
@ContentView(R.layout.frag_chat)
public class ChatFragment extends BaseFragment {
    /**
     * 选图由所在Activity发起，结果经MainActivity、MessageFragment传回sendPicMessage
     */
    public static final int REQUEST_CODE_LOCAL_PIC = 3;

    @ViewInject(R.id.frag_chat_lv)
    private ListView msgLv;
    @ViewInject(R.id.frag_chat_input_edt)
    private EditText inputEdt;

    private List<MessageModel> msgList = new ArrayList<>();
    private ChatMsgAdapter chatMsgAdapter;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatMsgAdapter = new ChatMsgAdapter(msgList, mContext);
        msgLv.setAdapter(chatMsgAdapter);
    }

    @Event({R.id.frag_chat_send_btn, R.id.frag_chat_pic_btn})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.frag_chat_send_btn) {
            String content = inputEdt.getText().toString().trim();
            if (content.isEmpty()) {
                Toasters(mContext, "消息内容不能为空");
                return;
            }
            if (sendTextMessage(content)) {
                inputEdt.setText("");
            }
        } else if (id == R.id.frag_chat_pic_btn) {
            if (!SysConfig.isHuanXinLogin) {
                Toasters(mContext, "请先登录");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(intent, REQUEST_CODE_LOCAL_PIC);
        }
    }

    /**
     * 选图返回后发送图片消息
     */
    public void sendPicMessage(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOCAL_PIC || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || data.getData() == null) {
            Toasters(mContext, "找不到图片");
            return;
        }
        sendTextMessage("[图片]");
    }

    /**
     * 发送机器人菜单消息（警民互动中为违法申诉内容），内容为空时不发送
     */
    public void sendRobotMessage(String txtContent, String menuId) {
        if (TextUtils.isEmpty(txtContent)) {
            return;
        }
        sendTextMessage(txtContent);
    }

    private boolean sendTextMessage(String content) {
        if (!SysConfig.isHuanXinLogin) {
            Toasters(mContext, "请先登录");
            return false;
        }
        MessageModel model = new MessageModel();
        model.msgType = 1;
        model.msgContent = content;
        model.date = sdf.format(new Date());
        msgList.add(model);
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
            msgLv.setSelection(msgList.size() - 1);
        }
        return true;
    }
}
