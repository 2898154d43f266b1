/*
 * Singleton front for sign-up, login, mobile checks, avatar and profile updates, and metadata
 * lookups. It builds one Retrofit proxy each for the account, photo, meta and user services at
 * construction. Each public method turns its argument into a Call and enqueues it asynchronously.
 * None of them returns data: a ServiceCallback built with the matching result event class delivers
 * the response, so callers must subscribe to that event to see success or failure. Nothing here
 * stores tokens or users; that is left to whoever handles the result events.
 */
package com.lanvivik.android.data.account;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.accountservice.CheckMobileCodeResultEvent;
import com.lanvivik.android.events.accountservice.CheckMobileResultEvent;
import com.lanvivik.android.events.accountservice.CheckUsernameResultEvent;
import com.lanvivik.android.events.accountservice.LoginResultEvent;
import com.lanvivik.android.events.accountservice.SendMobileCodeResultEvent;
import com.lanvivik.android.events.accountservice.SignupResultEvent;
import com.lanvivik.android.events.metaservice.MetadataCountriesResultEvent;
import com.lanvivik.android.events.metaservice.MetadataLocationsResultEvent;
import com.lanvivik.android.events.metaservice.MetadataVersionsResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileUpdateResultEvent;
import com.lanvivik.android.models.LoginID;
import com.lanvivik.android.models.MobileCode;
import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaLocations;
import com.lanvivik.android.models.bizz.MetaVersion;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.services.AccountService;
import com.lanvivik.android.services.MetaService;
import com.lanvivik.android.services.PhotoService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.UserService;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.services.httpbody.ReqLogin;
import com.lanvivik.android.services.httpbody.ReqSignup;
import com.lanvivik.android.services.httpbody.RspLogin;
import com.lanvivik.android.services.httpbody.RspSignup;

import retrofit.Call;

public class AccountManager extends DataManager {

    private static AccountManager instance = null;

    private AccountService accountService;
    private PhotoService photoService;
    private MetaService metaService;
    private UserService userService;

    private AccountManager() {
        super();
        accountService = ServiceGenerator.createService(AccountService.class);
        photoService = ServiceGenerator.createService(PhotoService.class);
        metaService = ServiceGenerator.createService(MetaService.class);
        userService = ServiceGenerator.createService(UserService.class);
    }

    /**
     * Created lazily on first use; the synchronized method keeps concurrent first calls from
     * building two instances.
     */
    public synchronized static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * This and the next three checks all reply with an ErrorResponse body, each under its own
     * event class, so a screen can listen for each sign-up step separately.
     */
    public void checkMobileAvailable(LoginID phone) {
        Call<ErrorResponse> call = accountService.checkMobile(phone);
        call.enqueue(new ServiceCallback<>(CheckMobileResultEvent.class));
    }

    public void checkUsernameAvailable(LoginID user) {
        Call<ErrorResponse> call = accountService.checkUsername(user);
        call.enqueue(new ServiceCallback<>(CheckUsernameResultEvent.class));
    }

    public void sendMobileCode(LoginID phone) {
        Call<ErrorResponse> call = accountService.sendMobileCode(phone);
        call.enqueue(new ServiceCallback<>(SendMobileCodeResultEvent.class));
    }

    public void checkMobileCodeMatch(MobileCode code) {
        Call<ErrorResponse> call = accountService.checkMobileCode(code);
        call.enqueue(new ServiceCallback<>(CheckMobileCodeResultEvent.class));
    }

    /**
     * The whole ReqSignup is sent; the RspSignup reply arrives as SignupResultEvent.
     */
    public void signup(ReqSignup register) {
        Call<RspSignup> call = accountService.signup(register);
        call.enqueue(new ServiceCallback<>(SignupResultEvent.class));
    }

    /**
     * The avatar goes through PhotoService.upload and reports the generic UploadResultEvent, so
     * every subscriber to that event also sees avatar uploads.
     */
    public void uploadAvatar(Photo photo)  {
        Call<Photo> call = photoService.upload(photo);
        call.enqueue(new ServiceCallback<>(UploadResultEvent.class));
    }

    /**
     * Sends the passed User as the self-profile update; the returned User comes back as
     * SelfProfileUpdateResultEvent, and nothing here updates UserManager's cached user.
     */
    public void updateUser(User user)  {
        Call<User> call = userService.selfProfileUpdate(user);
        call.enqueue(new ServiceCallback<>(SelfProfileUpdateResultEvent.class));
    }

    public void getCountriesList() {
        Call<MetaCountries> call = metaService.metadataCountries();
        call.enqueue(new ServiceCallback<>(MetadataCountriesResultEvent.class));
    }

    public void getCitiesList() {
        Call<MetaLocations> call = metaService.metadataLocations();
        call.enqueue(new ServiceCallback<>(MetadataLocationsResultEvent.class));
    }

    /**
     * Sends the client's version to the meta service and reports the server's MetaVersion as
     * MetadataVersionsResultEvent.
     */
    public void getVersionInfo(ClientVersion clientVersion) {
        Call<MetaVersion> call = metaService.metadataVersions(clientVersion);
        call.enqueue(new ServiceCallback<>(MetadataVersionsResultEvent.class));
    }

    /**
     * Wraps the raw username and password in a ReqLogin. The RspLogin reply is delivered as
     * LoginResultEvent, and saving the session afterwards is up to that event's subscriber.
     */
    public void login(String username, String password) {
        ReqLogin reqLogin = new ReqLogin(username, password);

        Call<RspLogin> call = accountService.login(reqLogin);
        call.enqueue(new ServiceCallback<>(LoginResultEvent.class));
    }

}
