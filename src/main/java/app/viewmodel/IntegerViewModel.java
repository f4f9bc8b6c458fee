/*
 * Holds one Integer LiveData, null until a caller assigns it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IntegerViewModel extends ViewModel
{
    public MutableLiveData<Integer> value;
}
