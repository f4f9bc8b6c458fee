package app.im.callback;

import android.widget.TextView;

import com.torleria.qianqian.activity.TagManagerActivity;
import com.torleria.qianqian.utils.FlowLayout;

/**
 * Records the category picked in the tag list. userIds and names are parallel arrays indexed by
 * the same position.
 */
public class TagSelectListener2 implements FlowLayout.OnClickListener {

    public final String[] names;

    public final Long[] userIds;

    public final TagManagerActivity activity;

    public TagSelectListener2(TagManagerActivity activity, Long[] userIds, String[] names) {
        this.activity = activity;
        this.userIds = userIds;
        this.names = names;
    }

    @Override
    public void onClick(TextView view, int position, boolean isChecked) {
        // Unchecking a tag leaves the previously chosen category in place.
        if (isChecked) {
            activity.categoryId = userIds[position];
            activity.categoryName = names[position];
        }
    }
}
