/*
 * Runs the keyword search screen, which has three tabs for questions, articles and users. Typed
 * text is kept in mKeywords, and a search starts when Enter is pressed or a tab is tapped;
 * queryModels then marks the current tab and dispatches on mCurrTab. Question searches open
 * SearchedQuestionsActivity. Article and user searches go through SearchManager, and their pages
 * come back as bus events to searchedArticlesLoaded and searchedUsersLoaded. Both handlers feed
 * modifyModels, which edits the models list shared with SearchAdapter; page is the cursor that
 * pull-to-refresh resets and load-more advances.
 */
package com.lanvivik.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SearchManager;
import com.lanvivik.android.events.articleservice.ArticlesSearchResultEvent;
import com.lanvivik.android.events.userservice.UsersSearchResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.BaseModel;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.util.SearchEditText;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SearchActivity extends ManagedActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private SearchAdapter adapter;

    private TextView cancel;
    private TextView searchQuestionTV;
    private TextView searchArticleTV;
    private TextView searchUserTV;

    private SearchEditText searchEditText;
    /**
     * The same list instance is handed to SearchAdapter, so every change here must be followed by
     * a notify call. It holds users or articles, plus a trailing null while a further page loads.
     */
    private List<BaseModel> models;
    private SearchManager searchManager;

    /**
     * Page number of the latest request, starting at 1. modifyModels steps it back when a later
     * page comes back empty.
     */
    private int page;
    /**
     * Items per request, sent with every article and user search.
     */
    private int perPage;
    /**
     * The article or user request in flight, if any. A new query cancels it before starting
     * another, and each result handler sets it back to null.
     */
    private Call penddingCall;

    // 1 = questions, 2 = articles, 3 = users
    private int mCurrTab = 1;
    private String mKeywords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        searchManager = SearchManager.getInstance();
        page = 1;
        perPage = 20;
        models = new ArrayList<>();

        initViews();
    }

    private void initViews() {
        cancel = (TextView) findViewById(R.id.aut_cancel);
        cancel.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The question tab shows no list here, and without keywords nothing is searched,
                // so pull-to-refresh just stops the spinner.
                if (mCurrTab == 1 || mKeywords.equals("")) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadNewerModels();
                }
            }
        });

        listRV = (RecyclerView) findViewById(R.id.list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.addItemDecoration(new DividerItemDecoration(
                this, R.drawable.recyclerview_item_divider
        ));
        adapter = new SearchAdapter(this, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry works as a footer placeholder that the adapter draws as a progress
                // row; modifyModels removes it when the results arrive. An empty list, as after a
                // tab switch, has no next page.
                if (mCurrTab != 1 && models.size() > 0) {
                    models.add(null);
                    adapter.notifyItemInserted(models.size() - 1);
                    loadOlderModels();
                }
            }
        });
        listRV.setAdapter(adapter);

        searchQuestionTV = (TextView) findViewById(R.id.search_question_tv);
        searchQuestionTV.setOnClickListener(this);

        searchArticleTV = (TextView) findViewById(R.id.search_article_tv);
        searchArticleTV.setOnClickListener(this);

        searchUserTV = (TextView) findViewById(R.id.search_user_tv);
        searchUserTV.setOnClickListener(this);

        searchEditText = (SearchEditText) findViewById(R.id.search_info_et);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every edit, so mKeywords mirrors the field and a later tab tap
                // searches the current text without Enter.
                mKeywords = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER: {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            queryModels();
                        }
                        // Enter is consumed on both key down and key up, but only the down event
                        // searches, so one press runs one query.
                        result = true;
                        break;
                    }
                    default:
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Grays all three tab labels, then darkens the one for mCurrTab and runs its search. With
     * empty keywords the tab still changes colour, but no request is made.
     */
    private void queryModels() {
        grayAllTVs();

        switch (mCurrTab) {
            case 1: {
                searchQuestionTV.setTextColor(getResources().getColor(R.color.Black));
                trySearchQuestion();
                break;
            }
            case 2: {
                searchArticleTV.setTextColor(getResources().getColor(R.color.Black));
                trySearchArticle();
                break;
            }
            case 3: {
                searchUserTV.setTextColor(getResources().getColor(R.color.Black));
                trySearchUser();
                break;
            }
            default:
                break;
        }
    }

    private void loadNewerModels() {
        // Refresh restarts at page 1, so modifyModels replaces the list instead of appending.
        page = 1;
        queryModels();
    }

    private void loadOlderModels() {
        // Advances the page before querying. If that page turns out empty, modifyModels undoes the
        // step.
        page++;
        queryModels();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aut_cancel: {
                hideKeyboard();
                finish();
                break;
            }
            case R.id.search_question_tv: {
                // Switching to a different tab drops the previous tab's results and restarts at
                // page 1 before the new search. Tapping the tab that is already active keeps the
                // list.
                if (mCurrTab != 1) {
                    page = 1;
                    models.clear();
                    adapter.notifyDataSetChanged();
                }

                mCurrTab = 1;
                queryModels();
                break;
            }
            case R.id.search_article_tv: {
                if (mCurrTab != 2) {
                    page = 1;
                    models.clear();
                    adapter.notifyDataSetChanged();
                }

                mCurrTab = 2;
                queryModels();
                break;
            }
            case R.id.search_user_tv: {
                if (mCurrTab != 3) {
                    page = 1;
                    models.clear();
                    adapter.notifyDataSetChanged();
                }

                mCurrTab = 3;
                queryModels();
                break;
            }
            default:
                break;
        }

        // Runs after every click, including cancel once finish has been requested.
        hideKeyboard();
    }

    private void grayAllTVs() {
        searchQuestionTV.setTextColor(getResources().getColor(R.color.Gray));
        searchArticleTV.setTextColor(getResources().getColor(R.color.Gray));
        searchUserTV.setTextColor(getResources().getColor(R.color.Gray));
    }

    private void trySearchUser() {
        // An empty keyword string is never sent. The same check guards the article and question
        // searches.
        if (!mKeywords.equals("")) {
            querySearchUsers(mKeywords);
        }
    }

    private void trySearchArticle() {
        if (!mKeywords.equals("")) {
            querySearchArticles(mKeywords);
        }
    }

    private void trySearchQuestion() {
        if (!mKeywords.equals("")) {
            // Questions get their own screen. The keywords travel as the KEYWORDS extra, and that
            // activity runs the search itself.
            Intent it = new Intent(this, SearchedQuestionsActivity.class);
            it.putExtra(SearchedQuestionsActivity.KEYWORDS, mKeywords);
            startActivity(it);
        }
    }

    private void querySearchUsers(String keywords) {
        if (penddingCall != null) { penddingCall.cancel(); }
        penddingCall = searchManager.searchUsers(keywords, page, perPage);
    }

    private void querySearchArticles(String keywords) {
        if (penddingCall != null) { penddingCall.cancel(); }
        penddingCall = searchManager.searchArticles(keywords, page, perPage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the subscriber is registered only while resumed, results posted while the screen
        // is paused are not delivered here. The analytics calls pair up the same way.
        App.getInstance().registerSubscriber(this);
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.getInstance().unregisterSubscriber(this);
        AVAnalytics.onPause(this);
    }

    @Subscribe
    public void searchedUsersLoaded(UsersSearchResultEvent event) {
        // The request has finished, so there is nothing left to cancel.
        penddingCall = null;
        // A failed query counts as an empty page.
        List<User> lst = event.isFail() ? new ArrayList<User>() : ((Users) event.getResult()).users;
        modifyModels(lst);
    }

    @Subscribe
    public void searchedArticlesLoaded(ArticlesSearchResultEvent event) {
        penddingCall = null;
        // Handled the same way as users: a failure becomes an empty list, so the spinner and
        // footer are still cleared.
        List<Article> lst = event.isFail() ? new ArrayList<Article>() : ((Articles) event.getResult()).articles;
        modifyModels(lst);
    }

    private void modifyModels(List<? extends BaseModel> lst) {
        // Clearing the adapter's flag lets the next scroll to the end request another page.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // The null footer added by onLoadMore is dropped before the new items land, so it never
        // ends up in the middle of the list.
        if (models.size() > 0) {
            if (models.get(models.size() - 1) == null) {
                models.remove(models.size() - 1);
            }
        }

        // Page 1 replaces everything and jumps to the top. On a later page an empty result steps
        // page back: if page 3 comes back empty, page returns to 2, and the next load-more asks
        // for page 3 again instead of 4.
        if (page == 1) {
            models.clear();
            listRV.scrollToPosition(0);
        } else {
            if (lst.size() == 0) {
                page -= 1;
            }
        }

        models.addAll(lst);
        adapter.notifyDataSetChanged();
    }
}
