/*
 * Binds SystemMessage items to rows with a time, a date, a title and content. The departure time
 * string is parsed into a Date twice: once for an hour and minute text and once for a month and
 * day text.
 */
package app.chat.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.utils.DateTimeUtils;

import com.torleria.qianqian.R;

import java.util.List;

/**
 * 系统消息适配器
 */

public class SystemMessageAdapter extends RecyclerBaseAdapter {
    public SystemMessageAdapter(Context hostContext, List items, int layoutId) {
        super(hostContext, items, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {

        SystemMessage systemMessage = (SystemMessage) data;
        // A holder marked non-recyclable is not reused by RecyclerView after it leaves the screen,
        // so each such row keeps its own views.
        viewHolder.setIsRecyclable(false);

        TextView time = viewHolder.findView(R.id.time);
        TextView date = viewHolder.findView(R.id.date);
        TextView title = viewHolder.findView(R.id.name_text);
        TextView content = viewHolder.findView(R.id.content);
        // getTime gives the parsed Date as epoch milliseconds, which is the input both
        // DateTimeUtils formatters take.
        String format_time = DateTimeUtils.fromLongToHourMinute(DateTimeUtils.formStringToDate(systemMessage.getTimeDeparture()).getTime());
        String format_date = DateTimeUtils.fromLongToMonthDay(DateTimeUtils.formStringToDate(systemMessage.getTimeDeparture()).getTime());
        time.setText(format_time);
        date.setText(format_date);
        title.setText(systemMessage.getName());
        content.setText(systemMessage.getContent());
    }

}
