/*
 * Click handler for the banner screen that only acts when type is 2. It opens CoreActivity if
 * MMKVManger holds user info and LoginActivity otherwise, then finishes the banner activity; any
 * other type ignores the click.
 */
package app.im.callback;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.BannerActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.utils.MMKVManger;

public class BannerClickListener implements android.view.View.OnClickListener {
    public final BannerActivity bannerActivity;
    public final int type;

    public BannerClickListener(BannerActivity bannerActivity, int type) {
        this.bannerActivity = bannerActivity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 2) {
            if (MMKVManger.getInstance().getUserInfo() != null) {
                Intent intent = new Intent(bannerActivity, CoreActivity.class);
                bannerActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(bannerActivity, LoginActivity.class);
                bannerActivity.startActivity(intent);
            }
            // Finishing after either start keeps the banner screen out of the back stack.
            bannerActivity.finish();
        }
    }
}
