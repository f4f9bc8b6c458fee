package app.viewmodel;

import android.app.Application;

import com.torleria.qianqian.data.bean.Commodity;

import java.util.List;

public class CommodityViewModel extends b.r.a_2
{
    public b.r.m<List<Commodity>> commodityList;

    public CommodityViewModel(Application application)
    {
        super(application);
    }
}
