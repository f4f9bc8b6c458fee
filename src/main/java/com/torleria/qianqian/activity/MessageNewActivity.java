/*
 * Runs one private chat screen between the current user and one other user about a single tag,
 * with RongIMClient for delivery and a local message DAO for history and per-conversation state.
 * onResume picks the conversation from the launching intent, loads or creates the SystemController
 * row keyed by start id, receive id, tag id and first time, and reloads stored messages into the
 * adapter. Text, image, exchange and end-chat messages are each built by copying participant and
 * tag fields from currentMessage before sending. Rewards go through a signed request whose
 * LiveData result stores a local record and then sends a notice. Incoming messages arrive through
 * EventBus on the main thread.
 */
package com.torleria.qianqian.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.fragment.UsePermissionFragment;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.ChatManager;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.GlideEngine;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyDialog;
import com.torleria.qianqian.utils.MyPopupWindow;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.AlbumSelectNewListener;
import app.im.callback.RecoverChatSendCallback;
import app.im.callback.ImageSendCallback;
import app.im.callback.RewardSendCallback;
import app.im.callback.WxExchangeListener;
import app.chat.adapter.ChatMessageAdapter;
import app.viewmodel.ImageUploadViewModel;
import app.viewmodel.SignedRequestViewModel;
import app.viewmodel.StringValueViewModel;
import app.viewmodel.RedPacketViewModel;
import app.viewmodel.ReportViewModel;
import app.util.text.StringHelper;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageNewActivity extends ActivityStackBaseActivity {
    public TextView nicknameView, tagView, priceView;
    public Button homeButton;
    public LinearLayout rewardLayout, endChatLayout, exchangeWxLayout;
    public ImageView pickImageButton;

    /**
     * selfUser is reloaded from MMKV on every resume; targetUser is filled only from the "user"
     * extra and is a blank User when the chat is opened from a stored message.
     */
    public User selfUser, targetUser;
    public RecyclerView messageList;
    public ChatMessageAdapter messageAdapter;
    public TextView sendView;
    public EditText inputEdit;
    /**
     * Backing list shared with messageAdapter; each append below is followed by notifyItemInserted
     * on the last index so the adapter stays in step with it.
     */
    public List<CustomMessage> messages = new ArrayList<>();
    /**
     * Set only in onResume when a new SystemController is created; outgoing messages use it as
     * their first time whenever currentMessage carries none.
     */
    public String firstTime;
    public ImageUploadViewModel imageUploadViewModel;
    public SignedRequestViewModel signedRequestViewModel;

    /**
     * Template for every outgoing message: its start and receive ids, names, avatars and tag
     * fields are copied onto each new CustomMessage. onResume rebuilds it, and getMessage replaces
     * it with each matching incoming message.
     */
    public CustomMessage currentMessage;
    public String imagePath, extra;
    public ImageView reportButton;
    public boolean flag;
    /**
     * Own exchange number, read from selfUser on resume and overwritten by the dialog input; a
     * null or empty value makes sendExchangeWx open the input dialog instead of sending.
     */
    public String wxNumber;
    public MyDialog wxDialog;
    public StringValueViewModel wxViewModel;
    public boolean firstSend, restartChat;
    public RedPacketViewModel redPacketViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        EventBus.getDefault().register(this);
        // Each view model is built directly by the application factory's create, so each is a new
        // instance held only by this activity's fields and not kept in a ViewModelStore across
        // recreation.
        imageUploadViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(ImageUploadViewModel.class);
        signedRequestViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(SignedRequestViewModel.class);//进行打赏请求
        wxViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(StringValueViewModel.class);//交换微信
        redPacketViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(RedPacketViewModel.class);
        // Fires with the server reply to updateWechat sent from the input dialog; wxNumber already
        // holds the entered value by then.
        wxViewModel.getValue().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                String obj = (String) o;
                // Only an "OK" reply copies the new number onto the stored user; any other
                // reply leaves it unchanged.
                if(obj.equals("OK")){
                    selfUser.setWxhao(wxNumber);
                    // Saving the updated user means the next onResume, which reads selfUser and
                    // wxNumber back from MMKV, keeps the new number.
                    MMKVManger.getInstance().saveUserInfo(GSONUtils.toGSON(selfUser));
                }
            }
        });
        // Receives the uploaded image address produced by uploadImage (called from sendOrPrompt)
        // and sends it as an image message to the other party.
        imageUploadViewModel.getImageSrc().observe(this, new Observer() {//选取图片成功
            @Override
            public void onChanged(Object o) {
                String src = (String) o;
                imagePath = src;
                //发送
                Message msg = new Message();
                CustomMessage customMessage = CustomMessage.obtain();
                msg.setConversationType(Conversation.ConversationType.PRIVATE);
                // The target is whichever party is not the current user: as starter the message
                // goes to the receive id, otherwise to the start id. The start and receive fields
                // themselves are copied unchanged, so both sides keep the same conversation key.
                if (MMKVManger.getInstance().getUserId().toString().equals(currentMessage.getMsgStartId())) {
                    msg.setTargetId(currentMessage.getMsgReceiveId());
                    customMessage.setReceiveId(currentMessage.getMsgReceiveId());
                } else {
                    msg.setTargetId(currentMessage.getMsgStartId());
                    customMessage.setReceiveId(currentMessage.getMsgStartId());
                }
                customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
                customMessage.setMsgTag(currentMessage.getMsgTag());
                customMessage.setMsgTageId(currentMessage.getMsgTageId());
                customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
                customMessage.setMsgTagJiage(currentMessage.getMsgTagJiage());
                customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
                // A chat opened from the "user" extra has no first time on currentMessage, so the
                // firstTime created with its SystemController is used; this keeps the message's
                // first time equal to the one in the controller key.
                if (currentMessage.getMsgFirstTime() != null) {
                    customMessage.setMsgFirstTime(currentMessage.getMsgFirstTime());
                } else {
                    customMessage.setMsgFirstTime(firstTime);
                }
                // The id is the builder from StringHelper.restartStarter followed by start id,
                // receive id, tag id and the current time string; for start 12, receive 34 and tag
                // 5 the tail is 12345 followed by the time.
                customMessage.setMsgId(StringHelper.restartStarter(customMessage, "0").append(currentMessage.getMsgStartId())
                        .append(currentMessage.getMsgReceiveId()).append(currentMessage.getMsgTageId()).append(DateTimeUtils.fromLongToString(new Date().getTime())).toString());
                customMessage.setMsgReceiveId(currentMessage.getMsgReceiveId());
                customMessage.setMsgReceiverAvatar(currentMessage.getMsgReceiverAvatar());
                customMessage.setMsgReceiverName(currentMessage.getMsgReceiverName());
                customMessage.setMsgStartId(currentMessage.getMsgStartId());
                customMessage.setMsgStartName(currentMessage.getMsgStartName());
                customMessage.setMsgStartAvatar(currentMessage.getMsgStartAvatar());
                customMessage.setMsgType(CustomMessage.CustomMessageType.image.toString());
                customMessage.setMsgRst("1");
                customMessage.setMsgSystem("0");
                customMessage.setMsgContent(imagePath);
                msg.setContent(customMessage);
                // RongIMClient takes the message, push content, push data and a callback; here the
                // image address fills both push fields and ImageSendCallback handles the outcome.
                RongIMClient.getInstance().sendMessage(msg, imagePath, imagePath, new ImageSendCallback(MessageNewActivity.this));
            }
        });

        sendView = findViewById(R.id.send);
        nicknameView = findViewById(R.id.nickname);
        tagView = findViewById(R.id.tag);
        priceView = findViewById(R.id.price);
        messageList = findViewById(R.id.message_list);

        pickImageButton = findViewById(R.id.pick_image);
        inputEdit = findViewById(R.id.input);
        sendView.setOnClickListener(this::onSendClick);
        pickImageButton.setOnClickListener(this::onPickImageClick);
        homeButton = findViewById(R.id.home);
        rewardLayout = findViewById(R.id.reward);

        rewardLayout.setOnClickListener(this::showRewardDialog);
        /*打赏成功*/
        if (signedRequestViewModel.signedResult == null) {
            signedRequestViewModel.signedResult = new MutableLiveData<>();
        }
        signedRequestViewModel.signedResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // True means the signed reward request succeeded: the local reward record is
                // stored and shown first, then the notice is sent to the other side. False shows a
                // failure toast and nothing is recorded.
                boolean obj = (boolean) o;
                if (obj) {
                    sendReward(MessageNewActivity.this);
                    sendRewardMessage();
                } else {
                    ToastUtils.showToast(MessageNewActivity.this, "打赏失败，请稍后重试");
                }
            }
        });
        endChatLayout = findViewById(R.id.endchat);
        endChatLayout.setOnClickListener(this::showEndChatDialog);

        // Home opens CoreActivity and finishes this screen, which leads to onDestroy unregistering
        // the EventBus subscriber.
        homeButton.setOnClickListener(view -> {
            startActivity(new Intent(MessageNewActivity.this, CoreActivity.class));
            finish();
        });
        exchangeWxLayout = findViewById(R.id.exchangeWx);
        // Uses systemController, which onResume assigns before any click on this screen can
        // arrive.
        exchangeWxLayout.setOnClickListener(view -> {
            // Once a chat has ended only the starter may act; the starter's action reopens the
            // chat by clearing the reward and end flags in memory and in the DAO row keyed by the
            // controller's msgId.
            if (systemController.getEndChat() == 1 && !StringHelper.getUserIdString().equals(currentMessage.getMsgStartId())) {
                ToastUtils.showToast(MessageNewActivity.this, "聊天结束,请等待他人再发起聊天");
                return;
            }
            if (systemController.getEndChat() == 1) {
                systemController.setReward(0);
                systemController.setEndChat(0);
                AppDataBase.getInstance(getApplication()).getMessageDao().rewardOff(systemController.getMsgId());
                AppDataBase.getInstance(getApplication()).getMessageDao().endChatOff(systemController.getMsgId());
            }
            // The exchange request can be sent once per session; the flag is cleared again only by
            // ending the chat, by a reward that reopens it, or by a failed send.
            if (systemController.getExchangeWX() == 0 || wxNumber == null || wxNumber.length() == 0) {
                systemController.setExchangeWX(1);
                AppDataBase.getInstance(getApplication()).getMessageDao().exchangeWxOn(systemController.getMsgId());
                sendExchangeWx();
            } else {
                ToastUtils.showToast(MessageNewActivity.this, "您已经点击过了哦");
            }
        });
        // The adapter gets separate right and left item layouts; WxExchangeListener receives
        // exchange actions raised from message items.
        messageAdapter = new ChatMessageAdapter(this, messages, R.layout.item_right_message,
                R.layout.item_left_message);
        messageAdapter.listener = new WxExchangeListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);

        reportButton = findViewById(R.id.report);
        reportButton.setOnClickListener(this::showReportPopup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in onCreate so no further events reach this activity;
        // ChatManager.clear pairs with the saveNowChat call made in onResume.
        EventBus.getDefault().unregister(MessageNewActivity.this);
        ChatManager.getInstance().clear();
    }

    /**
     * Per-conversation flags (endChat, reward, exchangeWX, dealWx, isComment). Changes to them are
     * written through DAO calls keyed by a conversation id, so the state survives leaving and
     * reopening the chat; it is assigned in onResume and reloaded in getMessage.
     */
    public SystemController systemController;

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, which picks up a number saved earlier by the exchange observer.
        selfUser = GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class);
        wxNumber=selfUser.getWxhao();
        // Two entry paths: a "user" extra opens a chat about the target's first tag with the
        // current user as starter; otherwise the "data" parcelable reopens an existing
        // conversation.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getSerializable("user") != null) {//用户进入
            targetUser = (User) bundle.getSerializable("user");
            // Only tag 0 is used, for the target id, name, price and the conversation fields, so
            // the tag list must not be empty.
            targetUser.setId(targetUser.getTags().get(0).getUser_id());
            nicknameView.setText(targetUser.getNickname());
            tagView.setText(targetUser.getTags().get(0).getTag());
            priceView.setText(targetUser.getTags().get(0).getPrice().toString() + "两");
            currentMessage = new CustomMessage();
            currentMessage.setMsgStartId(selfUser.getId().toString());
            currentMessage.setMsgStartName(selfUser.getNickname());
            currentMessage.setMsgStartAvatar(selfUser.getImage());
            currentMessage.setMsgReceiveId(targetUser.getId().toString());
            currentMessage.setMsgReceiverName(targetUser.getNickname());
            currentMessage.setMsgReceiverAvatar(targetUser.getImage());
            currentMessage.setMsgTageId(targetUser.getTags().get(0).getId().toString());
            currentMessage.setMsgTag(targetUser.getTags().get(0).getTag());
            currentMessage.setMsgTagJiage(targetUser.getTags().get(0).getPrice().toString());
            currentMessage.setMsgTagSuperId(targetUser.getTags().get(0).getTaglibrary_id().toString());
        } else {
            //点击已存在过的消息进入
            currentMessage = bundle.getParcelable("data");
            // A blank target; the rest of the code reads the other party from currentMessage.
            targetUser = new User();
            // The starter sees both reward and end-chat controls; the receiver sees end-chat only,
            // with reward hidden.
            if (currentMessage.getMsgStartId().equals(MMKVManger.getInstance().getUserId().toString())) {
                nicknameView.setText(currentMessage.getMsgReceiverName());
                rewardLayout.setVisibility(View.VISIBLE);
                endChatLayout.setVisibility(View.VISIBLE);
                priceView.setText(currentMessage.getMsgTagJiage() + "两");
            } else {
                nicknameView.setText(currentMessage.getMsgStartName());
                endChatLayout.setVisibility(View.VISIBLE);
                rewardLayout.setVisibility(View.GONE);
            }
            tagView.setText(currentMessage.getMsgTag());
            // Key is start id + receive id + tag id + first time with no separators; ids 12, 34, 5
            // and time T give "12345T".
            systemController = AppDataBase.getInstance(getApplicationContext()).getMessageDao().getSystemController(currentMessage.getMsgStartId() + currentMessage.getMsgReceiveId() + currentMessage.getMsgTageId() +
                    currentMessage.getMsgFirstTime());
        }
        // Records the tag, start and receive ids in the same order that getMessage later passes to
        // isNeedPostEvent.
        ChatManager.getInstance().saveNowChat(currentMessage.getMsgTageId(), currentMessage.getMsgStartId(), currentMessage.getMsgReceiveId());
        // When no controller is held, a new one is keyed with the current time as first time and
        // inserted; firstTime keeps that time for the outgoing messages built below.
        if (systemController == null) {//产生新的SystemController
            systemController = new SystemController();
            firstTime = DateTimeUtils.fromLongToString(new Date().getTime());
            systemController.setMsgId(currentMessage.getMsgStartId() + currentMessage.getMsgReceiveId() + currentMessage.getMsgTageId() + firstTime);
            AppDataBase.getInstance(getApplicationContext()).getMessageDao().insertSystemController(systemController);
        }
        // The list is rebuilt from the DAO on every resume, queried by start id, receive id and
        // tag id only, so messages from every session under this tag are shown together.
        messages.clear();
        List<CustomMessage> customMessages = AppDataBase.getInstance(getApplication()).getMessageDao().getCustomMessages(currentMessage.getMsgStartId(),
                currentMessage.getMsgReceiveId(), currentMessage.getMsgTageId());
        messages.addAll(customMessages);
        messageAdapter.notifyDataSetChanged();
        // Keeps the newest message in view after the reload.
        messageList.scrollToPosition(messages.size() - 1);
        // With history present, the controller is reloaded by the key ending in the last stored
        // message's first time, so state follows the most recent session under this tag.
        if (customMessages.size() > 0) {
            systemController = AppDataBase.getInstance(getApplication()).getMessageDao().getSystemController(currentMessage.getMsgStartId() +
                    currentMessage.getMsgReceiveId() + currentMessage.getMsgTageId() + customMessages.get(customMessages.size() - 1).getMsgFirstTime());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAGTAGTAG", "requestCode" + requestCode + "resultCode" + resultCode);
        // Request code and result code both equal to 10 mark the conversation as commented, in
        // memory only.
        if (requestCode == 10 && resultCode == 10) {
            systemController.setIsComment(1);
        }
    }

    /**
     * Sends the own number as a changWx message when one is known; otherwise asks for it through
     * showWxDialog, whose confirm calls back into this method.
     */
    public final void sendExchangeWx() {
        if (wxNumber!=null&&wxNumber.length()>0){
            Message msg = new Message();
            CustomMessage customMessage = CustomMessage.obtain();
            msg.setConversationType(Conversation.ConversationType.PRIVATE);
            customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
            customMessage.setMsgContent(wxNumber);
            if (MMKVManger.getInstance().getUserId().toString().equals(currentMessage.getMsgStartId())) {//我发启人
                msg.setTargetId(currentMessage.getMsgReceiveId());
                customMessage.setReceiveId(currentMessage.getMsgReceiveId());
            } else {//我接受人
                msg.setTargetId(currentMessage.getMsgStartId());
                customMessage.setReceiveId(currentMessage.getMsgStartId());
            }
            customMessage.setMsgTag(currentMessage.getMsgTag());
            customMessage.setMsgTageId(currentMessage.getMsgTageId());
            customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
            customMessage.setMsgTagJiage(currentMessage.getMsgTagJiage());
            customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
            if (currentMessage.getMsgFirstTime() != null) {
                customMessage.setMsgFirstTime(currentMessage.getMsgFirstTime());
            } else {
                customMessage.setMsgFirstTime(firstTime);
            }
            customMessage.setMsgId(StringHelper.restartStarter(customMessage, "0").append(currentMessage.getMsgStartId())
                    .append(currentMessage.getMsgReceiveId()).append(customMessage.getMsgTageId()).append(DateTimeUtils.fromLongToString(new Date().getTime())).toString());
            customMessage.setMsgReceiveId(currentMessage.getMsgReceiveId());
            customMessage.setMsgReceiverAvatar(currentMessage.getMsgReceiverAvatar());
            customMessage.setMsgReceiverName(currentMessage.getMsgReceiverName());
            customMessage.setMsgStartId(currentMessage.getMsgStartId());
            customMessage.setMsgStartName(currentMessage.getMsgStartName());
            customMessage.setMsgStartAvatar(currentMessage.getMsgStartAvatar());
            customMessage.setMsgType(CustomMessage.CustomMessageType.changWx.toString());
            customMessage.setMsgRst("1");
            customMessage.setMsgSystem("0");
            msg.setContent(customMessage);
            RongIMClient.getInstance().sendMessage(msg, "交换微信", "交换微信", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
                }

                @Override
                public void onSuccess(Message message) {
                    Log.d("TAGTAGTAG", "onSuccess: 11");
                    // On success the sent content is appended, shown and stored in the DAO, and
                    // the input box is cleared.
                    CustomMessage content = ((CustomMessage) message.getContent());
                    messages.add(content);
                    messageAdapter.notifyItemInserted(messages.size() - 1);
                    inputEdit.setText("");
                    messageList.scrollToPosition(messages.size() - 1);
                    if (message.getContent() instanceof CustomMessage) {
                        CustomMessage storedContent = (CustomMessage) message.getContent();
                        AppDataBase.getInstance(getApplication()).getMessageDao().insertCustomMessage(storedContent);
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.d("TAGTAGTAG", StringHelper.newBuilder("onError: ").append(message.toString()).toString());
                    Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
                    // A failed request may be sent again.
                    systemController.setExchangeWX(0);
                    AppDataBase.getInstance(getApplication()).getMessageDao().exchangeWxOff(systemController.getMsgId());
                }
            });
        }else{
            showWxDialog();
        }
    }

    /**
     * Confirm stores the typed text in wxNumber, sends it to the server through updateWechat, then
     * retries sendExchangeWx; an empty entry therefore brings the dialog back.
     */
    public final void showWxDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_wx, null);
        wxDialog = new MyDialog(MessageNewActivity.this,0,0,dialogView, R.style.DialogTheme);
        Button confirmButton = dialogView.findViewById(R.id.btn_confirm);
        EditText inputWx = dialogView.findViewById(R.id.wx);
        confirmButton.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View view) {
                wxNumber=inputWx.getText().toString();
                wxViewModel.updateWechat(MMKVManger.getInstance().getUserId(),wxNumber);
                wxDialog.dismiss();
                sendExchangeWx();
            }
        });
        wxDialog.setCancelable(true);
        wxDialog.show();
    }

    /**
     * Sends a byebye message to the other party. Only on success are the end flag set and the
     * exchange and dealWx flags cleared, both in the DAO and on systemController, so a failed send
     * leaves the chat open.
     */
    public final void sendEndChat() {
        Message msg = new Message();
        CustomMessage customMessage = CustomMessage.obtain();
        msg.setConversationType(Conversation.ConversationType.PRIVATE);
        customMessage.setMsgContent("结束聊天");
        customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
        if (MMKVManger.getInstance().getUserId().toString().equals(currentMessage.getMsgStartId())) {//我发启人
            msg.setTargetId(currentMessage.getMsgReceiveId());
            customMessage.setReceiveId(currentMessage.getMsgReceiveId());
        } else {//我接受人
            msg.setTargetId(currentMessage.getMsgStartId());
            customMessage.setReceiveId(currentMessage.getMsgStartId());
        }
        customMessage.setMsgTag(currentMessage.getMsgTag());
        customMessage.setMsgTageId(currentMessage.getMsgTageId());
        customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
        customMessage.setMsgTagJiage(currentMessage.getMsgTagJiage());
        customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
        if (currentMessage.getMsgFirstTime() != null) {
            customMessage.setMsgFirstTime(currentMessage.getMsgFirstTime());
        } else {
            customMessage.setMsgFirstTime(firstTime);
        }
        customMessage.setMsgId(StringHelper.restartStarter(customMessage, "0").append(currentMessage.getMsgStartId())
                .append(currentMessage.getMsgReceiveId()).append(customMessage.getMsgTageId()).append(DateTimeUtils.fromLongToString(new Date().getTime())).toString());
        customMessage.setMsgReceiveId(currentMessage.getMsgReceiveId());
        customMessage.setMsgReceiverAvatar(currentMessage.getMsgReceiverAvatar());
        customMessage.setMsgReceiverName(currentMessage.getMsgReceiverName());
        customMessage.setMsgStartId(currentMessage.getMsgStartId());
        customMessage.setMsgStartName(currentMessage.getMsgStartName());
        customMessage.setMsgStartAvatar(currentMessage.getMsgStartAvatar());
        customMessage.setMsgType(CustomMessage.CustomMessageType.byebye.toString());
        customMessage.setMsgRst("1");
        customMessage.setMsgSystem("0");
        msg.setContent(customMessage);

        RongIMClient.getInstance().sendMessage(msg, "结束聊天", "结束聊天", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
            }

            @Override
            public void onSuccess(Message message) {
                inputEdit.setText("");
                if (message.getContent() instanceof CustomMessage) {
                    CustomMessage content = (CustomMessage) message.getContent();
                    AppDataBase.getInstance(getApplication()).getMessageDao().insertCustomMessage(content);
                    // These DAO rows are addressed by StringHelper.buildMessageKey of the sent
                    // content.
                    AppDataBase.getInstance(getApplication()).getMessageDao().endChatOn(StringHelper.buildMessageKey(content, new StringBuilder()));
                    AppDataBase.getInstance(getApplicationContext()).getMessageDao().exchangeWxOff(StringHelper.buildMessageKey(content, new StringBuilder()));
                    AppDataBase.getInstance(getApplicationContext()).getMessageDao().dealWxOff(StringHelper.buildMessageKey(content, new StringBuilder()));
                    systemController.setEndChat(1);
                    systemController.setExchangeWX(0);
                    systemController.setDealWx(0);
                    messages.add(content);
                    messageAdapter.notifyItemInserted(messages.size() - 1);
                    messageList.scrollToPosition(messages.size() - 1);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("TAGTAGTAG", StringHelper.newBuilder("onError: ").append(message.toString()).toString());
                Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
            }
        });
    }

    /**
     * Local-only reward record: stored in the DAO and appended to the given activity's list, never
     * sent. Both sender and receive id are the current user's id. Being static, it reads that
     * activity's currentMessage, firstTime and list.
     */
    public static void sendReward(MessageNewActivity activity) {
        CustomMessage customMessage = new CustomMessage();
        customMessage.setMsgType(CustomMessage.CustomMessageType.reward.toString());
        customMessage.setMsgContent("打赏");
        customMessage.setReceiveId(MMKVManger.getInstance().getUserId().toString());
        customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
        customMessage.setMsgTag(activity.currentMessage.getMsgTag());
        customMessage.setMsgTageId(activity.currentMessage.getMsgTageId());
        customMessage.setMsgTagSuperId(activity.currentMessage.getMsgTagSuperId());
        customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
        customMessage.setMsgTagJiage(activity.currentMessage.getMsgTagJiage());
        customMessage.setMsgDidStarterReStart("0");
        customMessage.setMsgReceiveId(activity.currentMessage.getMsgReceiveId());
        customMessage.setMsgReceiverAvatar(activity.currentMessage.getMsgReceiverAvatar());
        customMessage.setMsgReceiverName(activity.currentMessage.getMsgReceiverName());
        customMessage.setMsgStartId(activity.currentMessage.getMsgStartId());
        customMessage.setMsgStartName(activity.currentMessage.getMsgStartName());
        customMessage.setMsgStartAvatar(activity.currentMessage.getMsgStartAvatar());
        if (activity.currentMessage.getMsgFirstTime() != null) {
            customMessage.setMsgFirstTime(activity.currentMessage.getMsgFirstTime());
        } else {
            customMessage.setMsgFirstTime(activity.firstTime);
        }
        // Id is start id + receive id + tag id + current time, without the restartStarter prefix
        // the sent messages use.
        customMessage.setMsgId(activity.currentMessage.getMsgStartId() + customMessage.getMsgReceiveId()
                + customMessage.getMsgTageId() + DateTimeUtils.fromLongToString(new Date().getTime()));
        customMessage.setMsgTagSuperId(activity.currentMessage.getMsgTagSuperId());
        customMessage.setMsgRst("1");
        customMessage.setMsgSystem("0");        //不是系统插入消息
        customMessage.setMsgIsNew("1");
        AppDataBase.getInstance(activity.getApplicationContext()).getMessageDao().insertCustomMessage(customMessage);
        activity.messages.add(customMessage);
        activity.messageAdapter.notifyItemInserted(activity.messages.size() - 1);
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
    }

    //发消息，对方收到了
    private void sendRewardMessage () {
        // Reward notice sent to the other side; it always targets the receive id, unlike the other
        // senders, which pick the target by the current user's role. RewardSendCallback receives
        // the result.
        Message msg = new Message();
        CustomMessage customMessage = new CustomMessage();
        msg.setConversationType(Conversation.ConversationType.PRIVATE);
        customMessage.setMsgType(CustomMessage.CustomMessageType.reward.toString());
        customMessage.setMsgContent("收到打赏");
        customMessage.setReceiveId(currentMessage.getMsgReceiveId());
        customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
        customMessage.setMsgTag(currentMessage.getMsgTag());
        customMessage.setMsgTageId(currentMessage.getMsgTageId());
        customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
        customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
        customMessage.setMsgTagJiage(currentMessage.getMsgTagJiage());
        customMessage.setMsgDidStarterReStart("0");
        customMessage.setMsgReceiveId(currentMessage.getMsgReceiveId());
        customMessage.setMsgReceiverAvatar(currentMessage.getMsgReceiverAvatar());
        customMessage.setMsgReceiverName(currentMessage.getMsgReceiverName());
        customMessage.setMsgStartId(currentMessage.getMsgStartId());
        customMessage.setMsgStartName(currentMessage.getMsgStartName());
        customMessage.setMsgStartAvatar(currentMessage.getMsgStartAvatar());
        if (currentMessage.getMsgFirstTime() != null) {
            customMessage.setMsgFirstTime(currentMessage.getMsgFirstTime());
        } else {
            customMessage.setMsgFirstTime(firstTime);
        }
        customMessage.setMsgId(currentMessage.getMsgStartId() + customMessage.getMsgReceiveId()
                + customMessage.getMsgTageId() + DateTimeUtils.fromLongToString(new Date().getTime()));
        customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
        customMessage.setMsgRst("1");
        customMessage.setMsgSystem("0");
        msg.setContent(customMessage);
        msg.setTargetId(currentMessage.getMsgReceiveId());
        RongIMClient.getInstance().sendMessage(msg, "收到打赏", "收到打赏", new RewardSendCallback(MessageNewActivity.this));
    }

    public void showEndChatDialog(View view) {
        // A chat already ended cannot be ended again; otherwise a confirm dialog is shown whose
        // confirm button calls sendEndChat.
        if(systemController.getEndChat()==1){
            ToastUtils.showToast(this,"已经结束聊天，不能再次结束");
        }else{
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_endchat, null);
            TextView confirmButton = dialogView.findViewById(R.id.add);
            TextView cancelButton = dialogView.findViewById(R.id.cancel);
            TextView textView = dialogView.findViewById(R.id.text);
            final MyDialog dialog = new MyDialog(this,0,0,dialogView, R.style.DialogTheme);
            // Not cancelable, so it closes only through confirm or cancel.
            dialog.setCancelable(false);
            dialog.show();
            confirmButton.setOnClickListener(click -> {//确定
                dialog.dismiss();
                sendEndChat();
            });
            cancelButton.setOnClickListener(view1 -> {//取消重选
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void showRewardDialog(View view) {
        // The confirm text shows the tag price taken from currentMessage.
        final String rewardAmount = currentMessage.getMsgTagJiage();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_takepicture, null);
        TextView confirmButton = dialogView.findViewById(R.id.add);
        TextView cancelButton = dialogView.findViewById(R.id.cancel);
        TextView textView = dialogView.findViewById(R.id.text);
        textView.setText("您确定要打赏对方" + rewardAmount + " 两吗？");
        final MyDialog dialog = new MyDialog(this,  0, 0, dialogView, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.show();
        confirmButton.setOnClickListener(click -> {//继续提问
            // If the chat had ended, a reward reopens it: reward set, end, exchange and dealWx
            // cleared, and the DAO row updated with rewardOn, endChatOff and resetExchangeWx.
            if (systemController.getEndChat() == 1) {
                systemController.setReward(1);
                systemController.setEndChat(0);
                systemController.setExchangeWX(0);
                systemController.setDealWx(0);
                AppDataBase.getInstance(getApplication()).getMessageDao().rewardOn(systemController.getMsgId());
                AppDataBase.getInstance(getApplication()).getMessageDao().endChatOff(systemController.getMsgId());
                AppDataBase.getInstance(getApplication()).getMessageDao().resetExchangeWx(systemController.getMsgId());
            }
            dialog.dismiss();
            // In every case the end flag is cleared and recoverChatOn is written before the signed
            // request; the request's result reaches the signedResult observer set up in onCreate.
            systemController.setEndChat(0);
            AppDataBase.getInstance(getApplication()).getMessageDao().recoverChatOn(systemController.getMsgId());
            //            打赏代码
            signedRequestViewModel.submitSigned(StringHelper.getUserIdString(), currentMessage.getMsgReceiveId(), currentMessage.getMsgTagJiage(), currentMessage.getMsgTageId());
        });
        cancelButton.setOnClickListener(view1 -> {//取消重选
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    public void onPickImageClick(View view) {
        // Same end-chat gate as sending text: a non-starter is refused, and the starter reopens
        // the chat before picking an image.
        if (systemController.getEndChat() == 1 && !StringHelper.getUserIdString().equals(currentMessage.getMsgStartId())) {
            ToastUtils.showToast(MessageNewActivity.this, "聊天结束,请等待他人再发起聊天");
            return;
        }
        if (systemController.getEndChat() == 1) {
            systemController.setReward(0);
            systemController.setEndChat(0);
            AppDataBase.getInstance(getApplication()).getMessageDao().rewardOff(systemController.getMsgId());
            AppDataBase.getInstance(getApplication()).getMessageDao().endChatOff(systemController.getMsgId());
        }
        // A UsePermissionFragment with no container (id 0) is committed with commitNow so it is
        // attached before requestPermission runs; the listener is set first so the result reaches
        // onPermissionResult.
        UsePermissionFragment fragment = new UsePermissionFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(0, fragment, "permission");
        transaction.commitNow();
        fragment.setListener(this::onPermissionResult);
        fragment.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    public void onPermissionResult(boolean result) {
        // Granted permission opens a gallery that allows exactly one image, with the result going
        // to AlbumSelectNewListener; a refusal only shows a toast.
        if (result) {
            PictureSelector selector = PictureSelector.create(this);
            PictureSelectionModel selectionModel = selector.openGallery(PictureMimeType.ofImage());
            selectionModel.imageEngine(new GlideEngine());
            selectionModel.maxSelectNum(1);
            selectionModel.minSelectNum(1);
            selectionModel.forResult(new AlbumSelectNewListener(this));
        } else {
            ToastUtils.showToast(this, "您已拒绝该权限，无法调用该功能");
        }
    }

    public void onSendClick(View view) {
        // The keyboard is hidden before any check, so it closes even when the send is refused.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Empty input is refused; whitespace-only text passes this length check.
        if (inputEdit.getText().length() == 0) {
            ToastUtils.showToast(this, "内容不能为空哦！");
            return;
        }
        if (systemController.getEndChat() == 1 && !StringHelper.getUserIdString().equals(currentMessage.getMsgStartId())) {
            ToastUtils.showToast(MessageNewActivity.this, "聊天结束,请等待他人再发起聊天");
            return;
        }
        // A starter sending into an ended chat first reopens it by clearing the reward and end
        // flags.
        if (systemController.getEndChat() == 1) {
            systemController.setReward(0);
            systemController.setEndChat(0);
            AppDataBase.getInstance(getApplication()).getMessageDao().rewardOff(systemController.getMsgId());
            AppDataBase.getInstance(getApplication()).getMessageDao().endChatOff(systemController.getMsgId());
        }
        Message msg = new Message();
        CustomMessage customMessage = CustomMessage.obtain();
        msg.setConversationType(Conversation.ConversationType.PRIVATE);
        // The typed text is used as the message content, the push content and the push data.
        String pushContent = inputEdit.getText().toString();
        String pushData = inputEdit.getText().toString();
        customMessage.setMsgContent(inputEdit.getText().toString());
        customMessage.setSenderId(MMKVManger.getInstance().getUserId().toString());
        if (MMKVManger.getInstance().getUserId().toString().equals(currentMessage.getMsgStartId())) {//我发启人
            msg.setTargetId(currentMessage.getMsgReceiveId());
            customMessage.setReceiveId(currentMessage.getMsgReceiveId());
        } else {//我接受人
            msg.setTargetId(currentMessage.getMsgStartId());
            customMessage.setReceiveId(currentMessage.getMsgStartId());
        }
        customMessage.setMsgTag(currentMessage.getMsgTag());
        customMessage.setMsgTageId(currentMessage.getMsgTageId());
        customMessage.setMsgTagSuperId(currentMessage.getMsgTagSuperId());
        customMessage.setMsgTagJiage(currentMessage.getMsgTagJiage());
        customMessage.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
        if (currentMessage.getMsgFirstTime() != null) {
            customMessage.setMsgFirstTime(currentMessage.getMsgFirstTime());
        } else {
            customMessage.setMsgFirstTime(firstTime);
        }
        customMessage.setMsgId(StringHelper.restartStarter(customMessage, "0").append(currentMessage.getMsgStartId())
                .append(currentMessage.getMsgReceiveId()).append(customMessage.getMsgTageId()).append(DateTimeUtils.fromLongToString(new Date().getTime())).toString());
        customMessage.setMsgReceiveId(currentMessage.getMsgReceiveId());
        customMessage.setMsgReceiverAvatar(currentMessage.getMsgReceiverAvatar());
        customMessage.setMsgReceiverName(currentMessage.getMsgReceiverName());
        customMessage.setMsgStartId(currentMessage.getMsgStartId());
        customMessage.setMsgStartName(currentMessage.getMsgStartName());
        customMessage.setMsgStartAvatar(currentMessage.getMsgStartAvatar());
        customMessage.setMsgType(CustomMessage.CustomMessageType.text.toString());
        customMessage.setMsgRst("1");
        customMessage.setMsgSystem("0");
        msg.setContent(customMessage);
        // RecoverChatSendCallback handles the send result.
        RongIMClient.getInstance().sendMessage(msg, pushContent, pushData, new RecoverChatSendCallback(this));

    }

    /**
     * Runs on the main thread for each posted CustomMessage; only messages whose tag, start and
     * receive ids pass ChatManager's check are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CustomMessage message) {
        if (ChatManager.getInstance().isNeedPostEvent(message.getMsgTageId(), message.getMsgStartId(), message.getMsgReceiveId())) {
            // The incoming message becomes the template for later sends, and the controller is
            // reloaded by its key so flag changes recorded for that conversation are picked up.
            currentMessage = message;
            messages.add(message);
            messageAdapter.notifyItemInserted(messages.size() - 1);
            systemController = AppDataBase.getInstance(getApplication()).getMessageDao().getSystemController(StringHelper.buildMessageKey(message, new StringBuilder()));
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Bottom popup: each reason button calls submitReport with its reason text, and cancel only
     * dismisses.
     */
    public void showReportPopup(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_report, null);
        MyPopupWindow popupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.FadeAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        contentView.findViewById(R.id.cancel).setOnClickListener(click -> { // 取消举报
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.yanse).setOnClickListener(click -> { // 色情低俗
            submitReport("色情低俗", popupWindow);
        });
        contentView.findViewById(R.id.zhengzhi).setOnClickListener(click -> { // 政治敏感
            submitReport("政治敏感", popupWindow);
        });
        contentView.findViewById(R.id.guanggao).setOnClickListener(click -> { // 广告
            submitReport("广告", popupWindow);
        });
        contentView.findViewById(R.id.lingren).setOnClickListener(click -> { // 令人不适
            submitReport("令人不适恶心", popupWindow);
        });
        contentView.findViewById(R.id.waiwai).setOnClickListener(click -> { // 违法违纪
            submitReport("违法违纪", popupWindow);
        });
        contentView.findViewById(R.id.others).setOnClickListener(click -> { // 其他
            submitReport("其他", popupWindow);
        });
    }

    /**
     * Reports the other party: when the current user is the receiver the start id is reported,
     * otherwise the receive id. A new ReportViewModel is built on each call; a true result closes
     * the popup, and a false one leaves it open.
     */
    public final void submitReport(String content, MyPopupWindow popupWindow) {
        ReportViewModel serviceViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(ReportViewModel.class);
        if (StringHelper.getUserIdString().equals(currentMessage.getMsgReceiveId())) {
            serviceViewModel.report(StringHelper.getUserIdString(), currentMessage.getMsgStartId(), content, DateTimeUtils.fromLongToString(new Date().getTime()));
        } else {
            serviceViewModel.report(StringHelper.getUserIdString(), currentMessage.getMsgReceiveId(),content, DateTimeUtils.fromLongToString(new Date().getTime()));
        }
        // reportResult is created when missing so observing it cannot fail on null.
        if (serviceViewModel.reportResult == null) {
            serviceViewModel.reportResult = new MutableLiveData<>();
        }
        serviceViewModel.reportResult.observe(this, new Observer() {//订阅修改结果
            @Override
            public void onChanged(Object o) {
                boolean obj = (boolean) o;
                if (obj) {
                    //关闭pop窗
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Uploads a picked image; the image source observer in onCreate sends it once uploaded.
     */
    public static void sendOrPrompt(MessageNewActivity activity, String path) {
        // A null or empty path shows a toast and uploads nothing.
        if (path != null && path.length() > 0) {
            activity.imageUploadViewModel.uploadImage(path);
        } else {
            ToastUtils.showToast(activity, "图片选择失败，请重试");
        }
    }
}
