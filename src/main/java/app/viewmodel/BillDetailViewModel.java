/*
 * Only holds a LiveData of BillDetail entries, and the field stays null until some caller assigns
 * it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torleria.qianqian.data.bean.BillDetail;

import java.util.List;

public class BillDetailViewModel extends ViewModel
{
    public MutableLiveData<List<BillDetail>> value;
}
