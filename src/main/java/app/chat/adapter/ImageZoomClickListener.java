/*
 * On click, opens ImageShowActivity with the content of the message at the stored position as the
 * "image" extra. It uses the adapter's context and messages list, the same way ImageClickListener
 * does.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torleria.qianqian.activity.ImageShowActivity;

public class ImageZoomClickListener implements View.OnClickListener{
    public final MessageAdapter adapter;
    public final ImageView imageView;
    public final int position;

    public ImageZoomClickListener(MessageAdapter messageAdapter, ImageView imageView, int position) {
        this.adapter = messageAdapter;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        Intent intent = new Intent(adapter.context, ImageShowActivity.class);
        // The position was fixed when the listener was made; if the list has shrunk below it
        // since, get throws IndexOutOfBoundsException.
        intent.putExtra("image",adapter.messages.get(position).getMsgContent());
        adapter.context.startActivity(intent);
    }
}
