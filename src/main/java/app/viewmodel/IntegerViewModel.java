package app.viewmodel;

public class IntegerViewModel extends b.r.q
{
    public b.r.m<Integer> value;
}
