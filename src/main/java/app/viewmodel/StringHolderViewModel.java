package app.viewmodel;

public class StringHolderViewModel extends b.r.q
{
    public b.r.m<String> value;
}
