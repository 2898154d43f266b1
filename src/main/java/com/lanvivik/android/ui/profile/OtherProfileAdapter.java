/*
 * Drives another user's profile screen as a RecyclerView. Position 0 is the user header, or a
 * progress row while the user has no id, and the rows after it come from one of three lists
 * (questions, answers or articles) picked by mDataSource. Every list row at position p reads index
 * p minus 1 of the selected list, and a null entry there shows a progress row. The setters swap
 * the data source, question list or user without notifying, so the caller must call a notify
 * method afterwards. Scrolling near the end asks the OnLoadMoreListener for another page once per
 * loading cycle.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

/**

 DESC: 个人主页适配器

 */
public class OtherProfileAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private User user;
    private int mDataSource;
    private int lastVisibleItem, totalItemCount;
    private boolean loadingMore;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * A load fires when the total item count is at most the last visible position plus 1. For
     * example, a header and 10 answers make 11 rows, and a load fires once position 10 is visible.
     */
    private int visibleThreshold = 1;
    //空数据项，显示进度
    private int VIEW_PROGRESS = -1;
    //作为列表显示
    private int VIEW_USER = 20;
    private int VIEW_QUESTION = 21;
    private int VIEW_ANSWER = 22;
    private int VIEW_ARTICLE = 23;

    public OtherProfileAdapter(Context context, final RecyclerView rv, User user, List<Question> questionList, List<Answer> answerList, List<Article> articleList, int tag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.questionList = questionList;
        this.answerList = answerList;
        this.articleList = articleList;
        this.user = user;
        this.mDataSource = tag;
        // Without a LinearLayoutManager no scroll listener is added, and more pages are never
        // requested.
        if(rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    // Only a scroll down loads more; a layout pass reports dy 0. The caller must
                    // reset loadingMore with setLoadingMore(false) after a page loads, or no
                    // further page is requested.
                    if (dy > 0 && !loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            // onScrolled also runs within a layout pass, where a change to the
                            // adapter would go undrawn, so the listener runs after it.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnLoadMoreListener.onLoadMore();
                                }
                            });
                        }

                        // The flag is set whether or not a listener exists, so loading stays
                        // blocked until setLoadingMore(false) is called.
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {

        //0 : user
        if(position == 0) {
            // A user with no id yet gets a progress row in the header slot instead of the header.
            return user.id == null ? VIEW_PROGRESS : VIEW_USER;
        }

        // The list for the current data source must be non-null and hold at least position rows.
        // For example, position 3 reads index 2.
        switch (mDataSource) {
            case UserProfileFragment.PROFILE_QUESTION:
                Question question = questionList.get(position - 1);
                return question == null ? VIEW_PROGRESS : VIEW_QUESTION;
            case UserProfileFragment.PROFILE_ANSWER:
                Answer answer = answerList.get(position - 1);
                return answer == null ? VIEW_PROGRESS : VIEW_ANSWER;
            case UserProfileFragment.PROFILE_ARTICLE:
                Article article = articleList.get(position - 1);
                return article == null ? VIEW_PROGRESS : VIEW_ARTICLE;
            // This branch needs a position above 0, which getItemCount never allows for an unknown
            // data source, since it returns 1 then.
            default:
                Question defaultQuestion = questionList.get(position - 1);
                return defaultQuestion == null ? VIEW_PROGRESS : VIEW_QUESTION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type ids 20 to 23 map to the header, question, answer and article holders. Any unlisted
        // id falls back to a question holder.
        return (viewType == VIEW_PROGRESS) ?
                ProgressBarViewHolder.createInstance(parent) : (viewType == VIEW_USER) ?
                OtherProfileHeaderHolder.UserProfileHeaderHolder.createInstance(parent) : (viewType == VIEW_QUESTION) ?
                MyQuestionsViewHolder.QuestionPostedViewHolder.createInstance(parent) : (viewType == VIEW_ANSWER) ?
                MyAnswersViewHolder.AnswerPostedViewHolder.createInstance(parent) : (viewType == VIEW_ARTICLE) ?
                MyArticlesViewHolder.ArticlePostedViewHolder.createInstance(parent) : MyQuestionsViewHolder.QuestionPostedViewHolder.createInstance(parent);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressHolder = (ProgressBarViewHolder) holder;
            progressHolder.progressBar.setIndeterminate(true);
        } else if(holder instanceof OtherProfileHeaderHolder.UserProfileHeaderHolder) {
            //user header
            OtherProfileHeaderHolder.UserProfileHeaderHolder headerHolder = (OtherProfileHeaderHolder.UserProfileHeaderHolder) holder;
            // The header binds with the UserManager singleton so that its follow button can call
            // followUser and unfollowUser.
            UserManager userManager = UserManager.getInstance();
            headerHolder.bindModel(user,userManager,context);
        } else if(holder instanceof MyQuestionsViewHolder.QuestionPostedViewHolder) {
            Question question = questionList.get(position - 1);
            MyQuestionsViewHolder.QuestionPostedViewHolder questionHolder = (MyQuestionsViewHolder.QuestionPostedViewHolder) holder;
            questionHolder.bindModel(question);
        } else if(holder instanceof MyAnswersViewHolder.AnswerPostedViewHolder) {
            // Each list row binds from the same list that getItemViewType read, offset by one for
            // the header.
            Answer answer = answerList.get(position-1);
            MyAnswersViewHolder.AnswerPostedViewHolder answerHolder = (MyAnswersViewHolder.AnswerPostedViewHolder) holder;
            answerHolder.bindModel(answer);
        } else if(holder instanceof MyArticlesViewHolder.ArticlePostedViewHolder) {
            Article article = articleList.get(position-1);
            MyArticlesViewHolder.ArticlePostedViewHolder articleHolder = (MyArticlesViewHolder.ArticlePostedViewHolder) holder;
            articleHolder.bindModel(article);
        }
    }


    private List<Question> questionList;

    private List<Article> articleList;

    private List<Answer> answerList;

    @Override
    public int getItemCount() {

        // The count starts at 1 for the header row, so an empty list or an unknown data source
        // still yields the header alone. For example, 5 articles give 6 rows.
        int itemSize = 1;

        switch (mDataSource) {
            case UserProfileFragment.PROFILE_QUESTION:
                itemSize = questionList.size() + 1;
                break;
            case UserProfileFragment.PROFILE_ANSWER:
                itemSize = answerList.size() + 1;
                break;
            case UserProfileFragment.PROFILE_ARTICLE:
                itemSize = articleList.size() + 1;
                break;
            default:
                break;
        }
        return itemSize;
    }

    /**
     * Changing the source changes both the count and which list the rows read, so the adapter must
     * be notified of a full data change afterwards.
     */
    public void setTag(int tag) {
        this.mDataSource = tag;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
