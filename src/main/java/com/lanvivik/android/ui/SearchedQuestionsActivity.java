/*
 * Shows question search results for keywords passed in by SearchActivity, in a paged list with a
 * sort selector. onCreate reads the KEYWORDS extra, builds the views and requests page 1. Each
 * page arrives as a QuestionsSearchResultEvent, and modifyModels merges it into the models list
 * shared with SearchedQuestionsAdapter. Sort changes and sort list toggles also come in as bus
 * events: a sort change reorders the loaded questions in place, and opening the sort list blocks
 * touches and pull-to-refresh on the list until it closes.
 */
package com.lanvivik.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SearchManager;
import com.lanvivik.android.events.QuestionsSortTypeChangedViewEvent;
import com.lanvivik.android.events.QuestionsSortTypeListToggledViewEvent;
import com.lanvivik.android.events.questionservice.QuestionsSearchResultEvent;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.QuestionsSortType;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.lanvivik.android.widget.ElemQuestionsSortTypeListView;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.RecyclerViewDisabler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchedQuestionsActivity extends ManagedActivity implements View.OnClickListener {
    public static String KEYWORDS = "KEYWORDS";
    private String mKeywords = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private SearchedQuestionsAdapter adapter;
    private ImageView navBackIV;
    private TextView titleTV;

    private ElemQuestionsSortTypeListView elemSortTypeListView;
    private RecyclerViewDisabler disabler;
    private SearchManager searchManager;

    private List<Question> models;
    private QuestionsSortType mSortType;
    private boolean isSortListExpanded;

    private int page = 1;
    /**
     * Page size for question searches, half the 20 used by SearchActivity.
     */
    private int perPage = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searched_questions_activity);

        Intent intent = getIntent();
        mKeywords = intent.getStringExtra(KEYWORDS);
        searchManager = SearchManager.getInstance();

        initViews();
        queryModels();
    }

    private void initViews() {
        models = new ArrayList<>();
        // Date order is the default, and both the sort list element and the adapter start from it.
        mSortType = QuestionsSortType.ByDate;
        isSortListExpanded = false;

        navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        navBackIV.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(mKeywords);

        elemSortTypeListView = (ElemQuestionsSortTypeListView) findViewById(R.id.elem_sort_type_list);
        elemSortTypeListView
                .model(mSortType)
                .model(isSortListExpanded)
                .reBindData();

        // Created once so that checkScrollStatus can add and remove the same instance.
        disabler = new RecyclerViewDisabler();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });
        listRV = (RecyclerView) findViewById(R.id.list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.addItemDecoration(new DividerItemDecoration(
                this, R.drawable.recyclerview_item_divider
        ));
        // The adapter gets the same models list, so changes made here show after a notify call. It
        // also receives the current sort type.
        adapter = new SearchedQuestionsAdapter(this, mSortType, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null loading row is appended on every trigger, with no check on the list size
                // or the current page.
                models.add(null);
                // Adapter positions are one past the list indexes because of the header row.
                adapter.notifyItemInserted(models.size());
                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    private void loadNewerModels() {
        page = 1;
        queryModels();
    }

    private void loadOlderModels() {
        page++;
        queryModels();
    }

    private void queryModels() {
        // Nothing is returned here. The list changes only when a QuestionsSearchResultEvent
        // reaches searchedQuestionsLoaded while this activity is registered, between onResume and
        // onPause.
        searchManager.searchQuestions(mKeywords, page, perPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_iv: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void searchedQuestionsLoaded(QuestionsSearchResultEvent event) {
        // A failed query counts as an empty page.
        List<Question> lst = event.isFail() ? new ArrayList<Question>() : ((Questions) event.getResult()).questions;
        modifyModels(lst);
    }

    private void modifyModels(List<Question> lst) {
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // Same merge as in SearchActivity: the loading null is dropped, page 1 replaces the list,
        // and an empty later page steps page back. For example, an empty page 4 returns page to 3
        // for the next attempt.
        if (models.size() > 0) {
            if (models.get(models.size() - 1) == null) {
                models.remove(models.size() - 1);
            }
        }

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

    @Subscribe
    public void sortTypeChanged(QuestionsSortTypeChangedViewEvent event) {
        // Picking a sort type also closes the sort list, and checkScrollStatus below then
        // re-enables touches and refresh.
        isSortListExpanded = false;
        mSortType = event.sortType;
        adapter.changeSortType(mSortType);

        // Sorts only the pages already loaded, newest first or by most answers, without a new
        // request. A later page is appended unsorted. The null of a page on its way stays last.
        Collections.sort(models, new Comparator<Question>() {
            @Override
            public int compare(Question lhs, Question rhs) {
                // In answer order, the subtraction puts larger counts first: lhs with 2 and rhs
                // with 5 gives 3, so lhs sorts after rhs. Collections.sort is stable, so ties keep
                // their loaded order.
                return lhs == null ? 1 : rhs == null ? -1 :
                        (mSortType == QuestionsSortType.ByAnswersCount) ?
                        rhs.counters.answers.intValue() - lhs.counters.answers.intValue() :
                        rhs.createdAt.compareTo(lhs.createdAt);
            }
        });

        adapter.notifyDataSetChanged();
        checkScrollStatus();
    }

    @Subscribe
    public void sortTypeListToggled(QuestionsSortTypeListToggledViewEvent event) {
        // The flag flips on every toggle event, and the sort list element is redrawn from it.
        isSortListExpanded = !isSortListExpanded;
        elemSortTypeListView.model(isSortListExpanded);
        elemSortTypeListView.reBindData();
        checkScrollStatus();
    }

    private void checkScrollStatus() {
        // While the sort list is open, pull-to-refresh is off and the disabler is installed as an
        // item touch listener; closing the list undoes both.
        if (isSortListExpanded) {
            swipeRefreshLayout.setEnabled(false);
            listRV.addOnItemTouchListener(disabler);
        } else {
            swipeRefreshLayout.setEnabled(true);
            listRV.removeOnItemTouchListener(disabler);
        }
    }
}
