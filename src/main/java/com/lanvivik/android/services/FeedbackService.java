/*
 * Posts a Feedback as JSON to feedbacks and parses the reply back into a Feedback.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Feedback;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 反馈模块
 */
public interface FeedbackService {
    @POST("feedbacks")
    Call<Feedback> feedbackNew(@Body Feedback params);
}
