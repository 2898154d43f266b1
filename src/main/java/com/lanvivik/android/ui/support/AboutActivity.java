/*
 * Fills the about page's version label with the package's versionName, formatted through the
 * about_version string.
 */
package com.lanvivik.android.ui.support;

import android.content.pm.PackageManager;
import android.os.Bundle;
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
        setContentView(R.layout.about_activity);
        TextView versionTV = (TextView) findViewById(R.id.about_version_tv);
        try {
            // Flags of 0 ask for the package's basic info only, which includes versionName.
            versionTV.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the label is left empty.
            versionTV.setText("");
        }
    }
}
