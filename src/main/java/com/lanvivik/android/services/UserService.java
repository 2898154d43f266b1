package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserSettings;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface for user endpoints. Block and follow use PUT to set and DELETE to clear on
 * the same path, and "self" paths always act on the current user.
 */
public interface UserService {

    /**
     * Block a user.
     * @return empty
     */
    @PUT("users/{id}/block")
    Call<ErrorResponse> selfBlock(@Path("id") int id);

    /**
     * Get list of users blocked by current user.
     * @return Users.
     */
    @GET("self/blocks")
    Call<Users> selfBlocks();

    /**
     * The contact friends of current user.
     * @return contact Users.
     */
    @GET("self/contacts-friends")
    Call<Users> selfContactsFriends();

    /**
     * the profile of the current user.
     * @return User.
     */
    @GET("self/profile")
    Call<User> selfProfile();

    /**
     * update profile of the current user.
     * @return User.
     */
    @POST("self/profile")
    Call<User> selfProfileUpdate(@Body User user);

    /**
     * Get the user settings.
     * @return UserSettings.
     */
    @GET("self/settings")
    Call<UserSettings> selfSettings();

    /**
     * Update the user settings.
     * @return UserSettings.
     */
    @POST("self/settings")
    Call<UserSettings> selfSettingsUpdate(@Body UserSettings userSettings);

    /**
     * Unblock a user.
     * @return empty.
     */
    @DELETE("users/{id}/block")
    Call<ErrorResponse> selfUnblock(@Path("id") int id);

    /**
     * The weibo friends of current user.
     * @return weibo Users.
     */
    @GET("self/weibo-friends")
    Call<Users> selfWeiboFriends();

    /**
     * Follow a user.
     * @return empty
     */
    @PUT("users/{id}/follow")
    Call<ErrorResponse> usersFollow(@Path("id") int id);

    /**
     * My questions.
     * @return Questions.
     */
    @GET("self/questions")
    Call<Questions> usersMyQuestions(@Query("page") int page,
                                     @Query("per_page") int per_page);

    /**
     * Search users by some keywords.
     * @return Users.
     */
    @POST("users/search")
    Call<Users> usersSearch(@Body Keywords keywords,
                                     @Query("page") int page,
                                     @Query("per_page") int per_page);

    /**
     * Get someone's answers.
     * @return Answers.
     */
    @GET("users/{id}/answers")
    Call<Answers> usersSomeoneAnswers(@Path("id") int id,
                                                    @Query("page") int page,
                                                    @Query("per_page") int per_page);

    /**
     * Get someone's articles.
     * @return Articles.
     */
    @GET("users/{id}/articles")
    Call<Articles> usersSomeoneArticles(@Path("id") int id,
                                                 @Query("page") int page,
                                                 @Query("per_page") int per_page);

    /**
     * Get someone's followees.
     * @return Users.
     */
    @GET("users/{id}/followees")
    Call<Users> usersSomeoneFollowees(@Path("id") int id,
                                             @Query("page") int page,
                                             @Query("per_page") int per_page);

    /**
     * Get someone's followers.
     * @return followers.
     */
    @GET("users/{id}/followers")
    Call<Users> usersSomeoneFollowers(@Path("id") int id,
                                             @Query("page") int page,
                                             @Query("per_page") int per_page);

    /**
     * Get someone's profile. By id
     * @return User.
     */
    @GET("users/{id}/profile")
    Call<User> usersSomeoneProfileByID(@Path("id") int id);

    /**
     * Get someone's profile. By username.
     * @return User.
     */
    @GET("users/{username}/profile")
    Call<User> usersSomeoneProfileByUsername(@Path("username") String username);

    /**
     * Get someone's questions.
     * @return Questions.
     */
    @GET("users/{id}/questions")
    Call<Questions> usersSomeoneQuestions(@Path("id") int id,
                                          @Query("page") int page,
                                          @Query("per_page") int per_page);

    /**
     * Unfollow a user. No body.
     * @return empty
     */
    @DELETE("users/{id}/follow")
    Call<ErrorResponse> usersUnfollow(@Path("id") int id);
}
