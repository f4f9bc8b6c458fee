package app.viewmodel;

public class StringViewModel extends b.r.q
{
    public b.r.m<String> value;
}
