/*
 * Binds conversation list rows from CustomMessage items, with a split on the system flag. System
 * messages show the sender and open through SystemMessageClickListener. Other messages show the
 * peer chosen by direction, a shortened preview, a tag with a category background and an unread
 * dot, and open through NewMessageClickListener. Both listeners get this adapter and the message.
 * The unread dot compares the sender with the user id held by MMKVManger, so that id must be
 * available before rows bind.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.CornerView;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.MMKVManger;

import com.bumptech.glide.Glide;
import androidx.core.content.res.ResourcesCompat;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * 消息列表适配器
 */
public class ChatListAdapter extends RecyclerBaseAdapter {
    /**
     * This is the same context passed to the base class. It is used for Glide loads and drawable
     * lookups.
     */
    public Context hostContext;
    /**
     * Compared with "in" in bindItem; any other value shows the receiver's name and avatar instead
     * of the sender's.
     */
    public String direction;

    public ChatListAdapter(Context hostContext, List<CustomMessage> items, int layoutId, String direction) {
        super(hostContext, items, layoutId);

        this.hostContext = hostContext;
        this.direction = direction;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        CustomMessage msg = (CustomMessage)data;

        TextView nick_name = viewHolder.findView(R.id.nick_name);
        CircleImageView head_icon = viewHolder.findView(R.id.head_icon);
        TextView message = viewHolder.findView(R.id.message);
        CornerView user_tag = viewHolder.findView(R.id.user_tag);
        TextView time = viewHolder.findView(R.id.time);
        ConstraintLayout layout = viewHolder.findView(R.id.chat_item);
        ImageView isnew = viewHolder.findView(R.id.new_flag);


        // The stored message time string is parsed into a Date, then DateTimeUtils turns it into
        // display text.
        time.setText(DateTimeUtils.getTimeFormatText(DateTimeUtils.formStringToDate(msg.getMsgTime())));

        // System messages ("1") always show the sender, hide the tag and the unread dot, and open
        // through SystemMessageClickListener.
        if(msg.getMsgSystem().equals("1")){
            nick_name.setText(msg.getMsgStartName());
            Glide.with(hostContext).load(msg.getMsgStartAvatar()).into(head_icon);
            message.setText(msg.getMsgContent());
            user_tag.setVisibility(View.GONE);
            isnew.setVisibility(View.GONE);
            layout.setOnClickListener(new SystemMessageClickListener(this,msg));
        }else {
            // The tag must be shown again here because a recycled row may have had it hidden by an
            // earlier system message.
            user_tag.setVisibility(View.VISIBLE);
            // The dot shows only when someone other than the current user sent the message and its
            // new flag is "0"; the user's own messages never show it.
            if(!msg.getSenderId().equals(MMKVManger.getInstance().getUserId().toString())){
                if(msg.getMsgIsNew().equals("0")){
                    isnew.setVisibility(View.VISIBLE);
                }else {
                    isnew.setVisibility(View.GONE);
                }
            }else{
                isnew.setVisibility(View.GONE);
            }


            // With "in" the row names the sender; otherwise it names the receiver.
            if(direction.equals("in")){
                nick_name.setText(msg.getMsgStartName());
                Glide.with(hostContext).load(msg.getMsgStartAvatar()).into(head_icon);
            }else{
                nick_name.setText(msg.getMsgReceiverName());
                Glide.with(hostContext).load(msg.getMsgReceiverAvatar()).into(head_icon);
            }
            // Both exchange message types show a fixed label instead of their content.
            if(msg.getMsgType().equals(CustomMessage.CustomMessageType.changWx.toString()) || msg.getMsgType().equals(CustomMessage.CustomMessageType.changAgree.toString())){
                message.setText("交换微信");
            }else {
                // Previews longer than 15 characters keep the first 15 plus "..", so 20 characters
                // of content show as 17.
                if(msg.getMsgContent().length()>15){
                    message.setText(msg.getMsgContent().substring(0,15)+"..");
                }else{
                    message.setText(msg.getMsgContent());
                }
            }

            // This check runs after the preview is set, so image messages replace any preview with
            // a fixed label.
            if(msg.getMsgType().equals(CustomMessage.CustomMessageType.image.toString())){
                message.setText("图片");
            }

            // This replaces any listener left on a recycled row, so the click always carries the
            // message bound here.
            layout.setOnClickListener(new NewMessageClickListener(this,msg));

            // Tags longer than 5 characters keep only the first 4 plus "..": "abcdef" shows
            // "abcd..", while a 5-character tag stays whole.
            if(msg.getMsgTag().length()>5){
                user_tag.setText(msg.getMsgTag().substring(0,4)+"..");
            }else{
                user_tag.setText(msg.getMsgTag());
            }
            // Only ids "5" to "8" give the tag a background; a null or other id shows none.
            user_tag.setBackground(null);
            if(msg.getMsgTagSuperId() != null){
                switch (msg.getMsgTagSuperId()){
                    case "5":
                        user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_life,null));
                        break;
                    case "6":
                        user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_recreation,null));
                        break;
                    case "7":
                        user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_work,null));
                        break;
                    case "8":
                        user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_demand,null));
                        break;
                }
            }
            if(!msg.getSenderId().equals(MMKVManger.getInstance().getUserId().toString())){
                if(msg.getMsgIsNew().equals("0")){
                    isnew.setVisibility(View.VISIBLE);
                }else {
                    isnew.setVisibility(View.GONE);
                }
            }else{
                isnew.setVisibility(View.GONE);
            }
        }
    }

}
