package app.viewmodel;

import com.torleria.qianqian.data.bean.BillDetail;

import java.util.List;

public class BillDetailViewModel extends b.r.q
{
    public b.r.m<List<BillDetail>> value;
}
