/*
 * Holds a LiveData of Commodity lists along with Application access; commodityList is null until a
 * caller assigns it, since no code here creates it.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import com.torleria.qianqian.data.bean.Commodity;

import java.util.List;

public class CommodityViewModel extends AndroidViewModel
{
    public MutableLiveData<List<Commodity>> commodityList;

    public CommodityViewModel(Application application)
    {
        super(application);
    }
}
