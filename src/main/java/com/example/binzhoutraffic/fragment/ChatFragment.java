/*
 * Runs a text and picture chat with one peer whose id comes from the "userId" argument. Messages
 * are sent through EMChatManager with a callback. A successful send, or a message from that peer,
 * is posted to a Handler that rebuilds the whole list from the stored conversation. The listener
 * is added in onResume and removed in onPause, and the refresh on resume picks up whatever arrived
 * in between. Picture picking is started by the host activity, which must route the result to
 * sendPicMessage.
 */
package com.example.binzhoutraffic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.ChatMsgAdapter;
import com.example.binzhoutraffic.model.MessageModel;
import com.example.binzhoutraffic.util.SysConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 与参数userId（客服）的环信会话：显示会话，发送文字、图片，以及警民互动中的违法申诉内容
 */
@ContentView(R.layout.frag_chat)
public class ChatFragment extends BaseFragment implements EMMessageListener {
    /**
     * 选图由所在Activity发起，结果经MainActivity、MessageFragment传回sendPicMessage
     */
    public static final int REQUEST_CODE_LOCAL_PIC = 3;

    @ViewInject(R.id.frag_chat_lv)
    private ListView msgLv;
    @ViewInject(R.id.frag_chat_input_edt)
    private EditText inputEdt;

    /**
     * Id of the peer, used both as the recipient and to pick the conversation shown.
     */
    private String toChatUsername;
    /**
     * Shared with ChatMsgAdapter. refresh clears and refills it in place rather than replacing it,
     * so the adapter keeps seeing the same list.
     */
    private List<MessageModel> msgList = new ArrayList<>();
    private ChatMsgAdapter chatMsgAdapter;
    /**
     * Shows times to the minute: a message sent at 14:05:59 shows 14:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Bound to the looper of the thread that constructs the fragment. Posting to it moves the SDK
     * callbacks onto that thread before views are touched.
     */
    private Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments that carry "userId".
        toChatUsername = getArguments().getString("userId");
        chatMsgAdapter = new ChatMsgAdapter(msgList, mContext);
        msgLv.setAdapter(chatMsgAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().addMessageListener(this);
        // Refreshing on resume shows messages that arrived while no listener was registered.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().removeMessageListener(this);
    }

    @Event({R.id.frag_chat_send_btn, R.id.frag_chat_pic_btn})
    private void onClick(View view) {
        // Both buttons need the chat login flag. Without it, nothing is sent and no picker opens.
        if (!SysConfig.isHuanXinLogin) {
            Toasters(mContext, "请先登录");
            return;
        }
        if (view.getId() == R.id.frag_chat_send_btn) {
            String content = inputEdt.getText().toString().trim();
            if (content.isEmpty()) {
                Toasters(mContext, "消息内容不能为空");
                return;
            }
            // The field is cleared before sending; if the send fails, only a toast reports it.
            inputEdt.setText("");
            sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Started from the activity, so the result goes to the activity's onActivityResult and
            // not to this fragment's.
            getActivity().startActivityForResult(intent, REQUEST_CODE_LOCAL_PIC);
        }
    }

    /**
     * 选图返回后发送图片消息
     */
    public void sendPicMessage(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and picks without a URI, so a caller can
        // forward every result here.
        if (requestCode != REQUEST_CODE_LOCAL_PIC || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = picturePath(data.getData());
        // A path that no longer points to an existing file is reported instead of sent.
        if (path == null || !new File(path).exists()) {
            Toasters(mContext, "找不到图片");
            return;
        }
        sendMessage(EMMessage.createImageSendMessage(path, toChatUsername));
    }

    /**
     * 发送机器人菜单消息（警民互动中为违法申诉内容），内容为空时不发送
     */
    public void sendRobotMessage(String txtContent, String menuId) {
        if (!TextUtils.isEmpty(txtContent)) {
            sendMessage(EMMessage.createTxtSendMessage(txtContent, toChatUsername));
        }
    }

    private String picturePath(Uri uri) {
        // File URIs carry the path directly. Other URIs are resolved through the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns null when the query has no row. The cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback may arrive off the UI thread, so the refresh is posted to the
                // handler.
                handler.post(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                handler.post(new Runnable() {
                    public void run() {
                        Toasters(mContext, "发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** 客服发来的消息（在发送方线程上通知） */
    @Override
    public void onMessageReceived(EMMessage message) {
        // Messages from other senders are ignored here, and refresh only reads this peer's
        // conversation anyway.
        if (toChatUsername.equals(message.getFrom())) {
            handler.post(new Runnable() {
                public void run() {
                    refresh();
                }
            });
        }
    }

    /** 按会话重建列表：自己发出的msgType为1，收到的为0，图片显示为[图片] */
    private void refresh() {
        // Guards against calls that arrive before onViewCreated has built the adapter.
        if (chatMsgAdapter == null) {
            return;
        }
        msgList.clear();
        for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
            MessageModel model = new MessageModel();
            // A message the user sent becomes msgType 1 and a received one becomes 0. Any non-text
            // message shows as [图片].
            model.msgType = message.direct() == EMMessage.Direct.SEND ? 1 : 0;
            model.msgContent = message.getType() == EMMessage.Type.TXT ? message.getContent() : "[图片]";
            model.date = sdf.format(new Date(message.getMsgTime()));
            msgList.add(model);
        }
        chatMsgAdapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is last in the conversation list.
        msgLv.setSelection(msgList.size() - 1);
    }
}
