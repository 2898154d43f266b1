/*
 * Uploads an article by sending its cover image first, then each local photo in its body, one
 * upload at a time, swapping in the server's file ids before creating or updating the article.
 * Progress lives in position, which starts at -1 for the cover and then indexes the body;
 * sendPhotos handles the current position and either recurses past items that need no upload or
 * waits for UploadResultEvent, whose handler stores the id, advances and calls sendPhotos again.
 * Once position passes the end, the article goes to ArticleManager, and the create or update
 * result handler unregisters from the app event bus, updates the notification and posts an
 * app-level event carrying null on failure.
 */
package com.lanvivik.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.widget.RemoteViews;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.events.ArticleUploadResultEvent;
import com.lanvivik.android.events.MyArticleUpdateResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesNewResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesUpdateResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

public class UploadArticleTask {

    private ArticleManager manager;
    private Context context;

    /**
     * 图体位置, -1 表示封面
     */
    private int position = -1;
    /**
     * For a new article this is the editor's own object; for an update it is a fresh Article
     * holding only the copied fields.
     */
    private Article article;

    /**
     * Only set when updating.
     */
    private int articleId;

    private boolean ifUpdate;

    private NotificationCompat.Builder mBuilder;

    private NotificationManager mNotifyManager;

    /**
     * Starts at 1 so the cover counts as one upload besides the body photos; two local body photos
     * give a maximum of 3.
     */
    private int imageItemCount = 1;

    private int finishItemCount = 0;
    private RemoteViews myRemoteview = null;

    /**
     * 文章上传任务
     */
    public UploadArticleTask(Context c, boolean ifUpdateArticle) {
        context = c;
        ifUpdate = ifUpdateArticle;
        manager = ArticleManager.getInstance();

        // An update sends only body, title and cover to a fresh Article. The task sends its own
        // copy of the editor's body list, so the editor's blocks keep their items.
        if (ifUpdate) {
            article = new Article();
            Article oldArticle = manager.getCurrentEditingArticle();
            article.body = new ArrayList<>(oldArticle.body);
            article.title = oldArticle.title;
            // coverURL may be a local path or a server image; sendPhotos decides which when
            // position is -1.
            article.coverURL = oldArticle.coverURL;
            articleId = oldArticle.id;
        } else {
            //获取文章
            article = manager.getCurrentEditingArticle();
            // The new list keeps removals and null placeholders out of the editor's list, though
            // the Article and its BodyItem objects are still shared.
            article.body = new ArrayList<>(article.body);
        }


        // Registering before sendArticle starts any upload lets the handlers receive every result;
        // each ending path unregisters.
        App.getInstance().registerSubscriber(this);
        // This also removes empty text items from the task's body list; removal steps i back so
        // shifted items are still checked.
        countImageItems();
    }

    /**
     * The notification is created inside sendPhotos at the cover step, so calling sendPhotos here
     * is enough to start everything.
     */
    public void sendArticle() {
        sendPhotos();
    }

    //获取文章图像的数量
    private void countImageItems() {
        for (int i = 0; i < article.body.size(); i++) {
            BodyItem item = article.body.get(i);
            if (item.type == ArticleBodyType.photo) {
                imageItemCount++;
            } else if (item.type == ArticleBodyType.text) {
                if (item.text == null || "".equals(item.text)) {
                    article.body.remove(i);
                    i--;
                }
            }
        }
    }

    //提交封面与正文图像
    private void sendPhotos() {
        // The cover step runs once, first, and creates the notification that later progress
        // updates rely on.
        if (-1 == position) {
            createNotification();
            // A server-side cover is skipped; a local cover that cannot be read is also skipped
            // and keeps its path in coverURL.
            if (RegexUtils.ifImageFromService(article.coverURL)) {
                position++;
                sendPhotos();
            } else {
                // The cover passes true as the square flag to PictureUtil, body photos pass false.
                Photo photo = getPhotoByPath(article.coverURL, true);
                if (null == photo) {
                    position++;
                    sendPhotos();
                } else {
                    manager.uploadArticleImage(photo);
                }
            }
        } else if (position < article.body.size()) {

            BodyItem item = article.body.get(position);
            if (ArticleBodyType.photo == item.type) {
                if (!RegexUtils.ifImageFromService(item.photo)) {
                    Photo photo = getPhotoByPath(item.photo, false);

                    if (null == photo) {
                        // A null placeholder keeps later indexes aligned; the null entry stays in
                        // the list sent to the manager.
                        article.body.set(position, null);
                        position++;
                        sendPhotos();
                    } else {
                        // Returns without advancing; sendArticleImageResult moves position on once
                        // the result arrives.
                        manager.uploadArticleImage(photo);
                    }
                } else {
                    position++;
                    sendPhotos();
                }
            } else {
                position++;
                sendPhotos();
            }
        } else {

            if (ifUpdate) {
                manager.updateMyArticle(articleId, article);
            } else {
                // The creation time is cleared so the new article is sent without one.
                article.createdAt = null;
                manager.createNewArticle(article);
            }
        }
    }

