/*
 * Binds one account ledger entry per row: the base adapter hands each item to bindItem, which
 * casts it to BillDetail and fills four text views.
 */
package app.chat.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torleria.qianqian.data.bean.BillDetail;
import com.torleria.qianqian.utils.DateTimeUtils;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * 账户流水记录列表
 */

public class BillDetailAdapter extends RecyclerBaseAdapter {
    public BillDetailAdapter(Context hostContext, List items, int layoutId) {
        super(hostContext, items, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        // Every item in the list must be a BillDetail, or this cast throws ClassCastException.
        BillDetail billDetail = (BillDetail) data;
        TextView title = viewHolder.findView(R.id.title);
        TextView content = viewHolder.findView(R.id.content);
        TextView money = viewHolder.findView(R.id.money);
        TextView time = viewHolder.findView(R.id.time);

        title.setText(billDetail.getTitleName());
        content.setText(billDetail.getDescribeText());
        // The symbol and the amount are joined with no separator, so symbol "+" and money 5 show
        // as "+5".
        money.setText(billDetail.getSymbol()+billDetail.getMoney());
        time.setText(DateTimeUtils.fromLongToString(billDetail.getTime()));
    }
}
