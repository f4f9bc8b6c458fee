package app.viewmodel;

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

public class TrendingViewModel extends b.r.a_2
{
    public b.r.m<Boolean> collectResult;
    public b.r.m<Boolean> followResult;
    public b.r.m<List<Tag>> hotTagList;
    public b.r.m<Boolean> initialTagsResult;
    public b.r.m<Boolean> likeResult;
    public b.r.m<Boolean> shareResult;
    public b.r.m<List<Tag>> tagList;
    public b.r.m<List<Trending>> trendingList;
    public b.r.m<Boolean> unfollowResult;

    public TrendingViewModel(Application application)
    {
        super(application);
    }

    public void follow(Long id, Long nickname, String avatar, String email, Double recommend)
    {
        b.r.m<Boolean> liveData = getFollowResult();
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTag(id,nickname,avatar,email,recommend)
                .K(new BooleanFlagCallback(liveData, application));
    }

    public void submitInitialTags(List<InitialTag> tags)
    {
        if (initialTagsResult == null)
        {
            initialTagsResult = new b.r.m<>();
        }
        b.r.m<Boolean> liveData = initialTagsResult;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(tags);
        Log.d("TAGTAGTAG", jsonStr);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addTagCycle(jsonStr)
                .K(new BooleanResultCallback(liveData));
    }

    public void like(Long id)
    {
        if (likeResult == null)
        {
            likeResult = new b.r.m<>();
        }
        b.r.m<Boolean> liveData = likeResult;
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .deleteTag(id)
                .K(new BooleanToastCallback(liveData, application));
    }

    public b.r.m<Boolean> getFollowResult()
    {
        if (followResult == null) {
            followResult = new b.r.m<>();
        }
        return followResult;
    }

    public void loadTags(Long userId)
    {
        if (tagList == null)
        {
            tagList = new b.r.m<>();
        }
        b.r.m<List<Tag>> liveData = tagList;
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getTagList(userId)
                .K(new TagListCallback(liveData, application));
    }

    public void collect(Long id, Long nickname, Long avatar, String email, String recommend, Double note)
    {
        if (unfollowResult == null)
        {
            unfollowResult = new b.r.m<>();
        }
        b.r.m<Boolean> liveData = unfollowResult;
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .updateTag(id,nickname,avatar,email,recommend,note)
                .K(new ErrorToastBooleanCallback(liveData, application));
    }
}
