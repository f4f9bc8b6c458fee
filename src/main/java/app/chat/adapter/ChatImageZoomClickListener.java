/*
 * Ties one adapter position to an image tap, so a tapped chat image opens in a separate activity.
 * The adapter's context and message list are read only when the tap arrives, not when the listener
 * is built.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torleria.qianqian.activity.ImageShowActivity;

/**
 * Opens ImageShowActivity for the message at the position fixed at construction. The "image" extra
 * carries that message's content, read at click time.
 */
public class ChatImageZoomClickListener implements View.OnClickListener {

    public final ChatMessageAdapter chatMessageAdapter;
    public final ImageView imageView;
    public final int position;

    public ChatImageZoomClickListener(ChatMessageAdapter chatMessageAdapter, ImageView imageView, int position) {
        this.chatMessageAdapter = chatMessageAdapter;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int[] location = new int[2];

            imageView.getLocationOnScreen(location);

        // When the adapter's context is not an Activity, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent intent = new Intent(chatMessageAdapter.context, ImageShowActivity.class);
        // The content string is passed unchanged under "image". If the position is no longer in
        // the list, get throws before the activity starts.
        intent.putExtra("image", chatMessageAdapter.messages.get(position).getMsgContent());
        chatMessageAdapter.context.startActivity(intent);
    }
}
