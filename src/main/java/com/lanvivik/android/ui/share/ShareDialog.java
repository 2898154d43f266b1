/*
 * Shows a bottom grid of share and manage actions for one article, answer or question, and carries
 * out the action picked. One shared instance is filled by a setBasicInfo overload, which builds a
 * ShareInfo with titles, intro, base link and a kind tag, decides whether the current user may
 * delete, then prepares the platform APIs and opens the dialog. A tapped cell's label goes to
 * checkSelectinfo. Share entries register this object on the app bus and request a trace code, and
 * the subscriber appends that code to the link before handing off to the Sina activity or a WeChat
 * task. Delete and report act at once.
 */
package com.lanvivik.android.ui.share;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.AnswerManager;
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.data.share.ShareManager;
import com.lanvivik.android.events.shareservice.SharesNewResultEvent;
import com.lanvivik.android.models.TraceCode;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.ShareInfo;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.support.CreateSpamActivity;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareDialog {
    /**
     * Created eagerly behind a private constructor, so all callers share it. Every field below
     * describes only the latest setBasicInfo call and is overwritten by the next one.
     */
    private static ShareDialog instance = new ShareDialog();

    private ShareDialog() {
    }

    public static ShareDialog getInstance() {
        return instance;
    }

    private Context context;
    /**
     * Built afresh by each setBasicInfo. Its link holds the base until getTraceCodeResult appends
     * the id and trace code.
     */
    private ShareInfo shareItem;
    private IWXAPI iwxapi;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Install flags decide which share cells the adapter offers.
     */
    private boolean ifWXInstall = false;
    private boolean ifSinaInstall = false;
    /**
     * Set in checkSelectinfo and read when the trace code arrives, to choose between the Sina
     * activity and the WeChat task.
     */
    private boolean shareToSina = false;
    /**
     * Picks between a delete cell and a report cell in the grid.
     */
    private boolean isMine = false;
    /**
     * Created for each selection in checkSelectinfo; getTraceCodeResult uses it again to close the
     * same wait indicator.
     */
    private LoginUtils utils;

    private ShareManager shareManager;

    /**
     * Tag 1 marks an article, and deleteSelection and the report intent both rely on that value.
     * Fills the Sina intro with one of two wordings, depending on whether the current user wrote
     * the article.
     */
    public void setBasicInfo(Context context, Article article) {
        this.context = context;
        shareItem = new ShareInfo();
        shareItem.setImageUrl(article.coverURL);
        shareItem.setId(article.id);
        shareItem.setNamespace(Namespace.article);
        shareItem.setTittleFriends(article.title);
        shareItem.setTittleCircle(article.title + "一Big优质生活答案");
        shareItem.setIntro(article.abs);
        shareItem.setLink("http://share.sample.example/articles/");
        shareItem.setTag(1);
        int userId = UserManager.getInstance().getCurrentUser().id;
        int articleUserId = article.author.id;
        if (userId == articleUserId) {
            isMine = true;
            shareItem.setIntroSina("我在Big创作了一篇新画报\""+article.title+"\",快戳链接看画报全文:");
        } else {
            isMine = false;
            shareItem.setIntroSina("我在Big发现了一篇很棒的画报\""+article.title+"\",快戳链接看画报全文:");
        }

        initializeViews();
    }

    /**
     * Tag 3 marks an answer. The titles and the Sina intro are built from the question's adjective
     * and noun plus the answer abstract. A null abstract becomes an empty string there, so the
     * text never reads null, while setIntro still gets the raw value.
     */
    public void setBasicInfo(Context context, Answer answer) {
        this.context = context;
        shareItem = new ShareInfo();
        shareItem.setId(answer.id);
        // The first photo, if there is one, becomes the share image; with none the image URL stays
        // unset.
        if (answer.photos != null && answer.photos.size() > 0) {
            shareItem.setImageUrl(answer.photos.get(0));
        }
        String content;
        Question question = answer.question;
        content = (answer.abs == null) ? "" : answer.abs;
        shareItem.setTittleFriends(question.adjective + "的" + question.noun + "- 来自Big上的建议");
        shareItem.setTittleCircle(question.adjective + "的" + question.noun + "一" + content + "- 来自Big上的建议");
        shareItem.setNamespace(Namespace.answer);
        shareItem.setIntro(answer.abs);
        shareItem.setIntroSina(question.adjective + "的" + question.noun + "一" + content + "- 来自Big上的建议");
        shareItem.setLink("http://share.sample.example/answers/");
        shareItem.setTag(3);

        // judge if is mine, mine has delete selection, others have report.
        int userId = UserManager.getInstance().getCurrentUser().id;
        int questionUserId = answer.question.author.id;
        int answerUserId = answer.author.id;
        if (userId == answerUserId) {
            // my answer
            isMine = true;
        } else if (questionUserId == userId) {
            // answer to my question
            isMine = true;
        } else {
            // others
            isMine = false;
        }

        initializeViews();
    }

    /**
     * Tag 2 marks a question. The intro is always empty, and only the question's author gets the
     * delete cell.
     */
    public void setBasicInfo(Context context, Question question) {
        this.context = context;
        shareItem = new ShareInfo();
        shareItem.setId(question.id);
        if (question.photos != null && question.photos.size() > 0) {
            shareItem.setImageUrl(question.photos.get(0));
        }
        shareItem.setNamespace(Namespace.question);
        shareItem.setTittleFriends(question.adjective + "的" + question.noun + "- 来自Big上的想要");
        shareItem.setTittleCircle(question.adjective + "的" + question.noun + "- 来自Big上的想要");
        shareItem.setIntro("");
        shareItem.setIntroSina(question.adjective + "的" + question.noun + "- 来自Big上的想要");
        shareItem.setLink("http://share.sample.example/questions/");
        shareItem.setTag(2);

        int userId = UserManager.getInstance().getCurrentUser().id;
        int questionUserId = question.author.id;
        if (userId == questionUserId) {
            // target question is mine, with delete selection.
            isMine = true;
        } else {
            // other's question, with report selection.
            isMine = false;
        }

        initializeViews();
    }

    /**
     * The WeChat API object is cached on App and reused. The Weibo API is kept on this shared
     * instance, so it is created with the first context that reaches here. Install checks run on
     * every call, so the grid matches what is installed now.
     */
    private void initializeViews() {
        shareManager = ShareManager.getInstance();
        iwxapi = App.getInstance().getIwxapi();
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            App.getInstance().setIwxapi(iwxapi);
        }
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        }
        ifWXInstall = iwxapi.isWXAppInstalled();
        ifSinaInstall = mWeiboShareAPI.isWeiboAppInstalled();
        showDialog();
    }

    /**
     * Reads fields set by setBasicInfo, so it must follow one of those calls. Builds a four-column
     * grid at the bottom with a header and footer; a tap on the footer container closes it.
     */
    public void showDialog() {
        ShareDialogAdapter adapter = new ShareDialogAdapter(context, ifWXInstall, ifSinaInstall, isMine);
        DialogPlus dialogPlus = DialogPlus.newDialog(context).setContentHolder(new GridHolder(4)).setAdapter(adapter)
                .setHeader(R.layout.share_dialog_header).setFooter(R.layout.share_dialog_footer).setCancelable(true)
                .setBackgroundColorResId(R.color.White).setGravity(Gravity.BOTTOM)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                }).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                        case R.id.share_dialog_footer_container:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                        }
                    }
                }).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {
                        TextView tv = (TextView) view.findViewById(R.id.share_dialog_item_tv);
                        if (!JudgeUtils.isEmpty(tv)) {
                            // The cell's shown label is the only key passed on, so each label's
                            // string resource text must equal a case literal in checkSelectinfo.
                            String textTag = tv.getText().toString();
                            dialogPlus.dismiss();
                            checkSelectinfo(textTag);
                        }
                    }
                }).create();

        dialogPlus.show();
    }

    /**
     * Shows a wait indicator before the switch. Share cases leave it up until the trace code
     * result closes it, while delete and report close it at once.
     */
    private void checkSelectinfo(String textTag) {
        utils = new LoginUtils();
        utils.showWaitProgress(context);
        switch (textTag) {
        case "微信好友":
            AVAnalytics.onEvent(context, "share_wechat_friend");
            shareToSina = false;
            // The WX tag tells the two WeChat cells apart: 1 for this one, 2 for the next.
            shareItem.setWXTag(1);
            requestLink();
            break;
        case "微信朋友圈":
            AVAnalytics.onEvent(context, "share_wechat_friends_circle");
            shareToSina = false;
            shareItem.setWXTag(2);
            requestLink();
            break;
        case "新浪微博":
            AVAnalytics.onEvent(context, "share_sina");
            shareToSina = true;
            requestLink();
            break;
        case "删除":
            utils.exitWaitProgress();
            deleteSelection();
            break;
        case "举报":
            utils.exitWaitProgress();
            // Report opens the spam form with the item's id and its kind tag (1 article, 2
            // question, 3 answer).
            Intent intent = new Intent(context, CreateSpamActivity.class);
            intent.putExtra("spam_id", shareItem.getId());
            intent.putExtra("spam_tag", shareItem.getTag());
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Registers before the request so the result event can reach getTraceCodeResult. The handler
     * unregisters itself, so each request is answered once.
     */
    private void requestLink() {
        App.getInstance().registerSubscriber(this);
        shareManager.requestTraceCode(shareItem.getNamespace(), shareItem.getId());
    }

    private void unRegisterSubscribe() {
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * Picks the manager from the kind tag set by setBasicInfo; a tag other than 1, 2 or 3 does
     * nothing.
     */
    private void deleteSelection() {
        switch (shareItem.getTag()) {
        case 3:
            AVAnalytics.onEvent(context, "delete_answer");
            AnswerManager answerManamger = AnswerManager.getInstance();
            answerManamger.deleteAnswer(shareItem.getId());
            break;
        case 2:
            AVAnalytics.onEvent(context, "delete_question");
            QuestionManager questionManager = QuestionManager.getInstance();
            questionManager.deleteQuestion(shareItem.getId());
            break;
        case 1:
            AVAnalytics.onEvent(context, "delete_article");
            ArticleManager articleManager = ArticleManager.getInstance();
            articleManager.deleteArticle(shareItem.getId());
            break;
        default:
            break;
        }
    }

    @Subscribe
    public void getTraceCodeResult(SharesNewResultEvent event) {
        utils.exitWaitProgress();
        unRegisterSubscribe();
        if (event.isFail()) {
            ToastUtils.showNormalToast(context, R.string.share_fail);
        } else {
            TraceCode traceCode = event.getResult();
            String link = shareItem.getLink();
            String idString = "" + shareItem.getId();
            String traceCodeValue = traceCode.traceCode;
            shareItem.setLink(link + idString + "?tc=" + traceCodeValue);
            if (shareToSina) {
                shareManager.setShareInfo(shareItem);
                Intent intent = new Intent(context, SinaShareActivity.class);
                context.startActivity(intent);
            } else {
                WXShareAsyncTask WXTask = new WXShareAsyncTask(context, shareItem, iwxapi);
                WXTask.execute();
            }
        }
    }

}
