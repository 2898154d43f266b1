/*
 * Feeds a RecyclerView with a sort-type header row followed by one row per question, and a null
 * entry in the list becomes a load-more spinner row. Position 0 is always the header, so each list
 * index is the adapter position minus one. A scroll listener asks the OnLoadMoreListener for the
 * next page when the last visible row nears the end. It then blocks further requests until the
 * owner calls setLoadingMore(false). Tapping a question row opens its detail screen with the
 * question's id.
 */
package com.lanvivik.android.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.QuestionsSortType;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.widget.ElemCounterAnswersView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemQuestionsSortTypeTriggerView;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class SearchedQuestionsAdapter extends RecyclerView.Adapter {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    /**
     * Written only by the scroll listener, each time the list scrolls.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean loadingMore;

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The header and question row types; getItemViewType picks among these and VIEW_PROGRESS.
     */
    private int VIEW_SORT_TYPE = 1;
    private int VIEW_QUESTIONS = 2;
    /**
     * The load-more progress row, shown for the null that the activity appends while a page loads.
     */
    private int VIEW_PROGRESS = -1;

    /**
     * The caller's list itself, not a copy, so pages the caller appends show up here once it
     * notifies the adapter.
     */
    private List<Question> models;
    private QuestionsSortType mSortType;
    private ManagedActivity mActivity;

    public SearchedQuestionsAdapter(ManagedActivity activity, QuestionsSortType sortType, List<Question> models, RecyclerView recyclerView) {
        mActivity = activity;
        mSortType = sortType;
        this.models = models;
        // Paging works only with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The count includes the header row. Example: 20 questions give 21 rows
                    // (positions 0 to 20); with a threshold of 1, scrolling until position 20 is
                    // visible makes 21 <= 20 + 1 true and requests the next page.
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    if (!loadingMore && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (mOnLoadMoreListener != null)
                        {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so no later scroll triggers a
                        // request until the owner calls setLoadingMore(false).
                        setLoadingMore(true);

                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Only stores the value; the header shows it the next time row 0 is bound, so the caller has
     * to refresh that row.
     */
    public void changeSortType(QuestionsSortType sortType){
        mSortType = sortType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header or progress type gets a question holder.
        return viewType == VIEW_SORT_TYPE ? SortTypeViewHolder.createInstance(mActivity, parent) :
                viewType == VIEW_PROGRESS ? ProgressBarViewHolder.createInstance(parent) :
                QuestionViewHolder.createInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders match neither test and get no data.
        if (holder instanceof SortTypeViewHolder) {
            ((SortTypeViewHolder) holder).reBindData(mSortType);
        }
        if (holder instanceof QuestionViewHolder) {
            Question question = models.get(position - 1);
            ((QuestionViewHolder) holder).reBindData(question);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 never reads the list; for the others a null element gives the progress row.
        // Example: with models [q1, q2, null], position 3 reads models[2], which is null, so it is
        // VIEW_PROGRESS.
        return position == 0 ? VIEW_SORT_TYPE : models.get(position - 1) == null ? VIEW_PROGRESS : VIEW_QUESTIONS;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the sort-type trigger.
        return models.size() + 1;
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView questionAdjTV;
        public TextView questionNounTV;
        public ElemCounterAnswersView elemCounterAnswersView;
        public ElemCounterWantsView elemCounterWantsView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionAdjTV = (TextView) itemView.findViewById(R.id.question_adj_tv);
            questionNounTV = (TextView) itemView.findViewById(R.id.question_noun_tv);
            elemCounterAnswersView = (ElemCounterAnswersView) itemView.findViewById(R.id.elem_counter_answers);
            elemCounterWantsView = (ElemCounterWantsView) itemView.findViewById(R.id.elem_counter_wants);
        }

        public void reBindData(final Question question) {
            questionAdjTV.setText(question.adjective);
            questionNounTV.setText(question.noun);
            elemCounterAnswersView.reBindData(question.counters.answers);
            elemCounterWantsView.reBindData(question.counters.subscriptions);
            // Set again on each bind because holders are recycled; the captured question makes a
            // click open the question this row shows now, not one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, QuestionDetailActivity.class);
                    it.putExtra("QUESTION_ID", question.id);
                    context.startActivity(it);
                }
            });
        }

        public static QuestionViewHolder createInstance(Context context, ViewGroup parent) {
            // Inflated against the parent but not attached (false), because RecyclerView attaches
            // rows itself.
            View view = LayoutInflater.from(context).inflate(R.layout.searched_questions_item, parent, false);
            return new QuestionViewHolder(view);
        }
    }

    static class SortTypeViewHolder extends RecyclerView.ViewHolder {
        public ElemQuestionsSortTypeTriggerView elemQuestionsSortTypeView;

        public SortTypeViewHolder(View itemView) {
            super(itemView);
            elemQuestionsSortTypeView = (ElemQuestionsSortTypeTriggerView) itemView.findViewById(R.id.sort_type_trigger);
        }

        public void reBindData(QuestionsSortType sortType) {
            // Hands the sort type to the trigger view through model, then redraws by calling
            // reBindData on what model returns.
            elemQuestionsSortTypeView.model(sortType).reBindData();
        }

        public static SortTypeViewHolder createInstance(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.searched_questions_sort_type, parent, false);
            return new SortTypeViewHolder(view);
        }
    }
}
