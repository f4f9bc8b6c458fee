/*
 * Click handler that dismisses the dialog a TagListFragment holds when the click happens, not the
 * one it held when the handler was built.
 */
package tag.dialog;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

    public final TagListFragment fragment;

    public DialogDismissListener(TagListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }

}
