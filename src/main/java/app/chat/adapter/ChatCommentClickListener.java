/*
 * Click handler for one chat message's comment action, built per item with the adapter, that
 * item's controller flags and its position. A click either stops with a toast or hands the message
 * to the comment screen and waits for a result.
 */
package app.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.CommentActivity;
import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.utils.ToastUtils;

public class ChatCommentClickListener implements View.OnClickListener {
    public final ChatMessageAdapter chatMessageAdapter;
    public final SystemController systemController;
    /**
     * Adapter index captured at construction and read only at click time; if the message list has
     * since shrunk below it, messages.get throws.
     */
    public final int position;
    public ChatCommentClickListener(ChatMessageAdapter chatMessageAdapter, SystemController systemController, int position) {
        this.chatMessageAdapter = chatMessageAdapter;
        this.systemController = systemController;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // getIsComment() equal to 1 marks an existing comment, so only a toast appears. Otherwise
        // the context must be an Activity. CommentActivity starts with request code 10 and the
        // message under "content". systemController is the snapshot taken at bind time.
        if (systemController.getIsComment()==1){
            ToastUtils.showToast(chatMessageAdapter.context,"您已经评论过了");
        }else {
            ((Activity) chatMessageAdapter.context).startActivityForResult(new Intent(chatMessageAdapter.context, CommentActivity.class).putExtra("content", chatMessageAdapter.messages.get(position)),10);
        }
    }
}
