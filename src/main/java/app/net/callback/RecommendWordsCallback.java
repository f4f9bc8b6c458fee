/*
 * Collects the words of each entry in the reply's RecommendList array into a list of strings and
 * posts that list to the caller's LiveData, but only when errno is "0". Errors and other errno
 * values post nothing, so the LiveData keeps its last list.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.data.bean.RecommendWord;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecommendWordsCallback extends JsonCallback
{
    public final androidx.lifecycle.MutableLiveData<List<String>> liveData;

    public RecommendWordsCallback(androidx.lifecycle.MutableLiveData<List<String>> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg)
    {
    }

    @Override
    public void handleBody(Object body) throws Exception
    {
        JsonObject object = (JsonObject) body;
        if (object != null)
        {
            if (StringHelper.jsonFieldEquals(object, "errno", "0"))
            {
                // Each reply gets a fresh list, so an empty RecommendList posts an empty list
                // rather than leaving the old one in place.
                List<String> words = new ArrayList<>();

                Iterator<JsonElement> iterator = StringHelper.jsonArrayIterator(object, "RecommendList");
                while (iterator.hasNext())
                {
                    // Each array element is turned back into JSON text and parsed into a
                    // RecommendWord, and its getWords value becomes one entry, in array order.
                    RecommendWord word = GSONUtils.getFromType(iterator.next().toString(), RecommendWord.class);
                    words.add(word.getWords());
                }

                liveData.postValue(words);
            }
        }
    }
}
