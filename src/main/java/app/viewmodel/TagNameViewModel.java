package app.viewmodel;

import java.util.List;

public class TagNameViewModel extends b.r.q
{
    public b.r.m<List<String>> tagNames;
}
