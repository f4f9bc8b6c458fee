/*
 * Tag-list click callback that copies the chosen category's id and name into public fields of
 * TagManagerActivity.
 */
package app.im.callback;

import android.widget.TextView;

import com.torleria.qianqian.activity.TagManagerActivity;
import com.torleria.qianqian.utils.FlowLayout;

/**
 * Records the category picked in the tag list. categoryIds and categoryNames are parallel arrays indexed by
 * the same position.
 */
public class CategorySelectListener implements FlowLayout.OnClickListener {

    public final String[] categoryNames;

    public final Long[] categoryIds;

    public final TagManagerActivity activity;

    public CategorySelectListener(TagManagerActivity activity, Long[] categoryIds, String[] categoryNames) {
        this.activity = activity;
        this.categoryIds = categoryIds;
        this.categoryNames = categoryNames;
    }

    @Override
    public void onClick(TextView view, int position, boolean isChecked) {
        // Unchecking a tag leaves the previously chosen category in place.
        if (isChecked) {
            // position must be a valid index into both arrays. For example, position 2 picks
            // categoryIds[2] and categoryNames[2], and an out-of-range position throws
            // ArrayIndexOutOfBoundsException.
            activity.categoryId = categoryIds[position];
            activity.categoryName = categoryNames[position];
        }
    }
}
