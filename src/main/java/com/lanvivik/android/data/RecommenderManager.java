/*
 * Fetches and saves the user's recommender tags through RecommenderService. Each is one enqueued
 * call whose result goes to a ServiceCallback with its own event class.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.recommenderservice.GetRecommenderTagsResultEvent;
import com.lanvivik.android.events.recommenderservice.SaveRecommenderTagsResultEvent;
import com.lanvivik.android.models.bizz.Tags;
import com.lanvivik.android.services.RecommenderService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;

/**
 * 推荐标签数据处理
 */
public class RecommenderManager extends DataManager {
    private static RecommenderManager instance = null;
    /**
     * Package-private, and assigned only in the constructor.
     */
    RecommenderService recommenderService;

    private RecommenderManager() {
        super();
        recommenderService = ServiceGenerator.createService(RecommenderService.class);
    }

    /**
     * Creates the single instance lazily; synchronization stops a concurrent first call from
     * registering two managers with App.
     */
    public static synchronized RecommenderManager getInstance() {
        if (instance == null) {
            instance = new RecommenderManager();
        }
        return instance;
    }

    /**
     * 获取推荐标签
     */
    public void getRecommenderTag() {
        Call<Tags> call = recommenderService.getRecommenderTags();
        call.enqueue(new ServiceCallback<>(GetRecommenderTagsResultEvent.class));
    }

    /**
     * 保存推荐标签
     */
    public void saveRecommenderTag(Tags tags) {
        // Saving returns an ErrorResponse body rather than Tags, so the save event carries that
        // body.
        Call<ErrorResponse> call = recommenderService.saveRecommenderTags(tags);
        call.enqueue(new ServiceCallback<>(SaveRecommenderTagsResultEvent.class));
    }

}
