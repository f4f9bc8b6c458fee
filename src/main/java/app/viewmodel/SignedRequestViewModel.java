/*
 * Sends a reward request for a sender, receiver, price and tag id, together with four signature
 * strings built from those values, and reports the Boolean outcome through signedResult. The
 * LiveData is created on the first call and reused after that, and FlagResultObserver receives it
 * for the reply.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.FlagResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.MD5Utils;

public class SignedRequestViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> signedResult;

    public SignedRequestViewModel(Application application)
    {
        super(application);
    }

    public void submitSigned(String senderId, String receiveId, String price, String tagId)
    {
        if (signedResult == null)
        {
            signedResult = new MutableLiveData<>();
        }

        MutableLiveData<Boolean> result = signedResult;
        // Each signature is an MD5 digest followed by ten random characters and "="
        String senderSign = MD5Utils.MD5(senderId + senderId + tagId) + MD5Utils.GetRandomString(10) + "=";
        String receiveSign = MD5Utils.MD5(senderId + receiveId + tagId) + MD5Utils.GetRandomString(10) + "=";
        String priceSign = MD5Utils.MD5(senderId + price + tagId) + MD5Utils.GetRandomString(10) + "=";
        // The combined signature hashes senderId followed by the three bare digests, without their
        // random tails; for example, with senderId "7", receiveId "9", price "5" and tagId "3",
        // the input is "7" + MD5("773") + MD5("793") + MD5("753").
        String concatenated = StringHelper.newBuilder(senderId).append(MD5Utils.MD5(senderId + senderId + tagId))
                .append(MD5Utils.MD5(senderId + receiveId + tagId))
                .append(MD5Utils.MD5(senderId + price + tagId))
                .toString();
        // Because of the random tail, identical arguments produce different signature strings on
        // every call.
        String concatSign = MD5Utils.MD5(concatenated) + MD5Utils.GetRandomString(10) + "=";

        RetrofitClient.getInstance()
                .create(ApiService.class)
                .rewardRedEnvelope(senderId, receiveId, price, tagId, senderSign, receiveSign, priceSign, concatSign)
                .enqueue(new FlagResultObserver(result));
    }
}
