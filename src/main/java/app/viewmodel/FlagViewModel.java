/*
 * Holds one Boolean LiveData, null until a caller assigns it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FlagViewModel extends ViewModel
{
    public MutableLiveData<Boolean> flag;
}
