/*
 * Implements the photo adapter's Owner interface and only keeps a reference to the new-commodity
 * activity it was built with.
 */
package app.im.callback;

import com.torleria.qianqian.activity.IncreaseCommodityActivity;

import app.chat.adapter.PhotoAdapter;

public class IncreaseCommodityPhotoOwner implements PhotoAdapter.Owner {

    public final IncreaseCommodityActivity activity;

    public IncreaseCommodityPhotoOwner(IncreaseCommodityActivity activity) {
        this.activity = activity;
    }
}
