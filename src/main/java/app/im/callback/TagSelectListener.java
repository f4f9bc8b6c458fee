/*
 * FlowLayout click listener that mirrors tag selection in CommentActivity by editing its tags
 * collection with the tapped TextView's text.
 */
package app.im.callback;

import android.widget.TextView;

import com.torleria.qianqian.activity.CommentActivity;
import com.torleria.qianqian.utils.FlowLayout;

public class TagSelectListener implements FlowLayout.OnMClickListener {
    public final CommentActivity activity;

    public TagSelectListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(TextView textView, boolean isChecked) {
        // isChecked true adds the tapped text to activity.tags; false removes one matching entry.
        if (isChecked) {
            activity.tags.add(textView.getText().toString());
        } else {
            // Text that is not in tags is no error; the collection is left as it is.
            activity.tags.remove(textView.getText().toString());
        }
    }
}
