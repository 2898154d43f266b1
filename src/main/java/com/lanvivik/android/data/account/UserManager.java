/*
 * Keeps the signed-in user's in-memory state (the current User, token and settings) and issues
 * user, follow, block and thumb requests. The single instance is built in a static initializer and
 * captures App.getInstance(), so App must exist before this class loads. The fields change through
 * setters, through SharedPreferenceManager, or through Otto @Subscribe handlers for
 * CurrentUserLoadedEvent and TokenChangedEvent. On AppLoadedEvent it reads the saved user and
 * token and posts those same events so the handlers fill the fields. Network methods enqueue
 * Retrofit calls and report results only as bus events built by ServiceCallback.
 */
package com.lanvivik.android.data.account;

import android.os.Bundle;

import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.events.AppLoadedEvent;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.TokenChangedEvent;
import com.lanvivik.android.events.thumbservice.ThumbsMineResultEvent;
import com.lanvivik.android.events.userservice.SelfBlockResultEvent;
import com.lanvivik.android.events.userservice.SelfBlocksResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileResultEvent;
import com.lanvivik.android.events.userservice.SelfSettingsResultEvent;
import com.lanvivik.android.events.userservice.SelfSettingsUpdateResultEvent;
import com.lanvivik.android.events.userservice.SelfUnblockResultEvent;
import com.lanvivik.android.events.userservice.UsersFollowResultEvent;
import com.lanvivik.android.events.userservice.UsersMyQuestionsResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneAnswersResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneArticlesResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneFolloweesResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneFollowersResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneProfileByIDResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneProfileByUsernameResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneQuestionsResultEvent;
import com.lanvivik.android.events.userservice.UsersUnfollowResultEvent;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserSettings;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.ThumbService;
import com.lanvivik.android.services.UserService;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.squareup.otto.Subscribe;

import retrofit.Call;

public class UserManager extends DataManager {

    private static UserManager instance = null;

    private UserService userService;
    private ThumbService thumbService;
    /**
     * Captured once at construction and used as the Context for preference reads in
     * initCurrentUserAndToken.
     */
    private App application;

    private User currentUser;
    private String currentToken;
    /**
     * Only set through setCurrentSettings and sent by updateSettings. SharedPreferenceManager's
     * sign-out clears the user and token but not this.
     */
    private UserSettings currentSettings;

    static {
        instance = new UserManager();
    }

    private UserManager() {
        super();
        userService = ServiceGenerator.createService(UserService.class);
        thumbService = ServiceGenerator.createService(ThumbService.class);
        application = App.getInstance();
    }

    public synchronized static UserManager getInstance() {
        return instance;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public void clearCurrentUser() {
        this.currentUser = null;
    }

    /**
     * Becomes true once a user is set by setter or event; clearCurrentUser during sign-out turns
     * it back to false.
     */
    public boolean isCurrentUserLoaded() {
        return currentUser != null;
    }

    /**
     * When delivered, each CurrentUserLoadedEvent replaces the cached user, including ones posted
     * by SharedPreferenceManager and by initCurrentUserAndToken.
     */
    @Subscribe
    public void currentUserLoaded(CurrentUserLoadedEvent event) {
        currentUser = event.user;
    }

    public String getToken() {
        return currentToken;
    }

    public void setToken(String token) {
        this.currentToken = token;
    }

    public void clearToken() {
        this.currentToken = null;
    }

    /**
     * Mirrors currentUserLoaded for the token. SharedPreferenceManager reads getToken when saving,
     * so this event must arrive before a save for the token to be stored.
     */
    @Subscribe
    public void tokenChanged(TokenChangedEvent event) {
        currentToken = event.token;
    }

    public UserSettings getCurrentSettings() {
        return currentSettings;
    }

    public void setCurrentSettings(UserSettings currentSettings) {
        this.currentSettings = currentSettings;
    }

    /**
     * Same request and SelfProfileResultEvent as getSelfProfile.
     */
    public void  getProfileUserInfo() {
        Call<User> call = userService.selfProfile();
        call.enqueue(new ServiceCallback<>(SelfProfileResultEvent.class));
    }

    public void getProfileByUserId(int userID) {
        Call<User> call = userService.usersSomeoneProfileByID(userID);
        call.enqueue(new ServiceCallback<>(UsersSomeoneProfileByIDResultEvent.class));
    }

    public void getProfileByUsername(String userName) {
        Call<User> call = userService.usersSomeoneProfileByUsername(userName);
        call.enqueue(new ServiceCallback<>(UsersSomeoneProfileByUsernameResultEvent.class));
    }

    /**
     * page and perPage are passed to the service unchecked, as in the other paged list calls
     * below.
     */
    public void getSomeoneArticlesList(int userID, int page, int perPage) {
        Call<Articles> call = userService.usersSomeoneArticles(userID,page,perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneArticlesResultEvent.class));
    }

