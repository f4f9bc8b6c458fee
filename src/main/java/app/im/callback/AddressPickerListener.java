/*
 * Turns a row picked in the province and city options picker into a city-based user search on the
 * search result screen. The search uses the picked province and city indices and the current
 * search box text.
 */
package app.im.callback;

import com.torleria.qianqian.activity.SearchResultActivity;

import com.bigkoo.pickerview.OptionsPickerView;

public class AddressPickerListener implements OptionsPickerView.OnOptionsSelectListener {

    public final SearchResultActivity activity;

    public AddressPickerListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        //当点击的是直辖市时
        if (activity.cityNames.get(options1).get(options2).equals(activity.provinceNames.get(options1))) {
            // The province is passed as null here, so the search is narrowed by the city name
            // alone.
            activity.searchViewModel.searchUsersByCity(
                    null,
                    activity.cityNames.get(options1).get(options2),
                    activity.searchInput.getText().toString()
            );
        } else {
            activity.searchViewModel.searchUsersByCity(
                    activity.provinceNames.get(options1),
                    activity.cityNames.get(options1).get(options2),
                    activity.searchInput.getText().toString());
        }
    }
}
