/*
 * Shows a banner carousel of three bundled images, each loaded through Glide and given a click
 * listener that carries its position in the list.
 */
package com.torleria.qianqian.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.torleria.qianqian.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import app.im.callback.BannerClickListener;
import app.im.callback.ActivityStackBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends ActivityStackBaseActivity {

    public Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        banner = findViewById(R.id.banner);
        // These are drawable resource ids, not URLs. Their order here sets each image's position,
        // 0 to 2, which is handed to the click listener.
        List<Integer> datas = new ArrayList<>();
        datas.add(R.mipmap.banner1);
        datas.add(R.mipmap.banner2);
        datas.add(R.mipmap.banner3);
        banner.setAdapter(new BannerImageAdapter<Integer>(datas) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                Glide.with(holder.itemView).load(data).into(holder.imageView);
                // A new listener is attached on every bind, so a reused holder gets the position
                // of the image it now shows rather than an earlier one.
                holder.imageView.setOnClickListener(new BannerClickListener(BannerActivity.this, position));
            }
        }, false);
        banner.start();

    }
}
