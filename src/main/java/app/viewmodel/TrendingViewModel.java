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
    public MutableLiveData<Boolean> collectResult;
    public MutableLiveData<Boolean> followResult;
    public MutableLiveData<List<Tag>> hotTagList;
    public MutableLiveData<Boolean> initialTagsResult;
    public MutableLiveData<Boolean> likeResult;
    public MutableLiveData<Boolean> shareResult;
    public MutableLiveData<List<Tag>> tagList;
    public MutableLiveData<List<Trending>> trendingList;
    public MutableLiveData<Boolean> unfollowResult;

    public TrendingViewModel(Application application)
    {
        super(application);
    }

    public void follow(Long id, Long nickname, String avatar, String email, Double recommend)
    {
        MutableLiveData<Boolean> liveData = getFollowResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTag(id,nickname,avatar,email,recommend)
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
        String jsonStr = gson.toJson(tags);
        Log.d("TAGTAGTAG", jsonStr);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTagCycle(jsonStr)
                .enqueue(new BooleanResultCallback(liveData));
    }

    public void like(Long id)
    {
        if (likeResult == null)
        {
            likeResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = likeResult;
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .deleteTag(id)
                .enqueue(new BooleanToastCallback(liveData, application));
    }

    public MutableLiveData<Boolean> getFollowResult()
    {
        if (followResult == null) {
            followResult = new MutableLiveData<>();
        }
        return followResult;
    }

    public MutableLiveData<List<Trending>> getTrendingList()
    {
        if (trendingList == null) {
            trendingList = new MutableLiveData<>();
        }
        return trendingList;
    }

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

    public void collect(Long id, Long nickname, Long avatar, String email, String recommend, Double note)
    {
        if (unfollowResult == null)
        {
            unfollowResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = unfollowResult;
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .updateTag(id,nickname,avatar,email,recommend,note)
                .enqueue(new ErrorToastBooleanCallback(liveData, application));
    }
}
