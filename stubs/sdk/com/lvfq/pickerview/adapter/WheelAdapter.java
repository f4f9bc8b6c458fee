// Stand-in for lvfq Android-PickerView's adapter.WheelAdapter (the items of a WheelView).
package com.lvfq.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
