/*
 * Shows the signed-in user's nickname, gender, birthday, intro, location and avatar for editing,
 * with listeners writing each change into a separate User. onCreate requests the country and city
 * lists; their result events fill the string arrays that the bottom location dialog's two
 * NumberPickers display. Picking a photo or taking one with the camera leads to a square crop, and
 * a successful crop marks the avatar for upload. Saving goes through updateProfile, which may run
 * twice: first to upload the avatar, then, from the upload result handler, to send the user
 * update. The update result persists the returned user, posts CurrentUserLoadedEvent and closes
 * the screen.
 */
package com.lanvivik.android.ui.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.metaservice.MetadataCountriesResultEvent;
import com.lanvivik.android.events.metaservice.MetadataLocationsResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileUpdateResultEvent;
import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaLocations;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.DatePickerFragment;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.util.TypeConversionUtils;
import com.lanvivik.android.widget.OnTextChangedListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * Edits a copy of the current user and saves it with an optional avatar upload first. Results
 * arrive as Otto events, so handlers run from the first onStart until onDestroy.
 */
public class ProfileEditActivity extends ManagedActivity{

    private AccountManager accountManager;
    /**
     * Set by the countries and locations result events; the location dialog's confirm button uses
     * them to map displayed names back through findValue.
     */
    private MetaCountries metaCountries;
    private MetaLocations metaLocations;

    private Dialog dialog;
    private ScrollView scrollView;
    private TextView usernameET;
    private EditText nameET;
    private TextView userLocationET;
    private EditText userIntroET;
    private ImageView avatarIV;
    private RadioGroup selectGenderRG;
    private TextView selectBirthdayET;
    private User currentUser;
    /**
     * The edited copy sent by updateUser; currentUser is only read from.
     */
    private User user;
    /**
     * Output URI of the last successful crop, read by sendAvatar.
     */
    private Uri picURI;
    /**
     * Camera output target, kept in the saved state so the camera result can still be cropped
     * after the activity is recreated.
     */
    private Uri picURI_Temp;

    /**
     * Set by a successful crop and cleared only when the upload succeeds, so a failed upload is
     * retried on the next save.
     */
    private boolean needUploadAvatar;
    private NumberPicker pickerCities;
    private NumberPicker pickerCountries;
    private String[] cities;
    private String[] countries;
    /**
     * The location row ignores clicks until both lists have loaded; a failed result leaves its
     * flag false.
     */
    private boolean countriesLoaded = false;
    private boolean citiesLoaded = false;
    private final static int TAKE_BIG_PICTURE = 41;
    /**
     * A single space shown as the only city entry when any country other than the first is
     * selected; confirm turns it into null before the lookup.
     */
    private String EMPTY_STRING_TOKEN = " ";

