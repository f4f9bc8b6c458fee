/*
 * Click handler that copies the text of a given TextView to the system clipboard and confirms with
 * a toast.
 */
package app.chat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.torleria.qianqian.utils.ToastUtils;

public class ChatCopyWechatClickListener implements View.OnClickListener {
    public final ChatMessageAdapter chatMessageAdapter;
    public final TextView textView;
    public ChatCopyWechatClickListener(ChatMessageAdapter chatMessageAdapter,TextView textView) {
        this.chatMessageAdapter = chatMessageAdapter;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Copies whatever textView shows at click time, not a value captured at bind. The clip
        // label is empty, and a toast then confirms the copy.
        ClipData clipData = ClipData.newPlainText("", textView.getText().toString());//把你的文本赋值给ClipData
        // CLIPBOARD_SERVICE is the static Context key, and Android returns a ClipboardManager for
        // it, which the cast relies on.
        ClipboardManager clipboardManager = (ClipboardManager)
                chatMessageAdapter.context.getSystemService(chatMessageAdapter.context.CLIPBOARD_SERVICE);//获取剪切板管理器
        // Replaces whatever clip was already on the clipboard.
        clipboardManager.setPrimaryClip(clipData);//把内容设置进去
        ToastUtils.showToast(chatMessageAdapter.context, "您已成功复制微信号");

    }
}
