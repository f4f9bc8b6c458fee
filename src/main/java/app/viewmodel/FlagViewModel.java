package app.viewmodel;

public class FlagViewModel extends b.r.q
{
    public b.r.m<Boolean> flag;
}
