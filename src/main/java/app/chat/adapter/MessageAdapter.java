/*
 * Renders CustomMessage chat entries in a RecyclerView, choosing a layout per message kind,
 * including blacklist notices and red-packet rows. getItemViewType turns the message type string
 * into an integer code; for text, image and wechat-exchange messages it also checks the sender id
 * against StringHelper.getUserIdString(). onCreateViewHolder inflates the layout for that code and
 * onBindViewHolder fills it, so the three switches must agree. Reward rows open a styled dialog
 * through showRewardDialog, whose close image hands the message to rewardListener, and exchange
 * rows forward taps to transferListener. Both listeners are stored under empty interface types and
 * cast to callback interfaces when used. The clickable flag is read at bind time to disable the
 * reward button.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.MyDialog;

import app.im.callback.ChatExchangeReplyListener;
import app.im.callback.RedPacketFetchListener;

import app.util.text.StringHelper;

import com.bumptech.glide.Glide;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * Every holder is a RecyclerBaseAdapter.BaseViewHolder, and onBindViewHolder casts back to that
 * type.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference and read by index at bind and tap time, so changes need the matching
     * RecyclerView notify call.
     */
    public List<CustomMessage> messages;
    /**
     * Layout resource ids for text rows: ownLayout for code 1 and any code without a case,
     * otherLayout for code 0.
     */
    public int ownLayout;
    public int otherLayout;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Read during each code 9 bind. Changing it affects a row only after that row is rebound, for
     * example after notifyDataSetChanged.
     */
    public  boolean clickable =true;
    /**
     * Not assigned here. For code 12 taps it must be non-null and also implement
     * ChatExchangeReplyListener, because the handlers cast it.
     */
    public TransferListener transferListener;
    /**
     * Must also implement RedPacketFetchListener, because the reward dialog's close handler casts
     * it before calling fetchRedPacket.
     */
    public RewardListener rewardListener;
    public MessageAdapter(Context context, List<CustomMessage> messages, int ownLayout, int otherLayout) {
        this.context = context;
        this.messages = messages;
        this.ownLayout = ownLayout;
        this.otherLayout = otherLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        CustomMessage message = messages.get(position);
        int type=0;
        // getMsgType() must be non-null, or the String switch throws NullPointerException. An
        // unknown type keeps code 0 and renders as other-user text.
        switch (message.getMsgType()){
            case "text":
                if (StringHelper.getUserIdString().equals(message.getSenderId())) type=1;
                break;
            case "image":
                if (StringHelper.getUserIdString().equals(message.getSenderId())) {
                    type=2;
                }else {
                    type=14;
                }
                break;
            case "changWx":
                if (StringHelper.getUserIdString().equals(message.getSenderId())){
                    type=3;
                }else {
                    type=12;
                }

                break;
            case "changRefuse":
                type=4;
                break;
            case "changAgree":
                type=5;
                break;
            // Blacklist messages get code 6 whoever sent them; the binder picks the wording by
            // comparing the receive id instead.
            case "blacklist":
                type=6;
                break;
            case "byebye":
                type=7;
                break;
            // Red-packet kinds ignore the sender: receivedHb always maps to 9 (the reward card
            // with a button) and sendHb to 10 (a fixed notice).
            case "receivedHb"://收到红包
                type=9;
                    break;
            case "sendHb"://发红包
                type=10;
        }
        return type;}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerBaseAdapter.BaseViewHolder baseViewHolder = (RecyclerBaseAdapter.BaseViewHolder) holder;
        switch (baseViewHolder.getItemViewType()) {
            case 0://别人的文字
                CustomMessage message = messages.get(position);
                TextView otherText = baseViewHolder.findView(R.id.message);
                otherText.setText(message.getMsgContent());
                // Same message on both sides: the starter's avatar when the starter sent it, the
                // receiver's otherwise. getMsgStartId() must be non-null.
                if (message.getMsgStartId().equals(messages.get(position).getSenderId())){
                    Glide.with(context).load(message.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}
                else { Glide.with(context).load(message.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}
                TextView otherTime= baseViewHolder.findView(R.id.timestamp);
                // Every row here shows its timestamp; there is no grouping by time gap.
                otherTime.setText(message.getMsgTime());
                break;

            case 1://自己的文字
                CustomMessage ownMessage = messages.get(position);
                TextView ownText = baseViewHolder.findView(R.id.message);
                ownText.setText(ownMessage.getMsgContent());
                if (ownMessage.getMsgStartId().equals(messages.get(position).getSenderId())){
                    Glide.with(context).load(ownMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}
                else {Glide.with(context).load(ownMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}
                TextView ownTime= baseViewHolder.findView(R.id.timestamp);
                ownTime.setText(ownMessage.getMsgTime());
                break;

            case 14://别人的图片
                CustomMessage otherImageMessage = messages.get(position);
                ImageView otherImage = baseViewHolder.findView(R.id.message);

                Glide.with(context).load(otherImageMessage.getMsgContent()).into(otherImage);

                // The listener gets the adapter and the position, not the message itself.
                otherImage.setOnClickListener(new ImageClickListener(this,position));

                if (otherImageMessage.getMsgStartId().equals(messages.get(position).getSenderId())){
                    Glide.with(context).load(otherImageMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }
                else {  Glide.with(context).load(otherImageMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}

                ((TextView) baseViewHolder.findView(R.id.timestamp)).setText(otherImageMessage.getMsgTime());
                break;
            case 2://自己的图片
                CustomMessage ownImageMessage = messages.get(position);
                ImageView ownImage = baseViewHolder.findView(R.id.message);
                Glide.with(context).load(ownImageMessage.getMsgContent()).into(ownImage);
                // Own images get ImageZoomClickListener, which also receives the ImageView, while
                // received images use ImageClickListener.
                ownImage.setOnClickListener(new ImageZoomClickListener(this,ownImage,position));

                if (ownImageMessage.getMsgStartId().equals(messages.get(position).getSenderId())){
                    Glide.with(context).load(ownImageMessage.getMsgStartAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));
                }

                else {Glide.with(context).load(ownImageMessage.getMsgReceiverAvatar()).into((CircleImageView) baseViewHolder.findView(R.id.avatar));}

                TextView ownImageTime= baseViewHolder.findView(R.id.timestamp);
                ownImageTime.setText(ownImageMessage.getMsgTime());

                break;
            case 3:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_request_sent);
                break;
            case 4:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_wx_refused);
                break;
            case 5:
                CustomMessage wxMessage = messages.get(position);
                TextView wechatLabel = baseViewHolder.findView(R.id.wechat_user_name);
                TextView wechat = baseViewHolder.findView(R.id.wechat_my);
                wechatLabel.setText(wxMessage.getMsgStartName()+"的微信号为：");
                wechat.setText(wxMessage.getMsgContent());

                TextView copy = baseViewHolder.findView(R.id.copy_wechat_my);
                // The copy listener receives the TextView that holds the wechat id taken from
                // msgContent.
                copy.setOnClickListener(new CopyWechatClickListener(this,wechat));

                break;
            case 6:
                TextView black = baseViewHolder.findView(R.id.seller_message);
                // If the receive id matches StringHelper.getUserIdString(), the receiver-side text
                // is used; any other id gets the sender-side text. The branch runs on every bind,
                // so recycled rows get the right string.
                if (StringHelper.getUserIdString().equals(messages.get(position).getReceiveId())){
                    black.setText(R.string.chat_blacklist_receiver);
                }else {
                    black.setText(R.string.chat_blacklist_sender);

                }
                break;
            case 7:
                TextView commentView = baseViewHolder.findView(R.id.comment);
                // Reattached on every bind, so a recycled row's listener carries its current
                // position.
                commentView.setOnClickListener(new CommentClickListener(this,position));

                break;
            case 8:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_notice);
                break;
            case 9:
                CustomMessage rewardMessage = messages.get(position);
                Button reward = baseViewHolder.findView(R.id.daShang);
                TextView jiaqian = baseViewHolder.findView(R.id.jiaqian);
                TextView goodsName = baseViewHolder.findView(R.id.goodsName_shang);
                TextView goodsPrice = baseViewHolder.findView(R.id.goodsPrice_shang);
                // The name field shows the starter name, the price field shows msgTag, and jiaqian
                // wraps the amount in a currency sign and unit; an amount of 88 reads ￥88元.
                goodsName.setText(rewardMessage.getMsgStartName());
                goodsPrice.setText(rewardMessage.getMsgTag());
                jiaqian.setText("￥" + rewardMessage.getMsgTagJiage() + "元");
                // Captures the message object at bind time, so the dialog uses this message even
                // if the list later shifts, unlike the code 12 handlers, which look up by
                // position.
                reward.setOnClickListener(v -> MessageAdapter.this.showRewardDialog(rewardMessage,v));
                // Order matters: View.setOnClickListener marks the view clickable, so disabling
                // has to come after it. When clickable is true, the next bind's setOnClickListener
                // makes a recycled button clickable again.
                if(!clickable){reward.setClickable(false);}
                //      红包
                break;
            case 10:
                ((TextView) baseViewHolder.findView(R.id.seller_message)).setText(R.string.chat_red_packet_sent);
                break;
            case 12:
                TextView changAgree=baseViewHolder.findView(R.id.agreeChange2);
                TextView changRefuse=baseViewHolder.findView(R.id.refuseChange2);
                // position is captured at bind and resolved with messages.get at tap time.
                // transferListener must be non-null and implement ChatExchangeReplyListener.
                changAgree.setOnClickListener(v -> ((ChatExchangeReplyListener) transferListener).replyWxExchange(true,messages.get(position)));
                changRefuse.setOnClickListener(v ->((ChatExchangeReplyListener) transferListener).replyWxExchange(false,messages.get(position)));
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
        // Each code's layout must contain the ids onBindViewHolder looks up for it. Codes with no
        // case fall back to ownLayout.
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
                // Codes 3, 4, 6, 8, 10 and 13 reuse layout_receive and differ only in the
                // seller_message text set during binding.
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 4:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 5:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_revieve_wx, parent, false));
                break;
            case 6:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 7:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_comment, parent, false));
                break;
            case 8:
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
                break;
            case 9:

                // Code 9 needs a layout with the daShang button and the jiaqian, goodsName_shang
                // and goodsPrice_shang fields read in binding.
                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive_daShang, parent, false));
                break;
            case 10:

                holder = new RecyclerBaseAdapter.BaseViewHolder(inflater.inflate(R.layout.layout_receive, parent, false));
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
     * Empty marker types. The adapter casts the stored objects to ChatExchangeReplyListener and
     * RedPacketFetchListener instead of calling through these.
     */
    public interface TransferListener {

    }
    public interface RewardListener {

    }


    /**
     * Shows the reward dialog for a message. "元" is always appended, so the string has at least
     * one character and both span ranges stay in bounds. Example: amount "88" gives "88元". "88"
     * takes the size StatusBarUtils.toPixels returns for 80, and "元" takes the one for 25.
     */
    public  void showRewardDialog(CustomMessage content, View view) {
        // With a null parent, the root's layout_ attributes are not applied; the dialog receives
        // the inflated view as it stands.
        View rewardView = LayoutInflater.from(context).inflate(R.layout.chat_dashang_dialog_layout,null);
        MyDialog dialog = new MyDialog(context, 0,0,rewardView, R.style.MyDialog);
        // getMsgTagJiage() is joined by string concatenation, so a null amount would display as
        // "null元".
        String goodPrice = content.getMsgTagJiage()+"元";
        TextView price = rewardView.findViewById( R.id.jiaqian);

        SpannableString styledPrice = new SpannableString(goodPrice);//定义spannableString
        AbsoluteSizeSpan amountSizeSpan = new AbsoluteSizeSpan( base.util.StatusBarUtils.toPixels(context, 80.0F));
        // Span ends are exclusive: [0, len-1) covers the amount and [len-1, len) covers only the
        // unit character, so the two size spans never overlap.
        styledPrice.setSpan(amountSizeSpan,0,goodPrice.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan unitSizeSpan = new AbsoluteSizeSpan( base.util.StatusBarUtils.toPixels(context, 25.0F));
        styledPrice.setSpan(unitSizeSpan,goodPrice.length()-1,goodPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The colour span covers the whole string, unit included, on top of the two size spans.
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#fedeb1"));
        styledPrice.setSpan(foregroundColorSpan,0,goodPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        price.setText(styledPrice);

        // The close image is the control that triggers the fetch; closing the dialog any other way
        // does not call rewardListener.
        ImageView img = rewardView.findViewById(R.id.reward_close);
        img.setOnClickListener(v -> {
            // The isShowing check means fetchRedPacket runs at most once per show. rewardListener
            // must implement RedPacketFetchListener, or the cast throws.
            if(dialog.isShowing()){
                dialog.dismiss();
                ((RedPacketFetchListener) rewardListener).fetchRedPacket(content);
             }

        });

        // Shown only after the styled text and the close handler are in place.
        dialog.show();

    }
}
