/*
 * Sends article requests (detail, one user's page of articles, new, update, delete) and photo
 * uploads through Retrofit service proxies. Each call is queued asynchronously and its result is
 * handed to ServiceCallback under a matching event class, so callers get answers as events, not
 * return values. One process-wide instance also holds state that several screens share: two
 * article slots and a list of activities to finish together. Nothing here orders the requests, so
 * any sequencing, such as uploading an image before creating the article that uses it, is up to
 * callers listening for the events.
 */
package com.lanvivik.android.data.article;

import android.app.Activity;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.articleservice.ArticlesDeleteResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesDetailResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesNewResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesUpdateResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneArticlesResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.services.ArticleService;
import com.lanvivik.android.services.PhotoService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.UserService;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 获取动态
 * 发表
 * 修改
 * 删除
 */
public class ArticleManager extends DataManager {
    /**
     * Lazily created by getInstance and kept for the life of the process, so the fields below
     * outlive any single screen.
     */
    private static ArticleManager instance = null;

    private ArticleService articleService;
    private UserService userService;
    private PhotoService photoService;

    private Article currentEditingArticle;
    private Article currentModifyArticle;

    private List<Activity> finishList;

    /**
     * Builds the three service proxies once, and every request method reuses them.
     */
    private ArticleManager() {
        articleService = ServiceGenerator.createService(ArticleService.class);
        userService = ServiceGenerator.createService(UserService.class);
        photoService = ServiceGenerator.createService(PhotoService.class);
    }

    public static synchronized ArticleManager getInstance() {
        if(instance == null) {
            instance = new ArticleManager();
        }
        return instance;
    }

    /**
     * Returns at once; the article arrives later as an ArticlesDetailResultEvent.
     */
    public void queryArticleDetail(int articleID) {
        Call<Article> call = articleService.articlesDetail(articleID);
        call.enqueue(new ServiceCallback<>(ArticlesDetailResultEvent.class));
    }

    /**
     * Goes through the user service, not the article service; page and per_page pass straight
     * through.
     */
    public void queryUserArticles(int userID, int page, int per_page){
        Call<Articles> call = userService.usersSomeoneArticles(userID, page, per_page);
        call.enqueue(new ServiceCallback<>(UsersSomeoneArticlesResultEvent.class));
    }

    public void uploadArticleImage(Photo photo){
        Call<Photo> call = photoService.upload(photo);
        call.enqueue(new ServiceCallback<>(UploadResultEvent.class));
    }

    public void createNewArticle(Article article) {
        Call<Article> call = articleService.articlesNew(article);
        call.enqueue(new ServiceCallback<>(ArticlesNewResultEvent.class));
    }

    public void deleteArticle(int articleId) {
        Call<ErrorResponse> call = articleService.articlesDelete(articleId);
        call.enqueue(new ServiceCallback<>(ArticlesDeleteResultEvent.class));
    }

    public void updateMyArticle(int articleId, Article article) {
        Call<Article> call = articleService.articlesUpdate(articleId, article);
        call.enqueue(new ServiceCallback<>(ArticlesUpdateResultEvent.class));
    }

    /**
     * Both article slots start null and change only through their setters, so readers must handle
     * null when nothing was set.
     */
    public Article getCurrentEditingArticle() {
        return currentEditingArticle;
    }

    public void setCurrentEditingArticle(Article currentEditingArticle) {
        this.currentEditingArticle = currentEditingArticle;
    }

    public Article getCurrentModifyArticle() {
        return currentModifyArticle;
    }

    public void setCurrentModifyArticle(Article currentModifyArticle) {
        this.currentModifyArticle = currentModifyArticle;
    }

    /**
     * Null until the first addFinishActivity and again after clearFinishActivity, so callers must
     * check before iterating.
     */
    public List<Activity> getFinishList() {
        return finishList;
    }

    /**
     * Creates the list on first use; the same activity added twice is held twice.
     */
    public void addFinishActivity(Activity activity){
        if(finishList == null){
            finishList = new ArrayList<>();
        }
        finishList.add(activity);
    }

    /**
     * Drops the whole list rather than finishing anything in it; finishing the held activities is
     * left to the caller.
     */
    public void clearFinishActivity(){
        finishList = null;
    }
}
