/*
 * On click, opens CommentActivity with the message at the stored position in the adapter's
 * messages list as the "content" extra. The position is fixed when the listener is built, so it
 * must still index the same message when clicked.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.CommentActivity;

public class CommentClickListener implements View.OnClickListener{
    public final MessageAdapter adapter;
    public final int position;

    public CommentClickListener(MessageAdapter messageAdapter, int position) {
        this.adapter = messageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, CommentActivity.class).putExtra("content",adapter.messages.get(position)));
    }
}
