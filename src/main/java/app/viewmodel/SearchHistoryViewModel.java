package app.viewmodel;

import java.util.List;

public class SearchHistoryViewModel extends b.r.q
{
    public b.r.m<List<String>> history;
}
