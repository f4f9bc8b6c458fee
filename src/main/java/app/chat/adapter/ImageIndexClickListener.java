/*
 * When a chat image is tapped, opens ImageShowActivity, passing as its "image" extra the content
 * string of the message found at the position captured during binding, the same string Glide
 * loaded into the bubble.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.ImageShowActivity;

public class ImageIndexClickListener implements View.OnClickListener {

    public final ChatMessageAdapter chatMessageAdapter;
    public final int position;

    public ImageIndexClickListener(ChatMessageAdapter chatMessageAdapter, int position) {
        this.chatMessageAdapter = chatMessageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

            Intent intent = new Intent(chatMessageAdapter.context, ImageShowActivity.class);
            intent.putExtra("image", chatMessageAdapter.messages.get(position).getMsgContent());
            chatMessageAdapter.context.startActivity(intent);
    }
}
