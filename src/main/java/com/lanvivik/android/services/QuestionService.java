package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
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
 * 问答服务的相关接口
 */
public interface QuestionService {
    // 默认在 questions/* 目录下就是问题相关的接口
    @POST("questions/search")
    Call<Questions> questionsSearch(@Body Keywords keywords, @Query("page") int page, @Query("per_page") int per_page);

    @POST("questions")
    Call<Question> questionsCreate(@Body Question question);

    @GET("questions/{id}")
    Call<Question> questionsGet(@Path("id") int id);

    @DELETE("questions/{id}")
    Call<ErrorResponse> questionsDelete(@Path("id") int id);

    /**
     * Subscriptions return Answers, not Questions, and page by boxed since_id, max_id and count,
     * each omitted from the query when null.
     */
    @GET("questions/subscriptions")
    Call<Answers> questionsSubscriptions(@Query("since_id") Integer sinceId, @Query("max_id") Integer maxId, @Query("count") Integer count);

    /**
     * Subscribe and unsubscribe share one path and differ only in PUT versus DELETE.
     */
    @PUT("questions/{id}/subscribe")
    Call<ErrorResponse> questionsSubscribe(@Path("id") int id);

    @DELETE("questions/{id}/subscribe")
    Call<ErrorResponse> questionsUnsubscribe(@Path("id") int id);

    @GET("questions/{id}/related")
    Call<Questions> relatedQuestions(@Path("id") int id);

    @POST("questions/{id}/answers")
    Call<Answer> answersCreate(@Path("id") int id, @Body Answer answer);

    /**
     * Answer listing pages by primitive page and per_page, so both always go in the query.
     */
    @GET("questions/{id}/answers")
    Call<Answers> answersList(@Path("id") int id, @Query("page") int page, @Query("per_page") int per_page);

    @POST("questions/{id}")
    Call<Question> questionsUpdate(@Path("id") int id, @Body  Question question);


    // 在 answers/* 目录下的就是针对回答的操作
    @GET("answers/{id}")
    Call<Answer> answersGetInfo(@Path("id") int id);

    @POST("answers/{id}")
    Call<Answer> answersUpdate(@Path("id") int id, @Body Answer answer);

    /**
     * Posts a Link with no answer id in the path and parses the reply as a Link.
     */
    @POST("answers/links")
    Call<Link> answersPostLink(@Body Link url);

    @DELETE("answers/{id}")
    Call<ErrorResponse> answersDelete(@Path("id") int id);
}
