/*
 * The flow layout calls this when too many tags are picked. It shows a toast on the initial tag
 * screen saying at most five tags can be selected.
 */
package app.im.callback;

import com.torleria.qianqian.activity.InitialTagActivity;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.ToastUtils;

public class InitialTagLimitToast implements FlowLayout.OnTooMuchToast {

    public final InitialTagActivity activity;

    public InitialTagLimitToast(InitialTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toast() {
        ToastUtils.showToast(activity, "您最多只能选择五个标签");
    }
}
