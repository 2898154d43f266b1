/*
 * Uploads a question answer whose body mixes text and photo items: local photos are encoded and
 * uploaded one at a time, the returned file ids replace their paths, and then the answer is
 * created or updated through AnswerManager. The constructor takes the answer being edited and
 * registers on the app event bus; sendAnswer shows a progress notification and starts sendItems,
 * which walks the body using the position field. Each image upload resumes the walk from the
 * UploadResultEvent handler, so only one upload is in flight at a time. The create or update
 * result handler unregisters, updates the notification and posts an app-level event, carrying null
 * on any failure.
 */
package com.lanvivik.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.AnswerManager;
import com.lanvivik.android.events.AnswerCreateResultEvent;
import com.lanvivik.android.events.MyAnswerUpdateResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.questionservice.AnswersCreateResultEvent;
import com.lanvivik.android.events.questionservice.AnswersUpdateResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

public class UploadAnswerTask {

    private AnswerManager manager;
    private Context context;
    /**
     * Index of the body item being handled; it only moves forward, and an upload result is written
     * back to the item at this index.
     */
    private int position = 0;
    private Answer answer;

    /**
     * Only set when updating.
     */
    private int answerId;
    private int questionId;
    private boolean ifUpdate;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Starts at 1, not 0, so the bar's maximum is the photo count plus one; with three local
     * photos the bar stops at 3 of 4 before the finish state clears it.
     */
    private int imageItemCount = 1;
    private int finishItemCount = 0;

    public UploadAnswerTask(Context c, boolean ifUpdateAnswer) {
        context = c;
        ifUpdate = ifUpdateAnswer;
        manager = AnswerManager.getInstance();
        questionId = manager.getCurrentEditingAnswerQuestionId();

        // An update sends a new Answer carrying only a copy of the old body.
        if (ifUpdate) {
            answer = new Answer();
            Answer oldAnswer = manager.getCurrentEditingAnswer();
            // Only the list is new: its BodyItem objects are the editor's own, so writing a file
            // id into an item's photo field also changes the editing answer.
            answer.body = new ArrayList<>(oldAnswer.body);
            answerId = oldAnswer.id;
        } else {
            // When creating, the task works on the editor's answer itself, so removing empty text
            // items and swapping photo paths change it directly.
            answer = manager.getCurrentEditingAnswer();
        }


        // Registering before any upload starts makes sure no result event is missed. Unregistering
        // happens in the create and update handlers, or when an image upload fails.
        App.getInstance().registerSubscriber(this);
        // This also removes empty text items from the answer's body.
        countImageItems();
    }

    //提交问题答案体
    public void sendAnswer() {
        // The notification must exist before sendItems, because the upload handler calls
        // notifyScheduleChange on mBuilder.
        createNotification();
        sendItems();
    }

    //统计图像答案体数量, 并删除空文本体
    private void countImageItems() {
        for (int i = 0; i < answer.body.size(); i++) {
            BodyItem item = answer.body.get(i);
            if (item.type == ArticleBodyType.photo) {
                imageItemCount++;
            } else if (item.type == ArticleBodyType.text) {
                   //如果答案体的文本内容为空
                if (item.text == null
                        || "".equals(item.text)) {
                    //删除空文本体
                    answer.body.remove(i);
                    // Steps back after a removal so the item that shifted into this index is
                    // checked too; with a body of two empty texts and a photo, both texts go and
                    // the photo ends at index 0.
                    i--;
                }
            }

        }
    }

    private void sendItems() {
        // Items needing no upload recurse straight to the next index; an upload returns without
        // advancing and waits for its result event.
        if (position < answer.body.size()) {
            BodyItem item = answer.body.get(position);
            if (ArticleBodyType.photo == item.type) {
                if (!RegexUtils.ifImageFromService(item.photo)) {
                    Photo photo = getPhotoByPath(item.photo, false);
                    if (null == photo) {
                        // An unreadable photo becomes a null entry rather than being removed, so
                        // later indexes stay aligned; the null stays in the list handed to the
                        // manager.
                        answer.body.set(position, null);
                        position++;
                        sendItems();
                    } else {
                        manager.uploadAnswerImage(photo);
                    }
                } else {
                    position++;
                    sendItems();
                }
            } else {
                position++;
                sendItems();
            }
        } else {
            // Reached when every item is handled.
            if (ifUpdate) {
                // Reached only after the last item, so every local photo path has already been
                // replaced by a file id or null.
                manager.updateMyAnswer(answerId, answer);
            } else {
                manager.createAnswer(questionId, answer);
            }
        }
    }

    /**
     * 获取图像
     */
    private Photo getPhotoByPath(String path, boolean isSquare) {
        Photo photo = new Photo();
        File file = new File(path);
        // Any exception while reading, hashing or encoding yields null, which sendItems treats as
        // a photo to drop.
        try {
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
        // Both upload tasks use id 1, so cancelling first clears any notification left over from
        // an earlier upload.
        mNotifyManager.cancel(1);
        mNotifyManager.notify(1, mBuilder.build());
    }

    //更新上传进度
    private void notifyScheduleChange() {
        mBuilder.setProgress(imageItemCount, finishItemCount, false);
        mNotifyManager.notify(1, mBuilder.build());
    }

    private void notifySheduleFinish() {
        mBuilder.setContentTitle("上传完毕");
        // A 0 of 0 progress removes the bar so only the title remains.
        mBuilder.setContentText("").setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
    }

    private void notifySheduleFail() {
        mBuilder.setContentTitle("上传失败");
        mBuilder.setContentText("").setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Subscribe
    public void sendAnswerImageResult(UploadResultEvent result) {
        if (result.isFail()) {
            // An image failure ends the chain, so this task stops listening.
            App.getInstance().unregisterSubscriber(this);
            sendAnswerFail();
        } else {
            Photo photo = result.getResult();
            // Position has not moved since the upload started, so this still addresses the photo
            // item that was sent.
            answer.body.get(position).photo = photo.fid;
            position ++;
            finishItemCount ++;
            notifyScheduleChange();
            sendItems();
        }
    }

    @Subscribe
    public void sendAnswerResult(AnswersCreateResultEvent result) {
        // Unregistering first stops later result events from reaching this finished task.
        App.getInstance().unregisterSubscriber(this);
        if(result.isFail()) {
            sendAnswerFail();
        } else {
            notifySheduleFinish();
            App.getInstance().postEvent(new AnswerCreateResultEvent(result.getResult()));
        }
    }

    @Subscribe
    public void updateAnswerResult(AnswersUpdateResultEvent result) {
        App.getInstance().unregisterSubscriber(this);
        if (result.isFail()) {
            sendAnswerFail();
        } else {
            notifySheduleFinish();
            App.getInstance().postEvent(new MyAnswerUpdateResultEvent(result.getResult().id));
        }
    }

    /**
     * Listeners receive the same event type as on success but with null, which is how they tell
     * failure apart.
     */
    private void sendAnswerFail() {
        notifySheduleFail();
        if (ifUpdate) {
            App.getInstance().postEvent(new MyAnswerUpdateResultEvent(null));
        } else {
            App.getInstance().postEvent(new AnswerCreateResultEvent(null));
        }
    }
}
