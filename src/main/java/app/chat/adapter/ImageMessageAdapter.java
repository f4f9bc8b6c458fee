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

    public Context context2;

    public ImageMessageAdapter(Context context, List<String> mImageList, int imgItemrow) {
        super(context, mImageList, imgItemrow);
        this.context2 = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        String url = (String) item;
        ImageView img = (ImageView) holder.findView(R.id.imgmessage);
        Glide.with(context2).load(url).into(img);
        // Tapping any image calls finish() on the context. The context must be an h_2, or the cast
        // throws ClassCastException.
        img.setOnClickListener(v -> {
            ((AppCompatActivity) context2).finish();
        });
    }
}
