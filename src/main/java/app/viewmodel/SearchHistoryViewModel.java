/*
 * Holds a list of search history strings in a LiveData that getHistory creates on its first call
 * and returns unchanged afterwards.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class SearchHistoryViewModel extends ViewModel
{
    public MutableLiveData<List<String>> history;

    public MutableLiveData<List<String>> getHistory()
    {
        if (history == null) {
            history = new MutableLiveData<>();
        }
        return history;
    }
}
