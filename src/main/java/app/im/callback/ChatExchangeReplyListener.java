/*
 * Builds and sends a reply to a WeChat-exchange request from the chat adapter's transfer listener.
 * replyWxExchange checks systemController's exchangeWX flag and records the choice in
 * activity.flag. It then fills a CustomMessage from targetUser's first tag, selfUser's wxhao and
 * the party fields of activity.currentMessage. The message goes out through RongIMClient as a
 * private message, with replyText as both push content and push data. A WeChatExchangeSendCallback
 * carrying the choice and the original request handles the result.
 */
package app.im.callback;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.util.text.StringHelper;
import app.chat.adapter.MessageAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Date;

/**
 * Replies to a WeChat-exchange request in MessageNewActivity by sending a changAgree or changRefuse
 * CustomMessage to targetUser.
 */
public class ChatExchangeReplyListener implements MessageAdapter.TransferListener {
    public final MessageNewActivity activity;

    public ChatExchangeReplyListener(MessageNewActivity activity) {
        this.activity = activity;
    }


    /**
     * accepted picks agree or refuse; customMessage is the request being answered, and it is
     * passed on to the send callback.
     */
    public void replyWxExchange(boolean accepted, CustomMessage customMessage) {
        // A value of 1 means this exchange was already answered, so only a toast is shown and
        // nothing is sent.
        if (activity.systemController.getExchangeWX() == 1) {
            ToastUtils.showToast(activity, "您已经点击过了哦");
        } else {
            activity.flag = accepted;
            // Boxed copy of the choice, used for the branch below and handed to the send callback.
            Boolean agreed = accepted;
            Message msg = new Message();
            CustomMessage content = new CustomMessage();
            msg.setConversationType(Conversation.ConversationType.PRIVATE);
            msg.setTargetId(activity.targetUser.getId().toString());
            content.setReceiveId(activity.targetUser.getId().toString());
            content.setSenderId(MMKVManger.getInstance().getUserId().toString());
            String replyText = "拒绝交换微信";
            if (agreed) {
                content.setMsgType(CustomMessage.CustomMessageType.changAgree.toString());
                // When selfUser has no wxhao, the dialog opens and building continues, with
                // msgContent not set in this branch.
                if (activity.selfUser.getWxhao() != null && activity.selfUser.getWxhao().length() > 0) {
                    content.setMsgContent(activity.selfUser.getWxhao());
                } else {
                    activity.showWxDialog();
                }
                replyText = "同意交换微信";
            } else {
                content.setMsgType(CustomMessage.CustomMessageType.changRefuse.toString());
                content.setMsgContent("拒绝交换微信");
            }
            // Tag, tag id, price and super id all come from element 0 of targetUser.getTags(), so
            // that list must not be empty.
            content.setMsgTag(((Tag) activity.targetUser.getTags().get(0)).getTag());
            content.setMsgTageId(((Tag) activity.targetUser.getTags().get(0)).getId().toString());
            content.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
            content.setMsgTagJiage(((Tag) activity.targetUser.getTags().get(0)).getPrice().toString());
            // In a continuing chat the id joins start id, receive id, tag id and the current time.
            // A first or restarted chat uses restartStarter with "1" and firstTime instead.
            if (!activity.firstSend && !activity.restartChat) {
                content.setMsgFirstTime(activity.currentMessage.getMsgFirstTime());
                content.setMsgDidStarterReStart("0");
                content.setMsgId(activity.currentMessage.getMsgStartId() + activity.currentMessage.getMsgReceiveId()
                        + activity.currentMessage.getMsgTageId()
                        + DateTimeUtils.fromLongToString(new Date().getTime()));
            } else {
                content.setMsgId(StringHelper.restartStarter(content, "1")
                        .append(activity.currentMessage.getMsgStartId())
                        .append(activity.currentMessage.getMsgReceiveId())
                        .append(activity.currentMessage.getMsgTageId())
                        .append(activity.firstTime).toString());
                content.setMsgFirstTime(activity.firstTime);
                // Clearing firstSend makes the next send from this activity take the
                // continuing-chat branch, unless restartChat is set.
                activity.firstSend = false;
            }
            // Sender and receiver ids, names and avatars are copied unchanged from currentMessage,
            // so the reply carries the same start and receive parties as the chat.
            content.setMsgReceiveId(activity.currentMessage.getMsgReceiveId());
            content.setMsgReceiverAvatar(activity.currentMessage.getMsgReceiverAvatar());
            content.setMsgReceiverName(activity.currentMessage.getMsgReceiverName());
            content.setMsgStartId(activity.currentMessage.getMsgStartId());
            content.setMsgStartName(activity.currentMessage.getMsgStartName());
            content.setMsgStartAvatar(activity.currentMessage.getMsgStartAvatar());
            content.setMsgTagSuperId(((Tag) activity.targetUser.getTags().get(0)).getTaglibrary_id().toString());
            // msgRst is set to "1" and msgSystem to "0", the same values WxExchangeListener sets
            // on its reply.
            content.setMsgRst("1");
            content.setMsgSystem("0");
            msg.setContent(content);
            RongIMClient.getInstance().sendMessage(msg, replyText, replyText,
                    new WeChatExchangeSendCallback(activity, agreed, customMessage));
        }
    }
}
