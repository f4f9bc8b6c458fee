package app.viewmodel;

import android.app.Application;

public class BooleanStateViewModel extends b.r.a_2
{
    public b.r.m<Boolean> state;

    public BooleanStateViewModel(Application application)
    {
        super(application);
    }
}
