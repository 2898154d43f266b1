/*
 * Adapts a list of Questions to a RecyclerView, where a null entry stands for a loading row shown
 * as an indeterminate progress bar. With a LinearLayoutManager, a scroll listener calls the
 * load-more listener once the last visible item comes within visibleThreshold of the end, then
 * sets loadingMore so later scrolls do not fire again until the owner calls setLoadingMore(false).
 * The list belongs to the caller and is read directly, so the caller must notify the adapter after
 * each change.
 */
package com.lanvivik.android.ui.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter{
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    private int totalItemCount;
    private int lastVisibleItem;
    //阀值，提前开始载入
    private int visibleThreshold = 1;

    private LayoutInflater inflater;
    List<Question> questions;
    private Context context;

    /**
     * Two distinct viewType ints returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_QUESTION = 1;

    public QuestionsAdapter(Context context, List<Question> questions, RecyclerView listRV) {
        this.questions = questions;
        inflater = LayoutInflater.from(context);
        this.context = context;

        // With any other layout manager no scroll listener is added, so load-more never fires.
        if (listRV.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager llMangager = (LinearLayoutManager) listRV.getLayoutManager();

            listRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();

                    // With 10 items and the last visible at position 9, 10 <= 9 + 1 fires; with
                    // position 8 visible, 10 <= 9 does not.
                    if (!loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is attached, so nothing fires
                        // until it is reset.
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
        Question question = questions.get(position);
        // A null entry is the loading row; every other entry is a question row.
        return question == null? VIEW_PROGRESS : VIEW_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == VIEW_PROGRESS) ? ProgressBarViewHolder.createInstance(parent)
                                            : QuestionsViewHolder.QuestionItemViewHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, so each branch only casts to
        // its own holder.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressHolder = (ProgressBarViewHolder)holder;
            progressHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof QuestionsViewHolder.CommonViewHolder) {
            QuestionsViewHolder.CommonViewHolder commonViewHolder = (QuestionsViewHolder.CommonViewHolder)holder;
            Question question = questions.get(position);
            commonViewHolder.bindModel(question);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading row.
        return questions.size();
    }

}
