/*
 * Handles a tap on a search tag. It saves the tag's text to search history, then opens the search
 * result screen with the tag string at that position as the "condition" extra.
 */
package app.im.callback;

import android.content.Intent;
import android.widget.TextView;

import com.torleria.qianqian.activity.SearchActivity;
import com.torleria.qianqian.activity.SearchResultActivity;
import com.torleria.qianqian.utils.FlowLayout;

import java.util.List;

public class SearchTagClickListener implements FlowLayout.OnClickListener {

    public final List tags;

    public final SearchActivity activity;

    public SearchTagClickListener(SearchActivity activity, List tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onClick(TextView view, int position, boolean isChecked) {
        // History uses the view's text while the intent uses tags.get(position), so the list order
        // must match the layout's tag order. Entries must also be Strings, or the cast throws.
        SearchActivity.saveHistory(this.activity, view.getText().toString());
        activity.startActivity(
                new Intent(activity, SearchResultActivity.class).putExtra("condition", (String) tags.get(position))
        );
    }
}
