/*
 * About screen. One text link opens ServiceActivity, another opens PrivacyActivity, and the back
 * icon runs OursToCoreClick.
 */
package com.torleria.qianqian.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.PrivacyActivity;
import com.torleria.qianqian.activity.ServiceActivity;

import app.my.click.OursToCoreClick;

public class OursActivity extends AppCompatActivity {


    public TextView serviceText;
    public TextView privacyText;
    public ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The view with id english is the one that opens ServiceActivity.
        serviceText=findViewById(R.id.english);
        privacyText=findViewById(R.id.privacy);
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity pushes the new screen on top, so this screen stays in the back
                // stack and Back returns here.
                Intent intent = new Intent(OursActivity.this, ServiceActivity.class);
                startActivity(intent);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the service link, opening PrivacyActivity.
                Intent intent = new Intent(OursActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        backButton=findViewById(R.id.backCore);
        backButton.setOnClickListener(new OursToCoreClick(this));
    }
}
