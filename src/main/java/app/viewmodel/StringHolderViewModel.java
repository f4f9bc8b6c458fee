/*
 * A ViewModel that holds one public String LiveData, which stays null until a caller assigns it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StringHolderViewModel extends ViewModel
{
    public MutableLiveData<String> value;
}
