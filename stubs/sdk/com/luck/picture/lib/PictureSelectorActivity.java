// Stand-in for PictureSelector 2.x's PictureSelectorActivity: a grid of the device's MediaStore images; the chosen ones go back to the result listener.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    private final List<LocalMedia> images = new ArrayList<>();
    private final List<LocalMedia> selected = new ArrayList<>();
    private PictureSelectionConfig config;
    private TextView confirmText;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = PictureSelectionConfig.getInstance();
        // Images are queried at once, with no storage permission request, unlike PictureSelector,
        // which asks for that permission before it reads the media store.
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelText = new TextView(this);
        cancelText.setText("取消");
        cancelText.setOnClickListener(v -> onBackPressed());
        confirmText = new TextView(this);
        confirmText.setOnClickListener(v -> confirm());
        bar.addView(cancelText);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirmText);
        root.addView(bar);

        final int cellSize = getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public LocalMedia getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return images.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PictureSelectorActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LocalMedia media = images.get(position);
                // A chosen picture is shown dimmed.
                imageView.setAlpha(selected.contains(media) ? 0.5f : 1f);
                if (PictureSelectionConfig.imageEngine != null) {
                    PictureSelectionConfig.imageEngine.loadGridImage(PictureSelectorActivity.this, media.getPath(), imageView);
                }
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadImages() {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(contentUri, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                LocalMedia media = new LocalMedia();
                media.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                media.setRealPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                // From Android Q on, a picture is addressed by its content uri.
                media.setPath(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? ContentUris.withAppendedId(contentUri, media.getId()).toString() : media.getRealPath());
                images.add(media);
            }
        }
    }

    private void toggle(LocalMedia media) {
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (config.maxSelectNum == 1) {
            selected.clear();
            selected.add(media);
        } else if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, "你最多可以选择" + config.maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        confirmText.setText("完成(" + selected.size() + "/" + config.maxSelectNum + ")");
    }

    @SuppressWarnings("unchecked")
    private void confirm() {
        if (selected.isEmpty() || selected.size() < config.minSelectNum) {
            Toast.makeText(this, "最少选择" + Math.max(1, config.minSelectNum) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        List<LocalMedia> result = new ArrayList<>(selected);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (LocalMedia media : result) {
                media.setAndroidQToPath(copyToAppFiles(media));
            }
        }
        OnResultCallbackListener<LocalMedia> listener = PictureSelectionConfig.listener;
        PictureSelectionConfig.listener = null;
        if (listener != null) {
            listener.onResult(result);
        }
        finish();
    }

    // On Android Q+ the app reads a picture through a copy in its own files; the file path stands in if no copy can be made.
    private String copyToAppFiles(LocalMedia media) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File copy = new File(dir, new File(media.getRealPath()).getName());
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(media.getPath()));
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return media.getRealPath();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBackPressed() {
        OnResultCallbackListener<LocalMedia> listener = PictureSelectionConfig.listener;
        PictureSelectionConfig.listener = null;
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }
}
