package app.viewmodel;

import android.app.Application;

import com.torleria.qianqian.data.bean.Commodity;

import java.util.List;

public class CommodityFollowViewModel extends b.r.a_2
{
    public b.r.m<Boolean> followed;
    public b.r.m<List<Commodity>> followedCommodities;

    public CommodityFollowViewModel(Application application)
    {
        super(application);
    }
}
