/*
 * A ViewModel that holds one public LiveData list of strings, which is null until a caller assigns
 * it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class TagNameViewModel extends ViewModel
{
    public MutableLiveData<List<String>> tagNames;
}
