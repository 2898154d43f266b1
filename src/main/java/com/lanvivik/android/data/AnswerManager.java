/*
 * Sends answer requests (create, update, delete, image upload) through Retrofit services, and
 * keeps the answer currently being edited together with its question id. Each request method
 * builds a Call, enqueues it and returns at once. The outcome goes to a ServiceCallback typed with
 * a matching result event class, so callers get the result through that event rather than a return
 * value. The editing fields are plain shared state: one screen can set them and another read them,
 * and nothing here clears them.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.questionservice.AnswersCreateResultEvent;
import com.lanvivik.android.events.questionservice.AnswersDeleteResultEvent;
import com.lanvivik.android.events.questionservice.AnswersUpdateResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.services.PhotoService;
import com.lanvivik.android.services.QuestionService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;

/**
 * The constructor is private, so the only instance is the one getInstance creates lazily.
 */
public class AnswerManager extends DataManager {
    private static AnswerManager instance = null;

    private QuestionService questionService;
    private PhotoService photoService;

    /**
     * Stays 0 until set, so a reader gets 0 if no question id was stored.
     */
    private int currentEditingAnswerQuestionId;
    private Answer currentEditingAnswer;

    private AnswerManager() {
        super();
        //初始化模块接口服务
        questionService = ServiceGenerator.createService(QuestionService.class);
        photoService = ServiceGenerator.createService(PhotoService.class);
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two
     * managers, each of which would register itself with App through the DataManager constructor.
     */
    public static synchronized AnswerManager getInstance() {
        if (instance == null) {
            instance = new AnswerManager();
        }
        return instance;
    }

    /**
     * 回答问题
     */
    public void createAnswer(int questionId, Answer answer) {
        // The question id travels with the answer body, so the new answer is created under that
        // question.
        Call<Answer> call = questionService.answersCreate(questionId, answer);
        call.enqueue(new ServiceCallback<>(AnswersCreateResultEvent.class));
    }

    public void uploadAnswerImage(Photo photo) {
        Call<Photo> call = photoService.upload(photo);
        // Uses the same PhotoService upload and UploadResultEvent as
        // QuestionManager.sendQuestionImage, so a listener for that event receives both kinds of
        // upload.
        call.enqueue(new ServiceCallback<>(UploadResultEvent.class));
    }

    /**
     * 删除答案
     */
    public void deleteAnswer(int answerId) {
        Call<ErrorResponse> call = questionService.answersDelete(answerId);
        call.enqueue(new ServiceCallback<>(AnswersDeleteResultEvent.class));
    }

    /**
     * 修改（我）的答案
     *
     * @param answerid
     * @param answer
     */
    public void updateMyAnswer(int answerid, Answer answer) {
        Call<Answer> call = questionService.answersUpdate(answerid, answer);
        call.enqueue(new ServiceCallback<>(AnswersUpdateResultEvent.class));
    }

    /**
     * Returns null until setCurrentEditingAnswer has been called.
     */
    public Answer getCurrentEditingAnswer() {
        return currentEditingAnswer;
    }

    public void setCurrentEditingAnswer(Answer currentEditingAnswer) {
        this.currentEditingAnswer = currentEditingAnswer;
    }

    public int getCurrentEditingAnswerQuestionId() {
        return currentEditingAnswerQuestionId;
    }

    public void setCurrentEditingAnswerQuestionId(int currentEditingAnswerQuestionId) {
        this.currentEditingAnswerQuestionId = currentEditingAnswerQuestionId;
    }

}
