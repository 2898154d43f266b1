/*
 * Lets a user set avatar, gender, signature and location, then sends the profile and moves on to
 * the tab container. On creation it picks the user, starts an avatar upload (from the intent's url
 * extra, or by first downloading the user's current avatar) and requests the country and city
 * lists. Replies arrive as Otto events to the @Subscribe methods only while the activity is
 * started. The finish button and the back key copy the form into the user and call
 * sendModifiedUser, which holds the update back until the avatar step ends, using the
 * avatarSendSuccess and existActivity flags. The update result, failed or not, closes the wait
 * progress and navigates on.
 */
package com.lanvivik.android.ui.auth.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.data.account.ThirdLoginUserManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.metaservice.MetadataCountriesResultEvent;
import com.lanvivik.android.events.metaservice.MetadataLocationsResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileUpdateResultEvent;
import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaCountry;
import com.lanvivik.android.models.bizz.MetaLocation;
import com.lanvivik.android.models.bizz.MetaLocations;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.OkHttpHandler;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.TypeConversionUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RegisterStep2Activity extends ManagedActivity implements View.OnClickListener {
    private ImageView userAvatar;
    private TextView userName_tv;
    private RadioGroup gander_rg;
    private EditText userSign_et;
    private TextView userLocation_tv;

    private Dialog dialog;
    private NumberPicker pickerCountries;
    private NumberPicker pickerCities;

    /**
     * Display names for the two pickers, filled from the metadata events; a picker index is also
     * used on countriesList and citiesList, so each array must follow its list's order.
     */
    private String[] countries;
    private String[] cities;
    /**
     * Text of the last confirmed picker choice, shown in userLocation_tv; cancel resets both to
     * null.
     */
    private String country;
    private String city;

    /**
     * Profile being edited; form values and the uploaded avatar fid are written into it before it
     * is sent.
     */
    private User user;
    private AccountManager manager;

    private LoginUtils loginUtils;
    private Uri avatarUri;
    /**
     * True once the avatar step has ended, whether by a successful upload, a failed one or a
     * failed download; sendModifiedUser only sends while this is true.
     */
    private boolean avatarSendSuccess = false;
    /**
     * Set by the metadata events; the location dialog opens only when both lists have arrived.
     */
    private boolean getCountriesOk = false;
    private boolean getCitiesOk = false;

    // set when the user update was requested before the avatar upload finished
    private boolean existActivity = false;

    private List<MetaCountry> countriesList;
    private List<MetaLocation> citiesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step_2_activity);
        manager = AccountManager.getInstance();

        Intent intent = getIntent();
        // user from the third-party login
        user = ThirdLoginUserManager.getInstance().getUser();

        // otherwise fall back to the current user
        if (user == null) {
            user = UserManager.getInstance().getCurrentUser();
        }
        // The caller must pass a "url" extra, because a missing one makes getStringExtra return
        // null and isEmpty then throws; an empty string means there is no local avatar and the
        // current avatar URL is downloaded instead.
        if (!intent.getStringExtra("url").isEmpty()) {
            avatarUri = Uri.parse(intent.getStringExtra("url"));
        }

        loginUtils = new LoginUtils();
        // Both requests only start the loading; the lists are stored when the result events
        // arrive.
        getCountryInfo();
        getCityInfo();

        setUpViews();
        // The avatar is loaded into the view and the upload is started at once, so it can run
        // while the user fills in the form.
        if (this.avatarUri != null) {
            PicassoUtils.LoadAvatar(this, this.avatarUri, userAvatar);
            sendAvatar();
        } else {
            PicassoUtils.LoadAvatar(this, user.avatarURL, userAvatar);
            downloadAvatar();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means results posted while the activity is
        // stopped do not reach these handlers.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getInstance().unregisterSubscriber(this);
    }

    private void setUpViews() {
        userAvatar = (ImageView) findViewById(R.id.reg_two_photo);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.normal_tittle_background);
        rl.setBackgroundColor(Color.WHITE);
        TextView setOk = (TextView) findViewById(R.id.normal_tittle_right_tv);
        setOk.setVisibility(View.VISIBLE);
        setOk.setText("完成");

        userName_tv = (TextView) findViewById(R.id.reg_two_username);
        userName_tv.setText(user.username);
        gander_rg = (RadioGroup) findViewById(R.id.reg_gander_choose);
        userSign_et = (EditText) findViewById(R.id.reg_sign);
        userLocation_tv = (TextView) findViewById(R.id.reg_two_city);
        userLocation_tv.setOnClickListener(this);
        setOk.setOnClickListener(this);

        // initial value from existing user
        setExistingInfo();
    }

    /**
     * Prefills the form: a gender other than female or male leaves the radio group as the layout
     * sets it, and a null aboutMe leaves the field empty.
     */
    private void setExistingInfo() {
        if (user.gender != null) {
            if (UserGender.female == user.gender) {
                gander_rg.check(R.id.reg_female);
            } else if (UserGender.male == user.gender) {
                gander_rg.check(R.id.reg_male);
            }
        }

        if (user.aboutMe != null) {
            userSign_et.setText(user.aboutMe);
        }
    }

    /**
     * Fetches the current avatar and uploads the returned Uri as if it had been picked locally.
     */
    private void downloadAvatar() {
        String url = user.avatarURL;
        // The download runs in the background; the avatar step goes on once it finishes.
        OkHttpHandler handler = new OkHttpHandler() {
            @Override
            protected void onPostExecute(Uri uri) {
                try {
                    // Any exception from sendAvatar, such as an unusable Uri, ends the avatar step
                    // without an upload, and a profile update that is already waiting is sent at
                    // once.
                    avatarUri = uri;
                    sendAvatar();
                } catch (Exception e) {
                    // no avatar could be fetched, continue without uploading one
                    avatarSendSuccess = true;
                    if (existActivity) {
                        sendModifiedUser();
                    }
                }
            }
        };
        handler.execute(url);
    }

    /**
     * Reads the image behind avatarUri, hashes its bytes and sends them Base64-encoded; the
     * outcome arrives as an UploadResultEvent.
     */
    private void sendAvatar() {
        Photo photo = new Photo();
        byte[] image = PictureUtil.bitmapToByte(PictureUtil.UriToImagePath(avatarUri, this), true);
        String md5Result = PictureUtil.md5HashBytes(image);
        // Base64.DEFAULT inserts line breaks into long output, and the md5 is computed over the
        // raw bytes, not the encoded text.
        String content = Base64.encodeToString(image, Base64.DEFAULT);
        photo.md5 = md5Result;
        photo.content = content;
        manager.uploadAvatar(photo);
    }

    /**
     * If the upload is still running, only existActivity is set, and the upload or download
     * handler then calls this again; otherwise a fresh User carrying just the editable fields is
     * sent.
     */
    private void sendModifiedUser() {
        if (!avatarSendSuccess) {
            existActivity = true;
        } else {
            User uploadUser = new User();
            // only the editable profile fields are sent
            uploadUser.aboutMe = user.aboutMe;
            uploadUser.avatarURL = user.avatarURL;
            uploadUser.location = user.location;
            uploadUser.country = user.country;
            uploadUser.gender = user.gender;
            manager.updateUser(uploadUser);
        }

    }

    private void getCountryInfo() {
        manager.getCountriesList();
    }

    private void getCityInfo() {
        manager.getCitiesList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_picker_cancel:
                // Cancel drops the displayed choice, but user.country and user.location keep
                // whatever a previous confirm stored.
                if (country != null) {
                    country = null;
                }
                if (city != null) {
                    city = null;
                }
                dialog.dismiss();
                break;
            case R.id.location_picker_confirm:
                // The same picker index selects the display name and the list entry whose value is
                // sent.
                country = countries[pickerCountries.getValue()];
                user.country = countriesList.get(pickerCountries.getValue()).value;
                // A city is read only for index 0, the one country whose city list the dialog
                // shows; for any other country the location is cleared.
                if (pickerCountries.getValue() == 0) {
                    // only the first country has a city list
                    city = cities[pickerCities.getValue()];
                    user.location = citiesList.get(pickerCities.getValue()).value;
                } else {
                    user.location = null;
                }
                // The country and city are joined with four spaces for display.
                userLocation_tv.setText(country + "    " + city);
                dialog.dismiss();
                break;
            case R.id.normal_tittle_right_tv:
                hideKeyboard();
                // The wait progress is shown before the update so it covers the later upload wait
                // as well.
                if (ifUserSettingChanged()) {
                    loginUtils.showWaitProgress(RegisterStep2Activity.this);
                    sendModifiedUser(); // upsert user
                }
                break;
            case R.id.reg_two_city:
                // Until both metadata lists have loaded, tapping the location does nothing.
                if (getCountriesOk && getCitiesOk) {
                    showDialogs();
                }
                break;
        }
    }

    /**
     * Builds a new bottom-anchored dialog on each call; its cancel and confirm clicks come back to
     * onClick.
     */
    private void showDialogs() {
        View view = LayoutInflater.from(RegisterStep2Activity.this).inflate(R.layout.location_picker_dlg, null);
        dialog = new Dialog(RegisterStep2Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        TextView textBac = (TextView) dialog.findViewById(R.id.location_picker_cancel);
        TextView textSure = (TextView) dialog.findViewById(R.id.location_picker_confirm);

        pickerCountries = (NumberPicker) dialog.findViewById(R.id.pick_countries);
        pickerCities = (NumberPicker) dialog.findViewById(R.id.pick_cities);

        // Blocking descendant focus keeps the pickers' text fields from taking focus and opening
        // the keyboard.
        pickerCountries.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerCities.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        pickerCountries.setDisplayedValues(countries);
        pickerCountries.setMinValue(0);
        // The range is 0..length-1, so each index matches an array entry; an empty list would give
        // -1, which NumberPicker rejects.
        pickerCountries.setMaxValue(countries.length - 1);

        pickerCities.setDisplayedValues(cities);
        pickerCities.setMinValue(0);
        pickerCities.setMaxValue(cities.length - 1);

        textBac.setOnClickListener(this);
        textSure.setOnClickListener(this);
        // While the country picker moves, the city picker shows one blank entry, and when it stops
        // on index 0 the city list comes back; any other country leaves the blank.
        pickerCountries.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // SCROLL_STATE_IDLE = 0
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getValue() == 0) {
                        pickerCities.setDisplayedValues(cities);
                        pickerCities.setMinValue(0);
                        pickerCities.setMaxValue(cities.length - 1);
                    }
                } else {
                    // The range shrinks to 0..0 before the one-entry array is set, so the range
                    // never exceeds the displayed values.
                    pickerCities.setMinValue(0);
                    pickerCities.setMaxValue(0);
                    String[] defaults = {" "};
                    pickerCities.setDisplayedValues(defaults);
                }
            }
        });
        dialog.show();

        // Window attributes are changed after show so they apply to the created window: full
        // width, content height, bottom edge.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.appear_from_bottom);
        // The dialog closes only through cancel or confirm, which are the points that set or reset
        // the choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Copies the checked gender and any non-empty signature text into user, then returns true;
     * empty text keeps the earlier aboutMe.
     */
    private boolean ifUserSettingChanged() {
        switch (gander_rg.getCheckedRadioButtonId()) {
            case R.id.reg_male:
                user.gender = UserGender.male;
                break;
            case R.id.reg_female:
                user.gender = UserGender.female;
                break;
            case R.id.gander_default:
                user.gender = UserGender.unknown;
                break;
        }

        if (userSign_et.getText() != null && !userSign_et.getText().toString().isEmpty()) {
            user.aboutMe = userSign_et.getText().toString();
        }

        return true;
    }

    /**
     * Single exit point for the screen, used after the update result and after back without
     * changes.
     */
    private void nextActivity() {
        loginUtils.exitWaitProgress();
        navToTabContainer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits the form like the finish button but without showing the wait progress; the
        // call returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifUserSettingChanged()) {
                sendModifiedUser();
            } else {
                nextActivity();
            }
        }
        return false;
    }

    @Subscribe
    public void uploadAvatarResult(UploadResultEvent event) {
        if (event.isFail()) {
            // A failed upload is treated as done so the profile update still goes out with the
            // earlier avatar.
            avatarSendSuccess = true;
            if (existActivity) {
                sendModifiedUser();
            }

        } else {
            // The uploaded photo's fid becomes the avatarURL sent in the profile update.
            Photo photo = event.getResult();
            user.avatarURL = photo.fid;
            avatarSendSuccess = true;
            if (existActivity) {
                sendModifiedUser();
            }
        }
    }

    @Subscribe
    public void getCountiresList(MetadataCountriesResultEvent event) {
        if (!event.isFail()) {
            MetaCountries metaCountries = event.getResult();
            countriesList = metaCountries.countries;
            // Names are built from the same result as countriesList so both stay in step for the
            // picker.
            countries = TypeConversionUtils.conversionCountires(metaCountries);
            getCountriesOk = true;
        }
    }

    @Subscribe
    public void getLocationList(MetadataLocationsResultEvent event) {
        if (!event.isFail()) {
            MetaLocations metaLocations = event.getResult();
            citiesList = metaLocations.locations;
            cities = TypeConversionUtils.conversionLocations(metaLocations);
            getCitiesOk = true;
        }
    }

    /**
     * On failure the error is not shown and the screen still moves on; only success replaces and
     * saves the current user.
     */
    @Subscribe
    public void updateProfile(SelfProfileUpdateResultEvent event) {
        if (event.isFail()) {
            String code = event.getEr().code;
            // ignore message box
            nextActivity();
        } else {
            UserManager.getInstance().setCurrentUser(event.getResult());

            // save into share preference
            SharedPreferenceManager.saveCurrentUserToSharedPreference(this);
            // Result code 1 tells the caller the profile was saved; a failed update sets no result
            // here.
            setResult(1);
            nextActivity();
        }
    }
}
