/*
 * Lists another user's questions, answers or articles in one RecyclerView, one tab at a time,
 * loading each tab page by page. Requests go through UserManager with that tab's own page number
 * and 10 items per page. Replies arrive as bus events while the fragment is subscribed between
 * onResume and onPause, and modifyQuestion, modifyAnswer and modifyArticle merge them into the
 * lists the adapter shares. An OtherProfileItemChangeEvent switches mDataSource and the adapter's
 * tag, and fetches a tab only when its list is empty. Follow and unfollow results flip the local
 * user.mine.following flag.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.userservice.OtherProfileItemChangeEvent;
import com.lanvivik.android.events.userservice.UsersFollowResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneAnswersResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneArticlesResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneQuestionsResultEvent;
import com.lanvivik.android.events.userservice.UsersUnfollowResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends Fragment {

    private RecyclerView listRV;
    private OtherProfileAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These lists are created in initAdapter and handed to the adapter, so they must be changed in
     * place, never replaced, and the adapter notified after each change.
     */
    private List<Question> questionList;
    private List<Answer> answerList;
    private List<Article> articleList;
    private static final String USER_INFO = "user_info";
    private int mUserID;
    private User user;
    private int perPage;
    /**
     * Each tab keeps its own page, starting at 1. It goes up before an older-items request and
     * back down when that request returns nothing.
     */
    private int questionPage;
    private int answerPage;
    private int articlePage;
    private UserProfileActivity mActivity;
    private UserManager userManager;

    //数据源标签
    public static final int PROFILE_QUESTION = 21;
    public static final int PROFILE_ANSWER = 22;
    public static final int PROFILE_ARTICLE = 23;
    /**
     * The current tab. It starts on questions, matching queryModels, which fetches only questions.
     */
    private int mDataSource = PROFILE_QUESTION;

    /**
     * The system recreates fragments through this public no-argument constructor, so defaults set
     * here also hold for a rebuilt fragment.
     */
    public UserProfileFragment() {
        questionPage = 1;
        answerPage = 1;
        articlePage = 1;
        perPage = 10;
        userManager = UserManager.getInstance();
    }

    /**
     * The user is also kept in the arguments, so a fragment rebuilt by the system reads it back in
     * onCreate.
     */
    public static UserProfileFragment newInstance(User user) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.user = user;
        fragment.mUserID = user.id;
        Bundle args = new Bundle();
        args.putString(USER_INFO, new Gson().toJson(user));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be UserProfileActivity, or the cast throws ClassCastException.
        mActivity = (UserProfileActivity) getActivity();
        // user is null only when the fragment was not built through newInstance, and then the JSON
        // arguments supply it.
        if (user == null) {
            user = new Gson().fromJson(getArguments().getString(USER_INFO), User.class);
            mUserID = user.id;
        }
        // The reply goes to modifyQuestion, which needs the adapter and lists from initAdapter.
        // The handler is registered only in onResume, which comes after onCreateView.
        queryModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.other_profile_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.other_profile_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.other_profile_refresh_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner and does not reload anything.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        initAdapter();
        return viewRoot;
    }

    private void initAdapter() {
        questionList = new ArrayList<>();
        answerList = new ArrayList<>();
        articleList = new ArrayList<>();
        adapter = new OtherProfileAdapter(mActivity, listRV, user, questionList, answerList, articleList, mDataSource);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                switch (mDataSource) {
                    case PROFILE_QUESTION:
                        // A null entry acts as the loading row, and the modify methods strip a
                        // trailing null before merging.
                        questionList.add(null);
                        adapter.notifyItemInserted(questionList.size());
                        break;
                    case PROFILE_ANSWER:
                        answerList.add(null);
                        adapter.notifyItemInserted(answerList.size());
                        break;
                    case PROFILE_ARTICLE:
                        articleList.add(null);
                        adapter.notifyItemInserted(articleList.size());
                        break;
                    default:
                        break;
                }
                // Bumps the current tab's page and requests it.
                loadOlderModels(mDataSource);
            }
        });
        listRV.setAdapter(adapter);
    }


    private void loadOlderModels(int sourceTag) {
        switch (sourceTag) {
            case PROFILE_QUESTION:
                questionPage++;
                getProfileQuestionList();
                break;
            case PROFILE_ANSWER:
                answerPage++;
                getProfileAnswerList();
                break;
            case PROFILE_ARTICLE:
                articlePage++;
                getProfileArticleList();
                break;
            default:
                break;
        }
    }

    private void queryModels() {
        getProfileQuestionList();
    }


    private void getProfileQuestionList() {
        userManager.getSomeoneQuestionsList(mUserID, questionPage, perPage);
    }

    private void getProfileAnswerList() {
        userManager.getSomeoneAnswersList(mUserID, answerPage, perPage);
    }

    private void getProfileArticleList() {
        userManager.getSomeoneArticlesList(mUserID, articlePage, perPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void getUserQuestionResult(UsersSomeoneQuestionsResultEvent event) {
        //         获得问题响应事件
        if (event.isFail()) {
            return;
        }
        // modifyQuestion calls size() on this list, so the result must carry a non-null questions
        // list.
        List<Question> list = event.getResult().questions;
        modifyQuestion(list);
    }

    @Subscribe
    public void getUserAnswerResult(UsersSomeoneAnswersResultEvent event) {
        if (event.isFail()) {
            return;
        }
        List<Answer> list = event.getResult().answers;
        modifyAnswer(list);
    }

    @Subscribe
    public void getUserArticleResult(UsersSomeoneArticlesResultEvent event) {
        if (event.isFail()) {
            return;
        }
        List<Article> list = event.getResult().articles;
        modifyArticle(list);
    }

    private void modifyUsers(User user) {
        adapter.setLoadingMore(false);
        adapter.notifyDataSetChanged();
    }

    private void modifyQuestion(List<Question> listQu) {
        adapter.setLoadingMore(false);
        // Removes the loading placeholder added by onLoadMore, if present.
        if (questionList.size() > 0 && questionList.get(questionList.size() - 1) == null) {
            questionList.remove(questionList.size() - 1);
        }
        // Page 1 is a first load, so old items are cleared. On a later page an empty reply undoes
        // the bump: page 3 returning nothing sets the page back to 2, so the next load-more asks
        // for page 3 again.
        if (questionPage == 1) {
            questionList.clear();
        } else if (listQu.size() == 0) {
            questionPage--;
        }
        questionList.addAll(listQu);
        adapter.notifyDataSetChanged();
    }

    private void modifyAnswer(List<Answer> listAn) {
        adapter.setLoadingMore(false);
        if (answerList.size() > 0 && answerList.get(answerList.size() - 1) == null) {
            answerList.remove(answerList.size() - 1);
        }
        if (answerPage == 1) {
            answerList.clear();
        } else if (listAn.size() == 0) {
            answerPage--;
        }
        answerList.addAll(listAn);
        adapter.notifyDataSetChanged();
    }

    private void modifyArticle(List<Article> listAr) {
        adapter.setLoadingMore(false);
        if (articleList.size() > 0 && articleList.get(articleList.size() - 1) == null) {
            articleList.remove(articleList.size() - 1);
        }
        if (articlePage == 1) {
            articleList.clear();
        } else if (listAr.size() == 0) {
            articlePage--;
        }
        articleList.addAll(listAr);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void userDetileChange(OtherProfileItemChangeEvent event) {
        int result = event.getResult();
        // Selecting the tab already shown does nothing.
        switch (result) {
            case PROFILE_QUESTION:
                if (mDataSource != PROFILE_QUESTION) {
                    mDataSource = PROFILE_QUESTION;
                    // Switching the tag and notifying shows the lists already held. A fetch
                    // happens only for an empty list, so loaded pages are kept rather than
                    // refetched.
                    adapter.setTag(PROFILE_QUESTION);
                    adapter.notifyDataSetChanged();
                    if (questionList.size() == 0) {
                        getProfileQuestionList();
                    }
                }
                break;
            case PROFILE_ANSWER:
                if (mDataSource != PROFILE_ANSWER) {
                    mDataSource = PROFILE_ANSWER;
                    adapter.setTag(PROFILE_ANSWER);
                    adapter.notifyDataSetChanged();
                    if (answerList.size() == 0) {
                        getProfileAnswerList();
                    }
                }
                break;
            case PROFILE_ARTICLE:
                if (mDataSource != PROFILE_ARTICLE) {
                    mDataSource = PROFILE_ARTICLE;
                    adapter.setTag(PROFILE_ARTICLE);
                    adapter.notifyDataSetChanged();
                    if (articleList.size() == 0) {
                        getProfileArticleList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void userFollowResult(UsersFollowResultEvent event){
        if(!event.isFail() && user.mine != null){
            // Only the local copy of the follow state changes, and only after success.
            user.mine.following = true;
        }
    }

    @Subscribe
    public void userUnfollowResult(UsersUnfollowResultEvent event){
        // A null mine leaves the result ignored.
        if(!event.isFail() && user.mine != null){
            user.mine.following = false;
        }
    }
}
