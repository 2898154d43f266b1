/*
 * Sends question requests: subscriptions, creating, reading, updating and deleting questions,
 * listing and reading answers, subscribing and unsubscribing, related questions, image upload and
 * link checking. Every request method builds one Retrofit call, enqueues it and returns nothing.
 * The outcome goes to a ServiceCallback set up with that request's result event class, so the
 * screen that started the call must listen for that event. The manager also holds the question
 * currently being edited, which screens share through its getter and setter. Paging comes in two
 * forms: querySubscriptions uses sinceID and maxID with the fixed count, while getQuestionAnswers
 * takes page and perPage from the caller.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.questionservice.AnswersGetInfoResultEvent;
import com.lanvivik.android.events.questionservice.AnswersListResultEvent;
import com.lanvivik.android.events.questionservice.AnswersPostLinkResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsCreateResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsDeleteResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsGetResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsRelatedResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsSubscribeResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsSubscriptionsResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsUnsubscribeResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsUpdateResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.services.PhotoService;
import com.lanvivik.android.services.QuestionService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;

/**
 * Question上下文内容维护管理
 */
public class QuestionManager extends DataManager {
    /**
     * There is a single instance, created lazily; the private constructor forces callers to use
     * getInstance.
     */
    private static QuestionManager instance = null;

    private QuestionService questionService;
    private PhotoService photoService;

    /**
     * Null until a caller sets it. Nothing here clears it, so an old value stays until it is
     * overwritten.
     */
    private Question currentEdittingQuestion;

    /**
     * Page size sent by querySubscriptions; getQuestionAnswers ignores it and uses its perPage
     * argument instead.
     */
    private Integer count = 10;

    private QuestionManager() {
        super();
        //初始化模块接口服务
        questionService = ServiceGenerator.createService(QuestionService.class);
        photoService = ServiceGenerator.createService(PhotoService.class);

    }

    /**
     * Synchronized so that a race on first use cannot construct two managers, each registered with
     * App.
     */
    public static synchronized QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    /**
     * 获取订阅的问题列表
     *
     * @param sinceID
     * @param maxID
     */
    public void querySubscriptions(Integer sinceID, Integer maxID) {
        // The listing is of subscribed questions, but the response is typed as Answers.
        Call<Answers> call = questionService.questionsSubscriptions(sinceID, maxID, count);
        call.enqueue(new ServiceCallback<>(QuestionsSubscriptionsResultEvent.class));
    }

    public void sendQuestionImage(Photo photo) {
        // Shares PhotoService.upload and UploadResultEvent with AnswerManager.uploadAnswerImage,
        // so an UploadResultEvent listener receives uploads started from either manager.
        Call<Photo> call = photoService.upload(photo);
        call.enqueue(new ServiceCallback<>(UploadResultEvent.class));
    }

    public void createQuestion(Question question) {
        Call<Question> call = questionService.questionsCreate(question);
        call.enqueue(new ServiceCallback<>(QuestionsCreateResultEvent.class));
    }

    public void getAnswerDetail(int answerID) {
        Call<Answer> call = questionService.answersGetInfo(answerID);
        call.enqueue(new ServiceCallback<>(AnswersGetInfoResultEvent.class));
    }

    public void getQuestionDetail(int questionID) {
        Call<Question> call = questionService.questionsGet(questionID);
        call.enqueue(new ServiceCallback<>(QuestionsGetResultEvent.class));
    }

    public void getQuestionAnswers(int questionID, int page, int perPage) {
        // Paging by page number: page and perPage go to the service unchanged, unlike the cursor
        // paging in querySubscriptions.
        Call<Answers> call = questionService.answersList(questionID, page, perPage);
        call.enqueue(new ServiceCallback<>(AnswersListResultEvent.class));
    }

    /**
     * 订阅某个问题
     */
    public void subscribeQuestion(int questionID) {
        // Subscribe, unsubscribe and delete responses are typed as ErrorResponse, so their events
        // carry that body rather than a question.
        Call<ErrorResponse> call = questionService.questionsSubscribe(questionID);
        call.enqueue(new ServiceCallback<>(QuestionsSubscribeResultEvent.class));
    }

    /**
     * 取消订阅问题
     */
    public void unsubscribeQuestion(int questionID) {
        Call<ErrorResponse> call = questionService.questionsUnsubscribe(questionID);
        call.enqueue(new ServiceCallback<>(QuestionsUnsubscribeResultEvent.class));
    }

    /**
     * 删除问题
     */
    public void deleteQuestion(int questionId) {
        Call<ErrorResponse> call = questionService.questionsDelete(questionId);
        call.enqueue(new ServiceCallback<>(QuestionsDeleteResultEvent.class));

    }

    /**
     * 相关问题
     */
    public void getRelatedQuestions(int questionID) {
        Call<Questions> call = questionService.relatedQuestions(questionID);
        call.enqueue(new ServiceCallback<>(QuestionsRelatedResultEvent.class));
    }

    /**
     * 修改问题
     *
     * @param question
     */
    public void updateQuestion(int questionId, Question question) {
        Call<Question> call = questionService.questionsUpdate(questionId, question);
        call.enqueue(new ServiceCallback<>(QuestionsUpdateResultEvent.class));
    }

    public void checkLink(Link link){
        // Posts the Link to the answers link endpoint and reports the Link that comes back through
        // AnswersPostLinkResultEvent.
        Call<Link> call = questionService.answersPostLink(link);
        call.enqueue(new ServiceCallback<>(AnswersPostLinkResultEvent.class));
    }

    public Question getCurrentEdittingQuestion() {
        return currentEdittingQuestion;
    }

    public void setCurrentEdittingQuestion(Question currentEdittingQuestion) {
        this.currentEdittingQuestion = currentEdittingQuestion;
    }

}
