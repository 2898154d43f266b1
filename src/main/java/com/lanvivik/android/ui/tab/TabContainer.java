/*
 * Hosts the app's five tab activities in a TabHost with a custom bottom bar, and checks the
 * installed version against the server at launch. onCreate registers with the app's event bus and
 * sends the version request. It then builds the bar and the tabs from the parallel arrays in
 * TabSpecs and selects tab 0. The version reply arrives as an event. If an update exists, a dialog
 * that cannot be cancelled is shown. Otherwise the interest-tag picker opens for a signed-in user
 * who has not seen it yet, and a later tags-saved event records that it was shown. Bar clicks log
 * an analytics event, require sign-in for tabs 2 to 4, and keep the bar highlight and checkedTab
 * in step with the current tab.
 */
package com.lanvivik.android.ui.tab;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.HomePageChangedEvent;
import com.lanvivik.android.events.UserSelfSelectEvent;
import com.lanvivik.android.events.metaservice.MetadataVersionsResultEvent;
import com.lanvivik.android.events.recommenderservice.SaveRecommenderTagsResultEvent;
import com.lanvivik.android.models.bizz.ClientOS;
import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.MetaVersion;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.tag.SelectTagsActivity;
import com.lanvivik.android.util.BlurBuilder;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TabContainer extends TabActivity implements View.OnClickListener {

    private AccountManager accountManager;
    private TabHost tabHost = null;
    /**
     * Holds one launch intent per tab, indexed like TabSpecs; initIntent builds it before initTab
     * uses it.
     */
    private Intent[] intent = null;
    /**
     * Index of the last tab passed to checkedImageView. The create tab never sets it, so it keeps
     * the tab that was shown before create.
     */
    private int checkedTab;

    private ImageView[] imageView = null;
    private TextView[] textViews = null;
    private LinearLayout[] linearLayout = null;
    /**
     * Filled from each successful version reply; the dialog listener reads it when the positive
     * button opens the viewer.
     */
    private String downloadUri;
    private boolean forceUpdate;

    /**
     * Handles both version dialogs. The positive button opens downloadUri in a viewer and, for a
     * forced update, then ends the process. The negative button appears only on the optional
     * dialog; it dismisses the dialog and moves on to the interest-tag check.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUri));
                    startActivity(browserIntent);
                    if (forceUpdate) {
                        System.exit(0);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    checkNeedShowInterestTags();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_control_activity);
        // Registration comes before checkVersion so that the version reply event is delivered
        // here; onDestroy unregisters.
        App.getInstance().registerSubscriber(this);
        accountManager = AccountManager.getInstance();

        checkVersion();
        initWidget();
        actionWidget();

        // Must follow initWidget and actionWidget, which create the view arrays and the tabHost
        // used here.
        checkedImageView(0);
        tabHost.setCurrentTabByTag("0");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    private void checkNeedShowInterestTags() {
        User currentUser = UserManager.getInstance().getCurrentUser();
        // Opens SelectTagsActivity only for a signed-in user whose shown flag in shared
        // preferences is still false; tagsSaved sets that flag.
        if (currentUser != null && !SharedPreferenceManager.getHaveShownTags(this, currentUser)) {
            Intent it = new Intent(this, SelectTagsActivity.class);
            startActivity(it);
        }
    }

    private void writeHaveShownTags() {
        User currentUser = UserManager.getInstance().getCurrentUser();
        SharedPreferenceManager.setHaveShownTags(this, currentUser, true);
    }

    private void initWidget() {
        setContentView(R.layout.tab_control_activity);

        // All three arrays are sized from tabLable, so the id arrays in TabSpecs must be at least
        // that long.
        imageView = new ImageView[TabSpecs.tabLable.length];
        textViews = new TextView[TabSpecs.tabLable.length];
        linearLayout = new LinearLayout[TabSpecs.tabLable.length];

        for (int i = 0; i < linearLayout.length; i++) {
            imageView[i] = (ImageView) findViewById(TabSpecs.ivId[i]);
            textViews[i] = (TextView) findViewById(TabSpecs.tvId[i]);
            textViews[i].setText(TabSpecs.tabLable[i]);
            linearLayout[i] = (LinearLayout) findViewById(TabSpecs.linId[i]);
            linearLayout[i].setOnClickListener(this);
        }
    }

    private void actionWidget() {
        initIntent();
        initTab();
    }

    private void initTab() {
        tabHost = this.getTabHost();
        for (int i = 0; i < intent.length; i++) {
            tabHost.addTab(addTabSpec(i));
        }
    }

    /**
     * The tag string from TabSpecs.tabTag is what setCurrentTabByTag later matches, so tab i
     * answers to the string "i".
     */
    public TabHost.TabSpec addTabSpec(int i) {
        return tabHost.newTabSpec(TabSpecs.tabTag[i])
                .setIndicator(getResources().getString(TabSpecs.tabLable[i]))
                .setContent(intent[i]);
    }

    private void initIntent() {
        intent = new Intent[TabSpecs.tabLable.length];
        for (int i = 0; i < intent.length; i++) {
            intent[i] = new Intent(getApplicationContext(), TabSpecs.tabClass[i]);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tab_ll_home:
                AVAnalytics.onEvent(this, "tabbar_home");
                checkedImageView(0);
                tabHost.setCurrentTabByTag("0");
                break;
            case R.id.tab_ll_push:
                AVAnalytics.onEvent(this, "tabbar_favourite");
                checkedImageView(1);
                tabHost.setCurrentTabByTag("1");
                break;
            case R.id.tab_ll_create:
                AVAnalytics.onEvent(this, "tabbar_create");
                // Without a loaded user, the login prompt is shown and the method returns before
                // the tab or the highlight changes.
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    ManagedActivity.showNeedLogin(this);
                    return;
                }
                // A blurred capture of the current screen is saved and its path is stored in App
                // before the create tab opens; the path is null if saving failed. The bar
                // highlight stays on the previous tab.
                App.getInstance().setImagePath(getBlurBackgroundFilePath());
                tabHost.setCurrentTabByTag("2");
                break;
            case R.id.tab_ll_classify:
                AVAnalytics.onEvent(this, "tabbar_inbox");
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    ManagedActivity.showNeedLogin(this);
                    return;
                }
                checkedImageView(3);
                tabHost.setCurrentTabByTag("3");
                break;
            case R.id.tab_ll_user:
                AVAnalytics.onEvent(this, "tabbar_profile");
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    ManagedActivity.showNeedLogin(this);
                    return;
                }
                checkedImageView(4);
                tabHost.setCurrentTabByTag("4");
                break;
            default:
                break;
        }
    }

    // The create tab (2) only recolors the labels; its icon keeps no selected state
    private void checkedImageView(int checkId) {
        // For example, checkId 3 colors label 3 as selected and marks icon 3 as selected, while
        // labels and icons 0, 1, 2 and 4 are set to unselected.
        checkedTab = checkId;
        for (int i = 0; i < imageView.length; i++) {
            if (i == checkId) {
                textViews[i].setTextColor(getResources().getColor(R.color.TabSelect));
                if (checkId != 2) {
                    imageView[checkId].setSelected(true);
                }
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.TabUnselect));
                if (checkId != 2) {
                    imageView[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Records the tag picker as shown once the recommender tags have been saved.
     */
    @Subscribe
    public void tagsSaved(SaveRecommenderTagsResultEvent event) {
        writeHaveShownTags();
    }

    private void checkVersion() {
        ClientVersion clientVersion = new ClientVersion();
        // Later lines read three parts from getVersionCode; a missing package ends the process
        // here.
        final int[] info = getVersionCode();
        if (info == null) {
            System.exit(0);
            finish();
        }

        clientVersion.os = ClientOS.android;
        clientVersion.major = info[0];
        clientVersion.minor = info[1];
        clientVersion.revision = info[2];
        // The channel sent is the "leancloud" meta-data value, or null when that value is absent.
        clientVersion.channel = getChannelName();
        // The request is asynchronous; its answer comes back through versionInfo.
        accountManager.getVersionInfo(clientVersion);
    }

    @Subscribe
    public void versionInfo(MetadataVersionsResultEvent event) {
        // A forced update takes precedence over an optional one; a failed request or no update
        // goes straight to the interest-tag check.
        if (!event.isFail()) {
            MetaVersion versionInfo = event.getResult();
            downloadUri = versionInfo.downloadURL;
            if (versionInfo.forceUpdate) {
                forceUpdate = true;
                showForceDialog(versionInfo.verbose);
            } else if (versionInfo.update) {
                forceUpdate = false;
                showForceDialog(versionInfo.verbose);
            } else {
                checkNeedShowInterestTags();
            }
        } else {
            checkNeedShowInterestTags();
        }
    }

    @Subscribe
    public void goToProfile(UserSelfSelectEvent event) {
        checkedImageView(4);
        tabHost.setCurrentTabByTag("4");
    }

    /**
     * Re-applies the last highlighted tab, for example on leaving the create tab, because
     * switching to create did not change checkedTab.
     */
    @Subscribe
    public void checkChage(HomePageChangedEvent event) {
        checkedImageView(checkedTab);
        tabHost.setCurrentTabByTag("" + checkedTab);
    }

    private void showForceDialog(String intro) {
        AlertDialog versionDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        versionDialog.setTitle("新版本通知");
        versionDialog.setMessage(intro);
        // Neither touch nor back can dismiss the dialog, so the user must press a button; a forced
        // update offers only the positive one.
        versionDialog.setCanceledOnTouchOutside(false);
        versionDialog.setCancelable(false);
        if (forceUpdate) {
            versionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "前往下载", listener);
        } else {
            versionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
            versionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
        }
        versionDialog.show();
    }


    private int[] getVersionCode() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        int[] result = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            // Splits versionName on dots, so "2.1.0" gives {2, 1, 0}.
            String[] nameCode = pi.versionName.split("\\.");
            result = new int[nameCode.length];
            for (int i = 0; i < nameCode.length; i++) {
                result[i] = Integer.parseInt(nameCode[i]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private String getChannelName() {
        String myApiKey = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data bundle is missing, getString throws a NullPointerException, which
            // is caught below, and null is returned.
            myApiKey = ai.metaData.getString("leancloud");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("acorn", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("acorn", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return myApiKey;
    }

    private String getBlurBackgroundFilePath() {
        // takeScreenshot passes the root view to BlurBuilder.blur; a null return from this method
        // means the image could not be written.
        Bitmap b = takeScreenshot();
        File f = saveBitmap(b);
        if (f == null) {
            return null;
        }
        return f.getAbsolutePath();
    }

    public Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.tab_ll_create).getRootView();
        return BlurBuilder.blur(rootView);
    }

    public File saveBitmap(Bitmap bitmap) {
        String mediaStorageDir = getBaseImagePath();
        File imagePath;
        if (mediaStorageDir == null) {
            imagePath = null;
        } else {
            // The file name joins the directory path, "_IMG_", a yyyyMMdd_HH_mm_ss timestamp and
            // ".png" as one string, so the file lands beside the Acorn directory rather than
            // inside it. Two captures in the same second share a name, and the later one
            // overwrites the first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.CHINA).format(new Date());
            imagePath = new File(mediaStorageDir + "_IMG_" + timeStamp + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("Acorn", e.getMessage(), e);
                // Any write failure makes the method return null.
                imagePath = null;
            } catch (IOException e) {
                Log.e("Acorn", e.getMessage(), e);
                imagePath = null;
            }
        }
        return imagePath;
    }

    public String getBaseImagePath() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Acorn");
        // Creates the Pictures/Acorn directory when it is absent, and returns null if it still
        // does not exist afterward.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
            if (!mediaStorageDir.exists()) {
                return null;
            }
        }
        return mediaStorageDir.getPath();

    }
}
