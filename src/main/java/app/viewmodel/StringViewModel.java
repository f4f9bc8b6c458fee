/*
 * A ViewModel that holds one public String LiveData field, which starts null and must be assigned
 * before it is observed.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StringViewModel extends ViewModel
{
    public MutableLiveData<String> value;
}
