/*
 * On click, copies the current text of the given TextView to the system clipboard and shows a
 * confirmation toast. The adapter only supplies the context for both steps.
 */
package app.chat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torleria.qianqian.utils.ToastUtils;

public class CopyWechatClickListener implements View.OnClickListener{
    public final MessageAdapter adapter;
    public final TextView textView;

    public CopyWechatClickListener(MessageAdapter messageAdapter, TextView textView) {
        this.adapter = messageAdapter;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, not when the listener is built, so it copies whatever
        // the view shows then.
        ClipData clipData = ClipData.newPlainText("",textView.getText().toString());  //复制内容
        ClipboardManager clipboardManager = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);

        // The toast runs only after setPrimaryClip has returned.
        ToastUtils.showToast(adapter.context,"您已成功复制微信号");
    }
}