    /**
     * Holds the wait spinner and is non-null while a save is in flight; updateProfile reuses it,
     * so upload followed by update shows one spinner.
     */
    private LoginUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_user_activity);
        if (savedInstanceState != null) {
            picURI_Temp = savedInstanceState.getParcelable("picURI_Temp");
        }

        this.currentUser = UserManager.getInstance().getCurrentUser();

        // initViews dereferences currentUser, so with no cached user the screen closes before any
        // view is set up.
        if (currentUser == null) {
            finish();
            return;
        }

        this.accountManager = AccountManager.getInstance();

        initViews();

        // Both requests answer asynchronously with events handled by getEditCountriesList and
        // getEditCitiesList.
        getCountryInfo();
        getCityInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts until onDestroy, so a result that arrives while the user is in
        // another app still closes the wait spinner and the screen.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picURI_Temp", picURI_Temp);
    }

    private void initViews(){

        ImageView navBackIV = (ImageView)findViewById(R.id.normal_tittle_left_img);
        navBackIV.setImageResource(R.mipmap.back_icon_black);
        navBackIV.setVisibility(View.VISIBLE);
        navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView saveTV = (TextView)findViewById(R.id.normal_tittle_right_tv);
        saveTV.setText("\u5b8c\u6210");
        saveTV.setVisibility(View.VISIBLE);
        // The title's right-hand text starts the save flow.
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });

        scrollView = (ScrollView)findViewById(R.id.profile_edit_sv);
        scrollView.setVerticalScrollBarEnabled(false);

        // Only the editable fields are copied; username is not part of the copy and is shown
        // read-only from currentUser further down.
        user = new User();
        user.avatarURL = currentUser.avatarURL;
        user.gender = currentUser.gender;
        user.name = currentUser.name;
        user.country = currentUser.country;
        user.location = currentUser.location;
        user.aboutMe = currentUser.aboutMe;
        user.birthday = currentUser.birthday;

        avatarIV = (ImageView)findViewById(R.id.edit_user_avatar);
        PicassoUtils.loadCircleWithSize(this, user.avatarURL, avatarIV, 600);
        avatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAvatar();
            }
        });

        selectGenderRG = (RadioGroup)findViewById(R.id.reg_gander_choose);

        // A null gender, or any value other than male or female, selects the default button.
        if (user.gender == null) {
            selectGenderRG.check(R.id.gander_default);
        }else {
            switch (user.gender) {
                case male:
                    selectGenderRG.check(R.id.reg_male);
                    break;
                case female:
                    selectGenderRG.check(R.id.reg_female);
                    break;
                default:
                    selectGenderRG.check(R.id.gander_default);
            }
        }

        // The listener is attached after the initial check, so prefilling does not write back;
        // choosing the default button stores UserGender.unknown even if gender was null.
        selectGenderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged (RadioGroup group,int checkedId){
                switch (checkedId)
                {
                    case R.id.reg_male:
                        user.gender = UserGender.male;
                        break;
                    case R.id.reg_female:
                        user.gender = UserGender.female;
                        break;
                    default:
                        user.gender = UserGender.unknown;
                }
            }
        });

        nameET = (EditText)findViewById(R.id.edit_user_nickname);
        nameET.setText(user.name);
        // Places the cursor at the end of the prefilled nickname; the Spannable check guards the
        // cast.
        CharSequence text = nameET.getText();
        if (text != null && text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        nameET.addTextChangedListener(new OnTextChangedListener(){
            public void onTextChanged(CharSequence s, int start, int before, int count){
                user.name = nameET.getText().toString();
            }
        });

        usernameET = (TextView)findViewById(R.id.edit_user_name);
        usernameET.setText(currentUser.username);

        userLocationET = (TextView)findViewById(R.id.edit_user_location);

        // Null parts show as empty strings; for example, country "A" with a null location displays
        // "A " with a trailing space.
        userLocationET.setText(
                (user.country != null ? user.country : "") + " " + (user.location != null ? user.location : ""));

        userLocationET.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (countriesLoaded && citiesLoaded) {
                    showSelectLocationDialog();
                }
            }
        });
        // Cleared after the label is drawn, so the copy holds a country and location only once the
        // picker dialog is confirmed; otherwise updateUser receives null for both.
        user.country = null;
        user.location = null;

        userIntroET = (EditText)findViewById(R.id.edit_user_intro);
        userIntroET.setText(user.aboutMe);
        userIntroET.addTextChangedListener(new OnTextChangedListener(){
            public void onTextChanged(CharSequence s, int start, int before, int count){
                user.aboutMe = userIntroET.getText().toString();
            }
        });
        // Scrolls to the bottom when the intro box is touched and returns false, so the EditText
        // still handles the touch and takes focus.
        userIntroET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            }
        });

        selectBirthdayET = (TextView)findViewById(R.id.edit_user_birthday);
        selectBirthdayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                // The TextView is handed to the fragment. The birthday reaches the copy only
                // through the text watcher below, which parses whatever text the view ends up
                // holding.
                newFragment.setContiner(selectBirthdayET);
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        // The text is set before the watcher is added, so the initial fill is not parsed back into
        // user.birthday.
        selectBirthdayET.setText(TimeUtils.getNormalString(user.birthday));
        selectBirthdayET.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                user.birthday = TimeUtils.formatNormalString(selectBirthdayET.getText().toString());
            }
        });
    }

    private void setAvatar(){
        // The positive button picks from the gallery through the Crop library (REQUEST_PICK), and
        // the negative one opens the camera (TAKE_BIG_PICTURE); both results continue in
        // beginCrop.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.reg_set_avatar)
                .setPositiveButton(R.string.reg_set_avatar_p_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crop.pickImage(ProfileEditActivity.this);
                    }
                }).setNegativeButton(R.string.reg_set_avatar_n_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The output URI is kept in a field, and in the saved state, because the camera
                // result intent carries no data when EXTRA_OUTPUT is set.
                picURI_Temp = FileUtils.getOutputMediaFileUri();
                Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
                startActivityForResult(intents, TAKE_BIG_PICTURE);
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera path crops from the stored picURI_Temp, and the gallery path crops from the
        // returned data URI. Non-OK camera or gallery results are ignored, while crop results
        // always reach handleCrop.
        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                if (resultCode == RESULT_OK) {
                    beginCrop(picURI_Temp);
                }
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(data.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    private void beginCrop(Uri source) {
        // Each crop writes to the same cache file "cropped", replacing the previous one; asSquare
        // fixes a 1:1 aspect.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            this.needUploadAvatar = true;
            this.picURI = Crop.getOutput(result);
            // The cropped file path never changes, so loading from cache would show an earlier
            // crop.
            PicassoUtils.LoadAvatarWithoutCache(this, picURI, avatarIV);
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast(R.string.crop_fail);
        }
    }

    private void getCountryInfo(){
        accountManager.getCountriesList();
    }

    private void getCityInfo(){
        accountManager.getCitiesList();
    }

    private void showSelectLocationDialog() {

        // Built on the first open and reused after that, so picker positions persist between
        // openings; the caller ensures cities and countries are loaded.
        if (dialog != null) {
            dialog.show();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.location_picker_dlg, null);
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            pickerCities = (NumberPicker)dialog.findViewById(R.id.pick_cities);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values can only be scrolled, not typed.
            pickerCities.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerCities.setDisplayedValues(cities);
            pickerCities.setMinValue(0);
            pickerCities.setMaxValue(cities.length - 1);

            pickerCountries = (NumberPicker)dialog.findViewById(R.id.pick_countries);
            pickerCountries.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerCountries.setDisplayedValues(countries);
            pickerCountries.setMinValue(0);
            pickerCountries.setMaxValue(countries.length-1);

            // Swaps the city list whenever the country wheel changes scroll state; the id check
            // always passes because this listener is only set on pickerCountries.
            pickerCountries.setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    if (view.getId() == R.id.pick_countries) {
                        // only the first country has a city list
                        if (view.getValue() == 0) {
                            pickerCities.setDisplayedValues(cities);
                            pickerCities.setMinValue(0);
                            pickerCities.setMaxValue(cities.length-1);
                        } else {
                            // The range shrinks to 0..0 before the one-item array is set, so the
                            // picker's value is clamped and never indexes past the single entry.
                            pickerCities.setMinValue(0);
                            pickerCities.setMaxValue(0);
                            String[] defaults = {EMPTY_STRING_TOKEN};
                            pickerCities.setDisplayedValues(defaults);
                        }
                    }
                }
            });

            dialog.show();

            // Attributes are applied after show; the window then spans the full width at the
            // bottom with the slide-in animation.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.appear_from_bottom);

            // Back presses and outside touches are ignored, so only cancel or confirm closes the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView cancel = (TextView)dialog.findViewById(R.id.location_picker_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView confirm = (TextView)dialog.findViewById(R.id.location_picker_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Displayed strings are read instead of indexes because findValue maps names
                    // back to the stored values.
                    String country = pickerCountries.getDisplayedValues()[pickerCountries.getValue()];
                    String location = pickerCities.getDisplayedValues()[pickerCities.getValue()];
                    userLocationET.setText(country + " " + location);
                    // The label is set before the placeholder becomes null, so it shows the
                    // country followed by two spaces, while findValue receives null instead of the
                    // space.
                    if (location.equals(EMPTY_STRING_TOKEN)) {
                        location = null;
                    }
                    user.country = metaCountries.findValue(country);
                    user.location = metaLocations.findValue(location);
                    dialog.dismiss();
                }
            });
        }
    }

    private void sendAvatar(){
        // The spinner starts here. Any exception while reading, hashing or encoding the image
        // closes it and clears utils, so the next save starts fresh with needUploadAvatar still
        // true.
        utils = new LoginUtils();
        utils.showWaitProgress(this);
        Photo photo = new Photo();
        String path = PictureUtil.UriToImagePath(picURI, this);
        try {
            byte[] image = PictureUtil.bitmapToByte(path, true);
            String md5Result = PictureUtil.md5HashBytes(image);
            // md5 is computed over the raw image bytes, and the same bytes are Base64-encoded with
            // DEFAULT flags, which insert line breaks.
            String content = Base64.encodeToString(image, Base64.DEFAULT);
            photo.md5 = md5Result;
            photo.content = content;
            accountManager.uploadAvatar(photo);
        } catch (Exception e) {
            showToast(R.string.profile_edit_avatar_format_fail);
            utils.exitWaitProgress();
            utils = null;
        }
    }

    @Subscribe
    public void avatarUploaded(UploadResultEvent event) {
        if(!event.isFail()){
            Photo res = event.getResult();
            // The returned fid becomes avatarURL. The flag is cleared before calling updateProfile
            // so the second call goes straight to updateUser, reusing the spinner already held in
            // utils.
            this.user.avatarURL = res.fid;
            needUploadAvatar = false;
            updateProfile();
        }else{
            // needUploadAvatar stays true here, so the next save uploads again.
            showToast(R.string.profile_edit_avatar_upload_fail);
            if (utils != null) {
                utils.exitWaitProgress();
                utils = null;
            }
        }
    }

    private void updateProfile() {
        if (this.needUploadAvatar) {
            sendAvatar();
        } else {
            if (utils == null) {
                utils = new LoginUtils();
                utils.showWaitProgress(this);
            }
            accountManager.updateUser(user);
        }
    }

    @Subscribe
    public void profileUpdated(SelfProfileUpdateResultEvent event){
        // The spinner closes on both outcomes; on failure the edited copy and flags stay, so save
        // can be pressed again.
        utils.exitWaitProgress();
        utils = null;

        if(!event.isFail()){
            User user = event.getResult();
            // Persists the user returned by the server rather than the local copy.
            SharedPreferenceManager.saveCurrentUserToSharedPreference(this, user);
            // 同步 currentUser
            App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
            // Reports success to the calling activity with the result code defined on
            // SelfProfileActivity.
            setResult(SelfProfileActivity.SET_USER_OK);
            finish();
        }else{
            showToast(R.string.profile_edit_fail);
        }
    }

    @Subscribe
    public void getEditCountriesList(MetadataCountriesResultEvent event){
        if(!event.isFail()){
            // A failed result is not retried here, and the flag stays false, so the location row
            // keeps ignoring clicks.
            this.metaCountries = event.getResult();
            this.countries = TypeConversionUtils.conversionCountires(metaCountries);
            countriesLoaded = true;
        }
    }

    @Subscribe
    public void getEditCitiesList(MetadataLocationsResultEvent event){
        if(!event.isFail()){
            // Same pattern as the countries handler: the city names feed the picker, and
            // metaLocations maps the chosen name back on confirm.
            this.metaLocations = event.getResult();
            this.cities = TypeConversionUtils.conversionLocations(metaLocations);
            citiesLoaded = true;
        }
    }
}
