/*
 * Robolectric tests for the profile editor. One test drives a whole edit: it goes through the tab
 * screen, the date and city pickers, the gallery result and the crop screen, then saves and checks
 * the stub Store, the shared preferences and the profile screen. The other test saves while the
 * editor is stopped. Each test takes the Store from a new Host.reset, signs in user 1 and sets
 * setHaveShownTags to true for that user. Assertions read store.users directly, so what the stub
 * stored is what gets checked.
 */
package com.lanvivik.android.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.ui.profile.ProfileEditActivity;
import com.lanvivik.android.ui.support.AboutActivity;
import com.lanvivik.android.ui.tab.TabContainer;
import com.lanvivik.android.util.TimeUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Stub data returned by Host.reset. The tests read saved users from it and lock it to hold
     * back the save reply.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), Host.signIn(1), true);
    }

    @Test
    public void editedProfileWithAvatarIsSavedAndShown() throws Exception {
        Host.launch(0);
        TabContainer tabs = Host.waitFor(TabContainer.class, 8000);
        tabs.findViewById(R.id.tab_ll_user).performClick();
        Host.runFor(300);
        // The profile tab is held by the tab container's LocalActivityManager under id "4". The
        // reference is kept so the test can later check that the profile shows the new name.
        Activity profile = tabs.getLocalActivityManager().getActivity("4");
        profile.findViewById(R.id.profile_modify_user_iv).performClick();
        ProfileEditActivity edit = Host.waitFor(ProfileEditActivity.class, 3000);
        Host.runFor(500);

        ((EditText) edit.findViewById(R.id.edit_user_nickname)).setText("小明同学");
        ((RadioButton) edit.findViewById(R.id.reg_female)).performClick();
        ((EditText) edit.findViewById(R.id.edit_user_intro)).setText("爱露营");

        edit.findViewById(R.id.edit_user_birthday).performClick();
        Host.runFor(200);
        // DatePickerDialog.updateDate takes a zero-based month, so (1990, 4, 6) is 6 May 1990; it
        // is read back below as "1990-05-06".
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        edit.findViewById(R.id.edit_user_location).performClick();
        // Sets index 1 in the city picker, which the save is expected to store as 上海.
        android.app.Dialog location = ShadowDialog.getLatestDialog();
        ((NumberPicker) location.findViewById(R.id.pick_cities)).setValue(1);
        location.findViewById(R.id.location_picker_confirm).performClick();

        // the avatar: pick from the gallery, then the crop screen's result
        edit.findViewById(R.id.edit_user_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(200);
        ShadowActivity shadow = shadowOf(edit);
        // Writes a real 40x40 PNG into the cache so the crop screen gets a picture it can decode.
        File picked = new File(edit.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request the editor started with RESULT_OK and a file Uri for the
        // PNG; the crop screen is expected to open next.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Activity crop = Host.waitFor(CropImageActivity.class, 3000);
        Host.runFor(300); // the crop frame is drawn once the picture has loaded
        crop.findViewById(R.id.btn_done).performClick();
        // Waits until the editor is the current activity again, which means the crop result has
        // come back to it.
        assertTrue(Host.waitUntil(() -> Host.current() == edit, 5000));

        ((TextView) edit.findViewById(R.id.normal_tittle_right_tv)).performClick();
        // The editor finishes once the save completes, so isFinishing marks the end of the save.
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));

        User saved = store.users.get(1);
        assertEquals("小明同学", saved.name);
        assertEquals(UserGender.female, saved.gender);
        assertEquals("爱露营", saved.aboutMe);
        assertEquals("上海", saved.location);
        assertEquals("1990-05-06", TimeUtils.getNormalString(saved.birthday));
        // The avatar URL saved on the user must be a key in store.photos, which ties it to an
        // uploaded picture.
        assertTrue(store.photos.containsKey(saved.avatarURL));
        assertEquals("小明同学", SharedPreferenceManager.getCurrentUserFromSharedPreference(profile).name);
        Host.runFor(100);
        // startsWith lets the profile's third text hold more than the name itself.
        assertTrue(Host.texts(profile).get(2).startsWith("小明同学"));
    }

    @Test
    public void saveEndsEvenWhenTheReplyComesWhileStopped() {
        Activity edit = Host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class));
        Host.runFor(500);
        ((EditText) edit.findViewById(R.id.edit_user_nickname)).setText("小明同学");
        synchronized (store) { // the reply waits until the user has gone to another screen
            edit.findViewById(R.id.normal_tittle_right_tv).performClick();
            Host.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
            // Stops only the controller that owns the editor, so the reply reaches a stopped
            // activity. The test then requires the editor to finish and the name to be stored
            // anyway.
            for (ActivityController<? extends Activity> c : Host.started) if (c.get() == edit) c.stop();
        }
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));
        assertEquals("小明同学", store.users.get(1).name);
    }
}
