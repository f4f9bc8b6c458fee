/*
 * Holds one Boolean LiveData along with Application access; state stays null until a caller
 * assigns it, because nothing here creates it.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

public class BooleanStateViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> state;

    public BooleanStateViewModel(Application application)
    {
        super(application);
    }
}
