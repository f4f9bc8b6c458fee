package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.IncreaseCommodityActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.im.callback.IncreaseCommodityPhotoOwner;

import java.util.List;

/**
 * Shows picked photo URLs, each with a delete icon. Deleting edits the owning activity's list and
 * its photo counter.
 */
public class PhotoAdapter extends RecyclerBaseAdapter {

    public Context hostContext;
    public Owner owner;
    /**
     * hostContext keeps the context, which is later handed to Glide.with when each image loads.
     */
    public PhotoAdapter(Context context, List photos, int layoutId) {
        super(context, photos, layoutId);
        hostContext = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, final int position) {

        // Each item must be a String URL. Any other type throws ClassCastException here.
        String url = (String)item;
        final ImageView imageView = holder.findView(R.id.image_store);
        ((RequestBuilder) Glide
                .with(hostContext)
                .load(url)
                .centerCrop())
                .into(imageView);

        View deleteButton = holder.findView(R.id.delete_photo_icon);
        // The position is taken at bind time and passed to removeItem unchanged.
        deleteButton.setOnClickListener(v -> removeItem(position, v));

    }

    public void removeItem(int position, View v) {
        // owner must be set and must be an IncreaseCommodityPhotoOwner, or this cast fails.
        IncreaseCommodityActivity activity = ((IncreaseCommodityPhotoOwner) owner).activity;
        // The item is removed from activity.selectedImages, and activity.imageAdapter is notified, not
        // this adapter directly.
        activity.selectedImages.remove(position);
        activity.imageAdapter.notifyDataSetChanged();
        //更新工具栏
        activity.imageCount--;
        // The counter drops by one per delete; imageCount 4 becomes 3 and shows "3/10".
        activity.countText.setText(activity.imageCount+"/10");
    }

    /**
     * Owner has no members; removeItem casts it to reach the activity.
     */
    public interface Owner {

    }
}
