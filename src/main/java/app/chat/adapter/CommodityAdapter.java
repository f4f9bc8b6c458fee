/*
 * Binds Commodity items to rows showing a title, a price with a currency prefix, and an origin
 * with a fixed prefix.
 */
package app.chat.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Commodity;

import app.util.text.StringHelper;

import java.util.List;

public class CommodityAdapter extends RecyclerBaseAdapter {
    public CommodityAdapter(Context hostContext, List items, int layoutId) {
        super(hostContext, items, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        final Commodity model = (Commodity)data;

        TextView title = viewHolder.findView(R.id.commodity_title);
        title.setText(model.getTitle());
        TextView price = viewHolder.findView(R.id.price_text);
        // StringHelper builds the text by appending the price directly after the "￥" sign, with no
        // space between them.
        price.setText(StringHelper.newBuilder("￥").append(model.getPrice()).toString());
        TextView origin = viewHolder.findView(R.id.origin);
        // The origin follows a fixed "from" prefix with no separator.
        origin.setText(StringHelper.newBuilder("来自").append(model.getOrigin()).toString());
    }
}
