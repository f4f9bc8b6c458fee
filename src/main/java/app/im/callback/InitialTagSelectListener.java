/*
 * Keeps the initial tag screen's selection in step with the flow layout's tag toggles. A check
 * raises the count and adds an InitialTag for the tapped text. An uncheck lowers the count and
 * removes the first matching tag. After every toggle the title shows the count as "(n/5)".
 */
package app.im.callback;

import android.widget.TextView;

import com.torleria.qianqian.activity.InitialTagActivity;
import com.torleria.qianqian.data.bean.InitialTag;
import com.torleria.qianqian.utils.FlowLayout;

import app.util.text.StringHelper;

import java.util.ArrayList;

public class InitialTagSelectListener implements FlowLayout.OnMClickListener {

    public final InitialTagActivity activity;

    public InitialTagSelectListener(InitialTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(TextView btTag, boolean isChecked) {
        if (isChecked) {
            activity.selectedTagCount += 1;
            // For example, the third checked tag makes the title read "(3/5)".
            String str = StringHelper.appendIntString(StringHelper.newBuilder("("), activity.selectedTagCount, "/5)");
            activity.titleTextView.setText(str);
            InitialTag guideTagsBean = new InitialTag();
            guideTagsBean.setTag(btTag.getText().toString());
            // The library id comes from the first tag in the activity's full list with the same
            // text. With no match, the new entry keeps whatever id a fresh InitialTag starts with.
            for (InitialTag tagsBean : (ArrayList<InitialTag>) (ArrayList) activity.buildTagList()) {
                if (tagsBean.getTag().equals(btTag.getText().toString())) {
                    guideTagsBean.setTaglibrary_id(tagsBean.getTaglibrary_id());
                    break;
                }
            }
            activity.selectedTags.add(guideTagsBean);
        } else {
            activity.selectedTagCount -= 1;
            String str = StringHelper.appendIntString(StringHelper.newBuilder("("), activity.selectedTagCount, "/5)");
            activity.titleTextView.setText(str);
            // Only the first entry with the same text is removed, so duplicates go one per
            // uncheck. The count drops even if nothing matches.
            for (int i = 0; i < activity.selectedTags.size(); i++) {
                if (activity.selectedTags.get(i).getTag().equals(btTag.getText().toString())) {
                    activity.selectedTags.remove(i);
                    break;
                }
            }
        }
    }
}
