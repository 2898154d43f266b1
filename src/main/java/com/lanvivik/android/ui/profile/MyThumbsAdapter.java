/*
 * Feeds a RecyclerView a list of Answer rows and asks for more when the user scrolls near the end.
 * getItemCount chooses between the list and a single empty-state row and records that choice in
 * showEmptyItem, which getItemViewType then reads. RecyclerView asks for the count before the
 * types, and that order keeps the two in step. A null entry in the list stands for a loading row
 * with a progress bar. The scroll listener is attached only when the view uses a
 * LinearLayoutManager, and it calls the OnLoadMoreListener once per loading cycle, guarded by the
 * loadingMore flag that the caller clears.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

/**

 DESC: 我的点赞(recycler view data source)


 */
public class MyThumbsAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list reference is kept and read on every count and bind, so the caller changes
     * the list and then notifies the adapter.
     */
    List<Answer> models;
    private LayoutInflater inflater;

    private Context context;
    /**
     * With a threshold of 1, a load is due once the last visible position reaches the total minus
     * 1. For example, with 20 rows a load starts when row 19 comes into view.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private boolean loadingMore;
    private OnLoadMoreListener mOnLoadMoreListener;


    //空数据项，显示进度
    private int VIEW_PROGRESS = -1;
    //作为列表显示
    private int VIEW_MODELS = 1;

    private int EMPTY_ITEM = 4;

    private boolean showEmptyItem = false;


    /**
     * 构造方法
     * @param context
     * @param models 数据源
     * @param recyclerView
     */
    public MyThumbsAdapter(Context context,  List<Answer> models, RecyclerView recyclerView) {
        super();
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    // Only a scroll down loads more; a layout pass reports dy 0. The loadingMore
                    // flag stops repeated requests while scrolling; the caller must reset it with
                    // setLoadingMore(false) when a page arrives or no further load is asked for.
                    if (dy > 0 && !loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // While the empty row is showing, no load is requested, yet loadingMore
                        // still becomes true below.
                        if (mOnLoadMoreListener != null && !showEmptyItem) {
                            mOnLoadMoreListener.onLoadMore();
                        }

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

        if (showEmptyItem) {
            return EMPTY_ITEM;
        } else {
            Answer model = models.get(position);
            return model == null ? VIEW_PROGRESS : VIEW_MODELS;
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than progress or empty, that is VIEW_MODELS, gets the posted-answer
        // holder.
        return (viewType == VIEW_PROGRESS) ?
                ProgressBarViewHolder.createInstance(parent) : (viewType == EMPTY_ITEM) ?
                BigEmptyItemHolder.createInstance(parent) : MyAnswersViewHolder.AnswerPostedViewHolder.createInstance(parent);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder matches neither branch, so it is shown as inflated, with no data
        // bound.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressHolder = (ProgressBarViewHolder) holder;
            progressHolder.progressBar.setIndeterminate(true);
        } else if(holder instanceof MyAnswersViewHolder.CommonViewHolder) {
            MyAnswersViewHolder.CommonViewHolder answerHolder = (MyAnswersViewHolder.CommonViewHolder) holder;
            Answer model = models.get(position);
            answerHolder.bindModel(model);
        }

    }

    @Override
    public int getItemCount() {


        int itemSize = 0;

        // A null list counts the same as an empty one: one row, the empty item.
        if(models != null && models.size() != 0) {
            itemSize = models.size();
            showEmptyItem = false;
        } else {
            itemSize = 1;
            showEmptyItem = true;
        }

        return  itemSize;
    }

}
