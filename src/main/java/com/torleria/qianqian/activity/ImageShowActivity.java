/*
 * Shows one image in a vertical RecyclerView through ImageMessageAdapter, taking its URL from the
 * "image" extra. The list is rebuilt in every onResume from the current intent, and onNewIntent
 * replaces that intent, so a relaunch with a new extra shows the new image on resume.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.im.callback.ActivityStackBaseActivity;
import app.chat.adapter.ImageMessageAdapter;

import com.torleria.qianqian.R;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends ActivityStackBaseActivity {


    public RecyclerView recyclerView;
    public ImageMessageAdapter adapter;
    public List<String> imageUrls = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);

        recyclerView = findViewById(R.id.img_recycleview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        adapter = new ImageMessageAdapter(this, imageUrls, R.layout.image_show);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        String image = intent.getStringExtra("image");
        // Clearing first keeps exactly one entry across repeated resumes. A missing extra adds
        // null.
        imageUrls.clear();

        imageUrls.add(image);
        adapter.notifyDataSetChanged();

    }


}
