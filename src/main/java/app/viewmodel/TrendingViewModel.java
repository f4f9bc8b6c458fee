/*
 * Adds, updates, deletes and lists a user's tags, submits an initial tag set, and exposes each
 * outcome through its own LiveData. Some LiveData have getters that create them on first use,
 * while others are created inline by the method that fills them. Observers of the inline ones can
 * only subscribe after that method has run once. Every request is queued and reports through a
 * callback type chosen per operation, and most of those callbacks also receive the Application.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;
import android.util.Log;

import com.torleria.qianqian.data.bean.InitialTag;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.data.bean.Trending;
import com.google.gson.Gson;

import app.net.callback.BooleanFlagCallback;
import app.net.callback.BooleanResultCallback;
import app.net.callback.BooleanToastCallback;
import app.net.callback.ErrorToastBooleanCallback;
import app.net.callback.TagListCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.List;

public class TrendingViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> questionnaireResult;
    public MutableLiveData<Boolean> addTagResult;
    public MutableLiveData<List<Tag>> hotTagList;
    public MutableLiveData<Boolean> initialTagsResult;
    public MutableLiveData<Boolean> deleteTagResult;
    public MutableLiveData<Boolean> shareResult;
    public MutableLiveData<List<Tag>> tagList;
    public MutableLiveData<List<Trending>> trendingList;
    public MutableLiveData<Boolean> updateTagResult;

    public TrendingViewModel(Application application)
    {
        super(application);
    }

    /**
     * The outcome is reported into addTagResult through its getter, so an observer attached via
     * getAddTagResult before the call still receives it.
     */
    public void addTag(Long userId, Long tagLibraryId, String tagLibraryName, String tag, Double price)
    {
        MutableLiveData<Boolean> liveData = getAddTagResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTag(userId,tagLibraryId,tagLibraryName,tag,price)
                .enqueue(new BooleanFlagCallback(liveData, application));
    }

    public void submitInitialTags(List<InitialTag> tags)
    {
        if (initialTagsResult == null)
        {
            initialTagsResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = initialTagsResult;
        Gson gson = new Gson();
        // The whole list is serialized by a fresh Gson into one JSON string and sent as the single
        // addTagCycle argument; an empty list becomes "[]".
        String jsonStr = gson.toJson(tags);
        Log.d("TAGTAGTAG", jsonStr);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTagCycle(jsonStr)
                .enqueue(new BooleanResultCallback(liveData));
    }

    /**
     * deleteTag and updateTag each keep their own LiveData, so a delete outcome never appears on
     * updateTagResult or addTagResult.
     */
    public void deleteTag(Long id)
    {
        if (deleteTagResult == null)
        {
            deleteTagResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = deleteTagResult;
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .deleteTag(id)
                .enqueue(new BooleanToastCallback(liveData, application));
    }

    public MutableLiveData<Boolean> getAddTagResult()
    {
        if (addTagResult == null) {
            addTagResult = new MutableLiveData<>();
        }
        return addTagResult;
    }

    public MutableLiveData<List<Trending>> getTrendingList()
    {
        if (trendingList == null) {
            trendingList = new MutableLiveData<>();
        }
        return trendingList;
    }

    /**
     * tagList is created here rather than through a getter, so it stays null until loadTags has
     * run once.
     */
    public void loadTags(Long userId)
    {
        if (tagList == null)
        {
            tagList = new MutableLiveData<>();
        }
        MutableLiveData<List<Tag>> liveData = tagList;
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getTagManagement(userId)
                .enqueue(new TagListCallback(liveData, application));
    }

    /**
     * id selects the tag to change, and the other values are passed in the same order as in
     * addTag. The outcome goes through ErrorToastBooleanCallback into updateTagResult.
     */
    public void updateTag(Long id, Long userId, Long tagLibraryId, String tagLibraryName, String tag, Double price)
    {
        if (updateTagResult == null)
        {
            updateTagResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = updateTagResult;
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .updateTag(id,userId,tagLibraryId,tagLibraryName,tag,price)
                .enqueue(new ErrorToastBooleanCallback(liveData, application));
    }
}
