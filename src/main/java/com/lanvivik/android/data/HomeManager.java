/*
 * Sends the home screen's network requests: carousel promotions, interest choices, community
 * choices, feeds, daily hot answers and users, latest posts and latest questions. Each method
 * enqueues one Retrofit call and passes the response to a ServiceCallback tied to its own result
 * event class, so screens react to those events instead of return values. The three paged queries
 * share the count field as page size and take sinceID and maxID as boxed Integers, so callers can
 * pass null. Interest choices go to RecommenderService and every other query to HomeService.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.homeservice.HomeCarouselsResultEvent;
import com.lanvivik.android.events.homeservice.HomeChoicesResultEvent;
import com.lanvivik.android.events.homeservice.HomeDailyHotAnswersResultEvent;
import com.lanvivik.android.events.homeservice.HomeDailyHotUsersResultEvent;
import com.lanvivik.android.events.homeservice.HomeFeedsLatestPostsResultEvent;
import com.lanvivik.android.events.homeservice.HomeFeedsResultEvent;
import com.lanvivik.android.events.homeservice.HomeLatestQuestionsResultEvent;
import com.lanvivik.android.events.recommenderservice.RecommenderChoicesResultEvent;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Choices;
import com.lanvivik.android.models.bizz.Feeds;
import com.lanvivik.android.models.bizz.Promotions;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.services.HomeService;
import com.lanvivik.android.services.RecommenderService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;

import retrofit.Call;

/**
 * 主页模块数据处理
 */
public class HomeManager extends DataManager {
    private static HomeManager instance = null;

    private HomeService homeService;
    private RecommenderService recommenderService;

    /**
     * Page size for every paged query in this class. It is never reassigned here, so it stays 10.
     */
    private Integer count = 10;

    private HomeManager() {
        super();
        //初始化模块接口服务
        homeService = ServiceGenerator.createService(HomeService.class);
        recommenderService = ServiceGenerator.createService(RecommenderService.class);
    }

    /**
     * Creates the instance lazily, only once. It is synchronized so that concurrent first calls
     * share one instance and the DataManager constructor runs only once.
     */
    public static synchronized HomeManager getInstance() {
        if (instance == null) {
            instance = new HomeManager();
        }
        return instance;
    }

    public void queryPromotions() {
        Call<Promotions> call = homeService.homeCarousels();
        call.enqueue(new ServiceCallback<>(HomeCarouselsResultEvent.class));
    }

    public void queryInterestChoices(){
        // The only request in this class that goes to RecommenderService rather than HomeService.
        Call<Choices> call = recommenderService.recommenderChoices();
        call.enqueue(new ServiceCallback<>(RecommenderChoicesResultEvent.class));
    }

    public void queryCommunityChoices(Integer sinceID, Integer maxID) {
        // sinceID and maxID pass straight through to the service, and this method adds only the
        // count.
        Call<Choices> call = homeService.homeChoices(sinceID, maxID, count);
        call.enqueue(new ServiceCallback<>(HomeChoicesResultEvent.class));
    }

    public void queryFeeds(Integer sinceID, Integer maxID) {
        Call<Feeds> call = homeService.homeFeeds(sinceID, maxID, count);
        call.enqueue(new ServiceCallback<>(HomeFeedsResultEvent.class));
    }

    public void queryDailyHotAnswers() {
        Call<Answers> call = homeService.homeDailyHotAnswers();
        call.enqueue(new ServiceCallback<>(HomeDailyHotAnswersResultEvent.class));
    }

    public void queryDailyHotUsers() {
        Call<Users> call = homeService.homeDailyHotUsers();
        call.enqueue(new ServiceCallback<>(HomeDailyHotUsersResultEvent.class));
    }

    public void queryLatestPosts() {
        Call<Feeds> call = homeService.homeFeedsLatestPosts();
        call.enqueue(new ServiceCallback<>(HomeFeedsLatestPostsResultEvent.class));
    }

    public void queryHomeLatestQuestions(Integer sinceID, Integer maxID) {
        Call<Questions> call = homeService.homeLatestQuestions(sinceID, maxID, count);
        call.enqueue(new ServiceCallback<>(HomeLatestQuestionsResultEvent.class));
    }

}