    /**
     * Issues the same request and event as getUsersSomeoneFollowees, so subscribers cannot tell
     * which method started it.
     */
    public void getSomeoneFolloweesList(int userID, int page, int perPage) {
        Call<Users> call = userService.usersSomeoneFollowees(userID,page,perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneFolloweesResultEvent.class));
    }

    public void getSomeoneFollowersList(int userID, int page, int perPage) {
        Call<Users> call = userService.usersSomeoneFollowers(userID,page,perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneFollowersResultEvent.class));
    }

    public void getSomeoneQuestionsList(int userID, int page, int perPage) {
        Call<Questions> call = userService.usersSomeoneQuestions(userID,page,perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneQuestionsResultEvent.class));
    }

    public void getSomeoneAnswersList(int userID, int page, int perPage) {
        Call<Answers> call = userService.usersSomeoneAnswers(userID,page,perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneAnswersResultEvent.class));
    }

    /**
     * Articles and answers share ThumbsMineResultEvent. The override therefore tags the callback's
     * event with an "NS" extra naming the namespace and posts it itself, and a subscriber reads
     * that extra to tell the two lists apart.
     */
    public void getMineThumbedArticles(int page, int perPage) {
        Call<Thumbs> call = thumbService.thumbsMine(Namespace.article, page, perPage);
        call.enqueue(new ServiceCallback<Thumbs>(ThumbsMineResultEvent.class) {
            @Override
            protected boolean onSuccess(Thumbs result) {
                Bundle b = new Bundle();
                b.putString("NS", Namespace.article.toString());
                event.setExtras(b);
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }

    /**
     * Mirror of getMineThumbedArticles, with the "NS" extra set to the answer namespace.
     */
    public void getMineThumbedAnswers(int page, int perPage) {
        Call<Thumbs> call = thumbService.thumbsMine(Namespace.answer, page, perPage);
        call.enqueue(new ServiceCallback<Thumbs>(ThumbsMineResultEvent.class) {
            @Override
            protected boolean onSuccess(Thumbs result) {
                Bundle b = new Bundle();
                b.putString("NS", Namespace.answer.toString());
                event.setExtras(b);
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }

    /**
     * Same request and event as getSomeoneFolloweesList; likewise, getUsersSomeoneFollowers
     * matches getSomeoneFollowersList.
     */
    public void getUsersSomeoneFollowees(int userID, int page, int perPage) {
        Call<Users> call = userService.usersSomeoneFollowees(userID, page, perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneFolloweesResultEvent.class));
    }

    public void getUsersSomeoneFollowers(int userID, int page, int perPage) {
        Call<Users> call = userService.usersSomeoneFollowers(userID, page, perPage);
        call.enqueue(new ServiceCallback<>(UsersSomeoneFollowersResultEvent.class));
    }

    public void blockUser(int id) {
        Call<ErrorResponse> call = userService.selfBlock(id);
        call.enqueue(new ServiceCallback<>(SelfBlockResultEvent.class));
    }

    public void unBlockUser(int id) {
        Call<ErrorResponse> call = userService.selfUnblock(id);
        call.enqueue(new ServiceCallback<>(SelfUnblockResultEvent.class));
    }

    public void getSelfProfile() {
        Call<User> call = userService.selfProfile();
        call.enqueue(new ServiceCallback<>(SelfProfileResultEvent.class));
    }

    public void getSelfSetting(){
        Call<UserSettings> call = userService.selfSettings();
        call.enqueue(new ServiceCallback<>(SelfSettingsResultEvent.class));
    }

    /**
     * Sends the cached settings object as it is, so callers change it through getCurrentSettings
     * or setCurrentSettings first. With no settings cached, nothing is sent and no event is
     * posted.
     */
    public void updateSettings() {
        if (currentSettings != null) {
            Call<UserSettings> call = userService.selfSettingsUpdate(currentSettings);
            call.enqueue(new ServiceCallback<>(SelfSettingsUpdateResultEvent.class));
        }
    }

    public void getSelfBlocks() {
        Call<Users> call = userService.selfBlocks();
        call.enqueue(new ServiceCallback<>(SelfBlocksResultEvent.class));
    }

    public void getUsersMyQuestions(int page, int perPage) {
        Call<Questions> call = userService.usersMyQuestions(page, perPage);
        call.enqueue(new ServiceCallback<>(UsersMyQuestionsResultEvent.class));
    }

    /**
     * userID is final so the callback can attach it. On success, a fresh UsersFollowResultEvent
     * carrying the reply and a "USER_ID" extra is posted, letting a subscriber match the reply to
     * the user it followed.
     */
    public void followUser(final int userID) {
        Call<ErrorResponse> call = userService.usersFollow(userID);
        call.enqueue(new ServiceCallback<ErrorResponse>(UsersFollowResultEvent.class) {
            @Override
            protected boolean onSuccess(ErrorResponse result) {
                UsersFollowResultEvent event = new UsersFollowResultEvent();
                event.setResult(result);
                event.setExtras(new Bundler().putInt("USER_ID", userID).get());
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }

    /**
     * Same shape as followUser, posting UsersUnfollowResultEvent with the "USER_ID" extra.
     */
    public void unfollowUser(final int userID) {
        Call<ErrorResponse> call = userService.usersUnfollow(userID);
        call.enqueue(new ServiceCallback<ErrorResponse>(UsersUnfollowResultEvent.class) {
            @Override
            protected boolean onSuccess(ErrorResponse result) {
                UsersUnfollowResultEvent event = new UsersUnfollowResultEvent();
                event.setResult(result);
                event.setExtras(new Bundler().putInt("USER_ID", userID).get());
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }

    /**
     * Restores state at startup from saved preferences; nothing is loaded until this event is
     * delivered.
     */
    @Subscribe
    public void appLoaded(AppLoadedEvent event) {
        initCurrentUserAndToken();
    }

    /**
     * User and token are restored independently, so a saved model with no token still loads the
     * user. Neither step registers the push id, unlike SharedPreferenceManager.checkUserExists,
     * which needs both.
     */
    private void initCurrentUserAndToken() {
        final User currentUser = SharedPreferenceManager.getCurrentUserFromSharedPreference(application);
        if (currentUser != null) {
            // Posted rather than assigned, so currentUserLoaded sets the field and every other
            // subscriber also learns of the restored user.
            App.getInstance().postEvent(new CurrentUserLoadedEvent(currentUser));
        }
        final String token = SharedPreferenceManager.getTokenFromSharedPreference(application);
        if (token != null) {
            App.getInstance().postEvent(new TokenChangedEvent(token));
        }
    }

}
