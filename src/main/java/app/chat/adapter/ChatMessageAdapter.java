package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.MMKVManger;

import com.bumptech.glide.Glide;

import app.chat.dao.ChatDao;
import app.chat.dao.MessageDao;
import app.im.callback.WxExchangeListener;

import app.util.text.StringHelper;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * Chat adapter that also collapses close timestamps and renders reward and comment rows. Its
 * view-type numbers must agree across getItemViewType, onCreateViewHolder and onBindViewHolder.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {

    public List<CustomMessage> messages;
    public Context context;
    public int ownLayout;
    public int otherLayout;
    public LayoutInflater inflater;
    /**
     * Must implement WxExchangeListener before someone taps the agree or refuse buttons on a
     * changWx row from another user.
     */
    public ActionListener listener;


    public ChatMessageAdapter(Context context, List<CustomMessage> messages, int ownLayout, int otherLayout) {
        this.context = context;
        this.messages = messages;
        this.ownLayout = ownLayout;
        this.otherLayout = otherLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Text from others and any unknown msgType fall to 0 and use otherLayout. A null msgType
        // throws NullPointerException in the String switch.
        CustomMessage message = messages.get(position);
        int type = 0;
        switch (message.getMsgType()) {
            case "text":
                if (StringHelper.getUserIdString().equals(message.getSenderId()))
                    type = 1;
                break;
            case "image":
                if (StringHelper.getUserIdString().equals(message.getSenderId())) {
                    type = 2;
                } else {
                    type = 14;
                }

                break;
            case "changWx":
                if (StringHelper.getUserIdString().equals(message.getSenderId())) {
                    type = 3;
                } else {
                    type = 12;
                }

                break;
            case "changRefuse":
                type = 4;
                break;
            case "changAgree":
                type = 5;
                break;
            case "byebye":
                type = 7;
                break;
            case "reward":
                // Reward rows pick their side by msgStartId, not senderId. The conversation
                // starter gets 9 and the other party gets 10.
                if (StringHelper.getUserIdString().equals(message.getMsgStartId())) {
                    type = 9;
                } else {
                    type = 10;
                }

                break;


        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerBaseAdapter.BaseViewHolder baseViewHolder = (RecyclerBaseAdapter.BaseViewHolder) holder;
        switch (baseViewHolder.getItemViewType()) {
            case 0://别人的文字
                CustomMessage message = messages.get(position);
                TextView nickname = (TextView) baseViewHolder.findView(R.id.message);
                nickname.setText(message.getMsgContent());
                if (message.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(message.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(message.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }
                TextView time = (TextView) baseViewHolder.findView(R.id.timestamp);

                // The timestamp is hidden when this message is less than 60 000 ms after the
                // previous row, whatever that row's type. Example: previous 10:00:05 and this
                // 10:00:50 give 45 000 ms, so it is hidden. This at 10:01:05 gives 60 000, so it
                // is shown. A time earlier than the previous one gives a negative gap and is also
                // hidden. Row 0 always shows its time. Both branches set visibility because
                // recycled holders keep their last state.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    time.setVisibility(View.GONE);
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(message.getMsgTime());
                }
                break;

            case 1://自己的文字
                CustomMessage msg = messages.get(position);
                TextView nickname2 = (TextView) baseViewHolder.findView(R.id.message);
                nickname2.setText(msg.getMsgContent());
                if (msg.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(msg.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(msg.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }
                TextView time2 = (TextView) baseViewHolder.findView(R.id.timestamp);

                // Same 60-second rule as the row above.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    time2.setVisibility(View.GONE);
                } else {
                    time2.setVisibility(View.VISIBLE);
                    time2.setText(msg.getMsgTime());
                }
                break;

            case 14://别人的图片
                CustomMessage msg2 = messages.get(position);
                ImageView imageMsg = (ImageView) baseViewHolder.findView(R.id.message);

                Glide.with(context).load(msg2.getMsgContent()).into(imageMsg);

                imageMsg.setOnClickListener(new ImageIndexClickListener(this, position));

                if (msg2.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(msg2.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(msg2.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }

                TextView time3 = (TextView) baseViewHolder.findView(R.id.timestamp);
                // Same 60-second rule. Visibility is reset in both branches for recycled holders.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    time3.setVisibility(View.GONE);
                } else {
                    time3.setVisibility(View.VISIBLE);
                    time3.setText(msg2.getMsgTime());
                }
                break;
            case 2://自己的图片
                CustomMessage msg3 = messages.get(position);
                ImageView imageMsg3 = (ImageView) baseViewHolder.findView(R.id.message);
                Glide.with(context).load(msg3.getMsgContent()).into(imageMsg3);
                imageMsg3.setOnClickListener(new ChatImageZoomClickListener(this, imageMsg3, position));

                if (msg3.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(msg3.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(msg3.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }

                TextView time5 = (TextView) baseViewHolder.findView(R.id.timestamp);

                // Same rule written as nested ifs. The first row always shows its time.
                if (position >= 1) {
                    long i = DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime();
                    if (i < 60 * 1000)
                        time5.setVisibility(View.GONE);
                    else {
                        time5.setVisibility(View.VISIBLE);
                        time5.setText(msg3.getMsgTime());
                    }
                } else {
                    time5.setVisibility(View.VISIBLE);
                    time5.setText(msg3.getMsgTime());
                }

                break;
            case 3:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_request_sent);
                break;
            case 4:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_refused);
                break;
            case 5:
                CustomMessage msg4 = messages.get(position);
                TextView wechat_user = (TextView) baseViewHolder.findView(R.id.wechat_user_name);
                TextView wechat = (TextView) baseViewHolder.findView(R.id.wechat_my);
                wechat_user.setText(msg4.getMsgStartName() + "的微信号为：");
                wechat.setText(msg4.getMsgContent());

                TextView copy = (TextView) baseViewHolder.findView(R.id.copy_wechat_my);
                copy.setOnClickListener(new ChatCopyWechatClickListener(this, wechat));
                break;
            case 7:
                // The SystemController is looked up under the plain concatenation of start id,
                // receive id, tag id and first time. If the lookup returns null, getReward()
                // throws NullPointerException. chatDao must also be a MessageDao.
                ChatDao chatDao = AppDataBase.getInstance(context.getApplicationContext()).getMessageDao();
                String h = messages.get(position).getMsgStartId() + messages.get(position).getMsgReceiveId() + messages.get(position).getMsgTageId() + messages.get(position).getMsgFirstTime();
                SystemController systemController=((MessageDao) chatDao).getSystemController(h);
                TextView commentView = (TextView) baseViewHolder.findView(R.id.comment);
                // The comment button shows only when reward is 1 and the local user from
                // MMKVManger started the conversation. Otherwise it is hidden, which also clears a
                // recycled holder.
                if (systemController.getReward()==1&&messages.get(position).getMsgStartId().equals(MMKVManger.getInstance().getUserId().toString()))
                {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setOnClickListener(new ChatCommentClickListener(this, systemController, position));

                }else {
                    commentView.setVisibility(View.GONE);

                }
                break;
            case 8:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_notice);
                break;
            // Example: amount "5" shows "您已打赏对方5两". Type 10 shows "您已收到打赏5两".
            case 9:
                ((TextView) baseViewHolder.findView(R.id.content)).setText(StringHelper.newBuilder("您已打赏对方").append(messages.get(position).getMsgTagJiage()).append("两").toString());
                break;
            case 10:
                ((TextView) baseViewHolder.findView(R.id.content)).setText(StringHelper.newBuilder("您已收到打赏").append(messages.get(position).getMsgTagJiage()).append("两").toString());
                break;
            case 12:
                TextView changAgree = (TextView) baseViewHolder.findView(R.id.agreeChange2);
                TextView changRefuse = (TextView) baseViewHolder.findView(R.id.refuseChange2);
                // true agrees and false refuses. The position is fixed at bind time, so the tap
                // passes whatever message is at that index then.
                changAgree.setOnClickListener(v -> ((WxExchangeListener) listener).respondWxExchange(true, messages.get(position)));
                changRefuse.setOnClickListener(v -> ((WxExchangeListener) listener).respondWxExchange(false, messages.get(position)));
                break;
            case 13:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_blacklist_receiver);
                break;
            default:
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 9 and 10 need a layout containing R.id.content. Types 3, 4, 8 and 13 share
        // layout_receive and fill only seller_message. Unknown types fall back to ownLayout.
        RecyclerBaseAdapter.BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(otherLayout, parent, false));
                break;
            case 1:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(ownLayout, parent, false));
                break;
            case 2:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.chat_img_itemrow, parent, false));
                break;
            case 3:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 4:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 5:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_revieve_wx, parent, false));
                break;
            case 7:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_comment, parent, false));
                break;
            case 8:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 9:

                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_reward_sent, parent, false));
                break;
            case 10:

                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_reward, parent, false));
                break;
            case 12:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_exchange, parent, false));
                break;
            case 13:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 14:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.chat_img_left_itemrow, parent, false));
                break;
            default:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(ownLayout, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Empty marker interface. listener is cast to WxExchangeListener where it is used.
     */
    public interface ActionListener {
    }

}