    private Photo getPhotoByPath(String path, boolean isSquare) {
        Photo photo = new Photo();
        File file;
        if (path.startsWith("/storage")) {
            file = new File(path);
        } else {
            Uri uri = Uri.parse(path);
            file = new File(uri.getPath());
        }

        // Any exception while reading, hashing or encoding returns null, which sendPhotos treats
        // as an image to skip.
        try {
            //re-formate image uri to byte array
            byte[] image = PictureUtil.bitmapToByte(file.getPath(), isSquare);
            String md5Result = PictureUtil.md5HashBytes(image);
            String content = Base64.encodeToString(image, Base64.DEFAULT);
            photo.md5 = md5Result;
            photo.content = content;
        } catch (Exception e) {
            photo = null;
        }

        return photo;
    }

    //创建通知
    private void createNotification() {
        mNotifyManager =
                (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("正在上传")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(imageItemCount, finishItemCount, false);
        mNotifyManager.cancel(1);
        mNotifyManager.notify(1, mBuilder.build());
    }

    private void notifyScheduleChange() {
        mBuilder.setProgress(imageItemCount, finishItemCount, false);
        mNotifyManager.notify(1, mBuilder.build());
    }

    private void notifySheduleFinish() {
        mBuilder.setContentTitle("上传完毕");
        mBuilder.setContentText("").setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
    }

    private void notifySheduleFail() {
        mBuilder.setContentTitle("上传失败");
        mBuilder.setContentText("").setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
        // Cancelling right after posting removes the failure notification at once, unlike the
        // finish state, which stays visible.
        mNotifyManager.cancel(1);
    }

    @Subscribe
    public void sendArticleImageResult(UploadResultEvent result) {
        if (result.isFail()) {
            // An image failure ends the chain, so this task stops listening.
            App.getInstance().unregisterSubscriber(this);
            sendArticleFail();

        } else {
            Photo photo = result.getResult();
            // A position of -1 means this upload was the cover, so its file id replaces coverURL
            // instead of a body item's photo.
            if(-1 == position) {
                article.coverURL = photo.fid;
            } else {
                article.body.get(position).photo = photo.fid;
            }
            position++;
            finishItemCount++;
            notifyScheduleChange();
            sendPhotos();
        }
    }

    //文章提交结果
    @Subscribe
    public void sendArticleResult(ArticlesNewResultEvent result) {
        // Unregistering first stops later result events from reaching this finished task.
        App.getInstance().unregisterSubscriber(this);
        if (result.isFail()) {
            sendArticleFail();
        } else {
            notifySheduleFinish();
            App.getInstance().postEvent(new ArticleUploadResultEvent(
                    result.getResult().id));
        }

    }

    @Subscribe
    public void updateArticleResult(ArticlesUpdateResultEvent result) {
        App.getInstance().unregisterSubscriber(this);
        if (result.isFail()) {
            sendArticleFail();
        } else {
            notifySheduleFinish();
            App.getInstance().postEvent(new MyArticleUpdateResultEvent(result.getResult().id));
        }
    }


    /**
     * The failure event has the same type as on success but carries null, which is how listeners
     * detect failure.
     */
    private void sendArticleFail() {
        notifySheduleFail();
        if (ifUpdate) {
            App.getInstance().postEvent(new MyArticleUpdateResultEvent(null));
        } else {
            App.getInstance().postEvent(new ArticleUploadResultEvent(null));
        }
    }
}
