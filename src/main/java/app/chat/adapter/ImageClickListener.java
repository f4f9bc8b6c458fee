/*
 * On click, opens ImageShowActivity and passes the content of the message at the stored position
 * as the "image" extra. The position is fixed when the listener is built.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.ImageShowActivity;

public class ImageClickListener implements View.OnClickListener{
    public final MessageAdapter adapter;
    public final int position;

    public ImageClickListener(MessageAdapter messageAdapter, int position) {
        this.adapter = messageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context,ImageShowActivity.class).putExtra("image",adapter.messages.get(position).getMsgContent()));
    }
}
