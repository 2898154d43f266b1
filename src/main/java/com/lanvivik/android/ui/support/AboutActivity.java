package com.lanvivik.android.ui.support;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;

/**
 * About page from the settings: the app's name and version.
 */
public class AboutActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView nameTV = new TextView(this);
        nameTV.setText(R.string.app_name);
        nameTV.setTextSize(20);
        nameTV.setTextColor(Color.parseColor("#333333"));
        root.addView(nameTV);
        TextView versionTV = new TextView(this);
        try {
            versionTV.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionTV.setText("");
        }
        versionTV.setTextColor(Color.parseColor("#999999"));
        root.addView(versionTV);
        setContentView(root);
    }
}
