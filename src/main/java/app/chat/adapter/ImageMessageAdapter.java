package app.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * Adapter over image URLs. Each item is cast to String, so the list must hold only Strings.
 */
public class ImageMessageAdapter extends RecyclerBaseAdapter {

    public Context hostContext;

    public ImageMessageAdapter(Context context, List<String> imageUrls, int layoutId) {
        super(context, imageUrls, layoutId);
        this.hostContext = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        String url = (String) item;
        ImageView img = holder.findView(R.id.imgmessage);
        Glide.with(hostContext).load(url).into(img);
        // Tapping any image calls finish() on the context. The context must be an AppCompatActivity, or the cast
        // throws ClassCastException.
        img.setOnClickListener(v -> {
            ((AppCompatActivity) hostContext).finish();
        });
    }
}
