/*
 * Runs an Alipay payV2 request for a RechargeActivity and posts the result map to
 * RechargeActivity's static handler as a message with what 1.
 */
package app.im.callback;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.torleria.qianqian.activity.RechargeActivity;

import java.util.Map;

public class AlipayPayRunnable implements Runnable {
    public final com.torleria.qianqian.activity.RechargeActivity activity;
    public final String orderInfo;

    public AlipayPayRunnable(RechargeActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the payment flow returns, so run() belongs on a worker thread; true
        // asks the SDK to show its loading UI.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        RechargeActivity.handler.sendMessage(message);
    }
}
