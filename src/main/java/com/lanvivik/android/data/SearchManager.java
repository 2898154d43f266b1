/*
 * Searches users, articles and questions, and keeps a cache that maps keywords to users for
 * incremental user search. The three plain search methods enqueue a call, send its outcome to a
 * ServiceCallback with a result event for that type, and return the Call. searchUserByKeywords
 * instead keeps at most one user search pending: a new keyword cancels the previous call. A
 * successful response is stored under its keyword before a UsersSearchedEvent is posted, so
 * listeners read the users back through getSearchedUsers with the same keyword.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.App;
import com.lanvivik.android.events.UsersSearchedEvent;
import com.lanvivik.android.events.articleservice.ArticlesSearchResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsSearchResultEvent;
import com.lanvivik.android.events.userservice.UsersSearchResultEvent;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.services.ArticleService;
import com.lanvivik.android.services.QuestionService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SearchManager extends DataManager {
    private static SearchManager instance = null;
    /**
     * Keyed by the exact keyword string. A later search for the same keyword replaces the stored
     * list, and entries are never removed.
     */
    private Map<String, List<User>> searchUsersStore;
    private UserService userService;
    private ArticleService articleService;
    private QuestionService questionService;

    /**
     * Holds only the latest searchUserByKeywords call; the calls returned by the other search
     * methods are not tracked here.
     */
    private Call penddingCall;
    private SearchManager() {
        super();
        searchUsersStore = new HashMap<>();
        userService = ServiceGenerator.createService(UserService.class);
        articleService = ServiceGenerator.createService(ArticleService.class);
        questionService = ServiceGenerator.createService(QuestionService.class);
    }

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public Call searchUsers(String keywords, int page, int perPage) {
        Call<Users> call = userService.usersSearch(new Keywords(keywords), page, perPage);
        call.enqueue(new ServiceCallback<>(UsersSearchResultEvent.class));
        // The Call is returned after it is enqueued, so the caller can keep it and cancel it.
        return call;
    }

    public Call searchArticles(String keywords, int page, int perPage) {
        Call<Articles> call = articleService.articlesSearch(new Keywords(keywords), page, perPage);
        call.enqueue(new ServiceCallback<>(ArticlesSearchResultEvent.class));
        return call;
    }

    public Call searchQuestions(String keywords, int page, int perPage) {
        Call<Questions> call = questionService.questionsSearch(new Keywords(keywords), page, perPage);
        call.enqueue(new ServiceCallback<>(QuestionsSearchResultEvent.class));
        return call;
    }

    public void searchUserByKeywords(final String keywords) {
        // 取消上一次尚未完成的搜索
        if(penddingCall != null){
           penddingCall.cancel();
        }

        // Always asks for page 1 with 10 users, so at most ten matches are cached per keyword.
        penddingCall = userService.usersSearch(new Keywords(keywords), 1, 10);
        penddingCall.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Response<Users> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    Users resBody = response.body();
                    // The list must be stored before the event is posted, so that a listener
                    // calling getSearchedUsers on the event finds it already there.
                    usersSearched(keywords, resBody.users);
                    App.getInstance().postEvent(new UsersSearchedEvent(keywords));
                }
            }

            // A failure posts nothing and leaves the cache unchanged, as do non-success responses,
            // which the isSuccess check filters out.
            @Override
            public void onFailure(Throwable t) {
            }
        });

    }

    private void usersSearched(String keywords, List<User> searchedUsers) {
        searchUsersStore.put(keywords, searchedUsers);
    }

    /**
     * Returns null for a keyword that was never searched or whose search has not yet succeeded.
     */
    public List<User> getSearchedUsers(String keywords) {
        return searchUsersStore.get(keywords);
    }
}
