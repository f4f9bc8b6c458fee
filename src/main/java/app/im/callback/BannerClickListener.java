package app.im.callback;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.BannerActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.utils.MMKVManger;

/**
 * Only type 2 reacts to a click. It opens CoreActivity when user info is stored and LoginActivity
 * otherwise, then finishes the banner screen. Other types ignore the click.
 */
public class BannerClickListener implements android.view.View.OnClickListener {
    public final BannerActivity.BannerAdapter bannerActivity;
    public final int type;

    public BannerClickListener(BannerActivity.BannerAdapter bannerActivity, int type) {
        this.bannerActivity = bannerActivity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 2) {
            if (MMKVManger.getInstance().getUserInfo() != null) {
                Intent intent = new Intent(bannerActivity.activity, CoreActivity.class);
                bannerActivity.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(bannerActivity.activity, LoginActivity.class);
                bannerActivity.activity.startActivity(intent);
            }
            bannerActivity.activity.finish();
        }
    }
}
