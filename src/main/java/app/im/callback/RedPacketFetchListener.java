/*
 * Red-packet claim handler for MessageNewActivity that posts a receive request through Retrofit.
 * The request's status lands in the activity's RedPacketViewModel.receiveResult LiveData, so
 * observers of that LiveData, not this class, react to the outcome.
 */
package app.im.callback;

import androidx.lifecycle.MutableLiveData;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.ToastUtils;

import app.util.text.StringHelper;
import app.chat.adapter.MessageAdapter;
import app.net.callback.CodeStatusObserver;
import app.viewmodel.RedPacketViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;

/**
 * Handles a red-packet tap. The claim request is only sent once getRecoverChat() is 1; otherwise a
 * toast asks the user to reply first.
 */
public class RedPacketFetchListener implements MessageAdapter.RewardListener {
    public final MessageNewActivity activity;

    public RedPacketFetchListener(MessageNewActivity activity) {
        this.activity = activity;
    }

    //领取红包

    public void fetchRedPacket(CustomMessage customMessage) {
        // Reads activity.systemController, which RecoverChatSendCallback sets to 1 after a
        // successful reopen message, so a claim works in the same session without a reload.
        if (activity.systemController.getRecoverChat() == 1) {
            // Built the same way RecoverChatSendCallback builds the controller row key, so both
            // refer to the same conversation key.
            String msgId = StringHelper.buildMessageKey(customMessage, new StringBuilder());
            RedPacketViewModel viewModel = activity.redPacketViewModel;
            String msgStartId = customMessage.getMsgStartId();
            String msgReceiveId = customMessage.getMsgReceiveId();
            String msgTagJiage = customMessage.getMsgTagJiage();
            // Created on first use, so CodeStatusObserver is never handed null.
            if (viewModel.receiveResult == null) {
                viewModel.receiveResult = new MutableLiveData<>();
            }
            MutableLiveData<String> receiveResult = viewModel.receiveResult;
            // Retrofit's enqueue runs the call asynchronously and returns at once.
            // CodeStatusObserver is given receiveResult as the place its outcome goes.
            RetrofitClient.getInstance().create(ApiService.class)
                    .receiveRedEnvelope(msgStartId, msgReceiveId, msgId, msgTagJiage)
                    .enqueue(new CodeStatusObserver(receiveResult));
        } else {
            ToastUtils.showToast(activity, "请先回复再领取红包");
        }
    }

}
