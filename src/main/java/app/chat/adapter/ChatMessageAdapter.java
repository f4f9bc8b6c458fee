/*
 * Renders a list of CustomMessage chat entries in a RecyclerView, with one row layout per message
 * kind. getItemViewType turns each message's type string, plus a check of its sender or starter id
 * against StringHelper.getUserIdString(), into an integer code. onCreateViewHolder maps that code
 * to a layout, and onBindViewHolder fills the row using the same code read back from the holder,
 * so the three switches must agree on every code. Text and image rows hide their timestamp when
 * the message comes less than a minute after the previous one. Wechat-exchange rows forward taps
 * to the listener field, and farewell rows read a SystemController row from the database to decide
 * whether to show a comment button.
 */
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
import app.im.callback.WxExchangeListener;

import app.util.text.StringHelper;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * Every holder is created as a RecyclerBaseAdapter.BaseViewHolder, and onBindViewHolder casts back
 * to that type, so this adapter only works with holders it built itself.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {

    /**
     * Read by index during binding and again inside click handlers, including
     * ImageIndexClickListener, which reads this field directly. Any change to the list needs the
     * matching RecyclerView notify call so that bound positions still point at the right messages.
     */
    public List<CustomMessage> messages;
    /**
     * Used for Glide loads, for the database lookup in type 7 rows, and by ImageIndexClickListener
     * to start an activity, so it must be able to start activities.
     */
    public Context context;
    /**
     * Layout resource ids for text rows: ownLayout serves code 1 and any code without its own
     * case, and otherLayout serves code 0.
     */
    public int ownLayout;
    public int otherLayout;
    public LayoutInflater inflater;
    /**
     * Not assigned anywhere in this class. For code 12 rows the object must also implement
     * WxExchangeListener, because the tap handlers cast it. A null value fails only when a button
     * is tapped.
     */
    public ActionListener listener;


    /**
     * Stores the caller's list reference as given and builds the inflater once from the context.
     */
    public ChatMessageAdapter(Context context, List<CustomMessage> messages, int ownLayout, int otherLayout) {
        this.context = context;
        this.messages = messages;
        this.ownLayout = ownLayout;
        this.otherLayout = otherLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than throwing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getMsgType() must be non-null, because a Java switch on a null String throws
        // NullPointerException. Any type string with no case keeps code 0, so it is drawn with the
        // other-user text layout.
        CustomMessage message = messages.get(position);
        // 0 is both the fallback and the code for text from someone else. Any "text" message whose
        // sender id differs from StringHelper.getUserIdString() stays 0.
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
            // Reward rows compare the starter id, not the sender id. If the starter matches, the
            // row gets code 9 (layout_reward_sent); otherwise it gets code 10 (layout_reward).
            case "reward":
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
        // The cast holds because onCreateViewHolder builds every holder as a BaseViewHolder.
        // getItemViewType() on the holder returns the code that getItemViewType chose for this
        // position.
        RecyclerBaseAdapter.BaseViewHolder baseViewHolder = (RecyclerBaseAdapter.BaseViewHolder) holder;
        switch (baseViewHolder.getItemViewType()) {
            case 0://别人的文字
                CustomMessage message = messages.get(position);
                TextView otherText = baseViewHolder.findView(R.id.message);
                otherText.setText(message.getMsgContent());
                // Both sides of equals refer to the same message. The starter's avatar is shown
                // when the starter sent this message, and the receiver's avatar otherwise.
                // getMsgStartId() must be non-null.
                if (message.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(message.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(message.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }
                TextView otherTime = baseViewHolder.findView(R.id.timestamp);

                // The timestamp is shown unless this message follows the previous one by less than
                // 60,000 ms. Example: messages 40 seconds apart give a gap of 40,000 ms, so the
                // stamp is hidden; a 90-second gap gives 90,000 ms, so it is shown. The &&
                // short-circuits at position 0, so the first row always shows its time. A negative
                // gap also hides it. Both branches set visibility because a recycled row keeps its
                // last setting.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    otherTime.setVisibility(View.GONE);
                } else {
                    otherTime.setVisibility(View.VISIBLE);
                    otherTime.setText(message.getMsgTime());
                }
                break;

            case 1://自己的文字
                CustomMessage ownMessage = messages.get(position);
                TextView ownText = baseViewHolder.findView(R.id.message);
                ownText.setText(ownMessage.getMsgContent());
                if (ownMessage.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(ownMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(ownMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }
                TextView ownTime = baseViewHolder.findView(R.id.timestamp);

                // Same one-minute grouping rule as the other-user text row, applied to the
                // sender's own text.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    ownTime.setVisibility(View.GONE);
                } else {
                    ownTime.setVisibility(View.VISIBLE);
                    ownTime.setText(ownMessage.getMsgTime());
                }
                break;

            case 14://别人的图片
                CustomMessage otherImageMessage = messages.get(position);
                ImageView otherImage = baseViewHolder.findView(R.id.message);

                // For image messages the content string is passed to Glide as the image source,
                // not shown as text.
                Glide.with(context).load(otherImageMessage.getMsgContent()).into(otherImage);

                // The listener keeps only the position. It reads messages.get(position) again at
                // tap time to open the image viewer.
                otherImage.setOnClickListener(new ImageIndexClickListener(this, position));

                if (otherImageMessage.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(otherImageMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(otherImageMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }

                TextView otherImageTime = baseViewHolder.findView(R.id.timestamp);
                // Same grouping rule: the first row, or a gap of at least one minute, shows the
                // time.
                if (position >= 1 && DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime() < 60 * 1000) {
                    otherImageTime.setVisibility(View.GONE);
                } else {
                    otherImageTime.setVisibility(View.VISIBLE);
                    otherImageTime.setText(otherImageMessage.getMsgTime());
                }
                break;
            case 2://自己的图片
                CustomMessage ownImageMessage = messages.get(position);
                ImageView ownImage = baseViewHolder.findView(R.id.message);
                Glide.with(context).load(ownImageMessage.getMsgContent()).into(ownImage);
                // Own images get ChatImageZoomClickListener, which also receives the ImageView,
                // while received images use ImageIndexClickListener.
                ownImage.setOnClickListener(new ChatImageZoomClickListener(this, ownImage, position));

                if (ownImageMessage.getMsgStartId().equals(messages.get(position).getSenderId())) {
                    Glide.with(context).load(ownImageMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                } else {
                    Glide.with(context).load(ownImageMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }

                TextView ownImageTime = baseViewHolder.findView(R.id.timestamp);

                // Nested branches, but the result matches the other rows: position 0 always shows
                // the time, and later rows hide it when the gap is under 60,000 ms.
                if (position >= 1) {
                    long gap = DateTimeUtils.formStringToDate(messages.get(position).getMsgTime()).getTime() - DateTimeUtils.formStringToDate(messages.get(position - 1).getMsgTime()).getTime();
                    if (gap < 60 * 1000)
                        ownImageTime.setVisibility(View.GONE);
                    else {
                        ownImageTime.setVisibility(View.VISIBLE);
                        ownImageTime.setText(ownImageMessage.getMsgTime());
                    }
                } else {
                    ownImageTime.setVisibility(View.VISIBLE);
                    ownImageTime.setText(ownImageMessage.getMsgTime());
                }

                break;
            // Codes 3 and 4 share the layout_receive layout and differ only in the string placed
            // in seller_message.
            case 3:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_request_sent);
                break;
            case 4:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_refused);
                break;
            case 5:
                // The label is the starter's name followed by a fixed suffix, and msgContent holds
                // the wechat id shown beside it. The copy listener receives the TextView that
                // holds that id.
                CustomMessage wxMessage = messages.get(position);
                TextView wechatLabel = baseViewHolder.findView(R.id.wechat_user_name);
                TextView wechat = baseViewHolder.findView(R.id.wechat_my);
                wechatLabel.setText(wxMessage.getMsgStartName() + "的微信号为：");
                wechat.setText(wxMessage.getMsgContent());

                TextView copy = baseViewHolder.findView(R.id.copy_wechat_my);
                copy.setOnClickListener(new ChatCopyWechatClickListener(this, wechat));
                break;
            case 7:
                // The database lookup runs during binding. The key is a plain concatenation of
                // starter id, receiver id, tag id and first time with no separator, so it must be
                // built the same way the SystemController row was stored. For example, "12", "34",
                // "5" and "t" give "12345t".
                ChatDao chatDao = AppDataBase.getInstance(context.getApplicationContext()).getMessageDao();
                String controllerId = messages.get(position).getMsgStartId() + messages.get(position).getMsgReceiveId() + messages.get(position).getMsgTageId() + messages.get(position).getMsgFirstTime();
                SystemController systemController=chatDao.getSystemController(controllerId);
                TextView commentView = baseViewHolder.findView(R.id.comment);
                // The comment button appears only when the stored reward flag is 1 and the starter
                // id matches the user id from MMKVManger. Otherwise it is hidden, which also
                // clears a visible state left on a recycled row. A row must exist for the key,
                // because getReward() is called on the result directly.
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
            case 9:
                ((TextView) baseViewHolder.findView(R.id.content)).setText(StringHelper.newBuilder("您已打赏对方").append(messages.get(position).getMsgTagJiage()).append("两").toString());
                break;
            case 10:
                ((TextView) baseViewHolder.findView(R.id.content)).setText(StringHelper.newBuilder("您已收到打赏").append(messages.get(position).getMsgTagJiage()).append("两").toString());
                break;
            case 12:
                TextView changAgree = baseViewHolder.findView(R.id.agreeChange2);
                TextView changRefuse = baseViewHolder.findView(R.id.refuseChange2);
                // position is captured at bind time, but messages.get(position) runs at tap time.
                // The list must therefore not shift under a bound row, or the reply goes out for
                // whichever message now sits at that index.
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
        // Each code's layout must contain the view ids onBindViewHolder looks up for that code,
        // such as seller_message for the layout_receive codes. A code with no case falls back to
        // ownLayout.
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
                // Codes 3, 4, 8 and 13 all reuse layout_receive; only the text set during binding
                // tells them apart.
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
                // Code 12 uses layout_exchange, which must hold the agreeChange2 and refuseChange2
                // buttons wired in binding.
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_exchange, parent, false));
                break;
            case 13:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 14:
                // Received images (code 14) use a different layout from own images (code 2). Both
                // layouts need message, avatar and timestamp ids.
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.chat_img_left_itemrow, parent, false));
                break;
            default:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(ownLayout, parent, false));
                break;
        }

        return holder;
    }

    /**
     * An empty marker type for the listener field. Code 12 handlers cast the stored object to
     * WxExchangeListener instead of calling through this interface.
     */
    public interface ActionListener {
    }

}
