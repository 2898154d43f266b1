/*
 * Draws the question detail screen's single list from two lists owned by the activity: models,
 * which holds the question and then its answers, and the related questions, shown together in one
 * last row. It also watches scrolling and calls the load-more listener when the last visible row
 * is near the end. A loadingMore flag acts as a gate, and the activity reopens it once a page
 * arrives.
 */
package com.lanvivik.android.ui.question;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.AnswersSortType;
import com.lanvivik.android.models.bizz.BaseModel;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;

import java.util.List;

public class QuestionDetailAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private ManagedActivity mActivity;
	private AnswersSortType mSortType;
	/**
	 * How many rows may remain below the last visible one before load-more fires.
	 */
	private int visibleThreshold = 2;
	private int lastVisibleItem, totalItemCount;
	/**
	 * True while a request is out. The scroll listener sets it after calling onLoadMore, and only
	 * setLoadingMore clears it.
	 */
	private boolean loadingMore;
	private OnLoadMoreListener mOnLoadMoreListener;
	
	private int VIEW_PROGRESS = -1;
	private int VIEW_ANSWERS = 1;
	private int VIEW_QUESTION = 2;
	private int VIEW_RELATED_QUESTIONS = 3;
	
	List<BaseModel> models;
	List<Question> mRelatedQuestions;
	
	/**
	 * Scroll watching is attached only when the list already has a LinearLayoutManager, so the
	 * layout manager must be set before the adapter is built.
	 */
	public QuestionDetailAdapter(ManagedActivity context, AnswersSortType sortType, List<BaseModel> models, List<Question> relatedQuestions, RecyclerView recyclerView) {
		this.models = models;
		this.mRelatedQuestions = relatedQuestions;
		inflater = LayoutInflater.from(context);
		mActivity = context;
		mSortType = sortType;
		
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
	            @Override
	            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	                super.onScrolled(recyclerView, dx, dy);
	                totalItemCount = llMangager.getItemCount();
	                lastVisibleItem = llMangager.findLastVisibleItemPosition();
	                // Example: the question, two answers and the related row make 4 items; with
	                // the last visible position at 2, 4 <= 2 + 2 fires load-more.
	                if (!loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
	                    if (mOnLoadMoreListener != null) {
	                        mOnLoadMoreListener.onLoadMore();
	                    }
	                    loadingMore = true;
	                }
	            }
	        });
		}
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}
	
	public void changeSortType(AnswersSortType sortType) {
		mSortType = sortType;
	}
	
	/**
	 * Positions past the models map to the related row. Since getItemCount is models.size() + 1,
	 * there is exactly one such position, the last.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;

		if (position >= models.size()) {
			type = VIEW_RELATED_QUESTIONS;
		} else {
			BaseModel model = models.get(position);
			type = model instanceof Question ? VIEW_QUESTION : VIEW_ANSWERS;
		}

		return type;
	}
	
	/**
	 * Any type other than question or answers gets the related questions holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == VIEW_QUESTION ? 
				QuestionDetailViewHolder.QuestionItemViewHolder.createInstance(parent, mActivity) : 
				viewType == VIEW_ANSWERS ? 
				QuestionDetailViewHolder.AnswerItemViewHolder.createInstance(parent, mActivity) : 
				QuestionDetailViewHolder.RelatedQuestionsViewHolder.createInstance(parent, mActivity);
	}

	/**
	 * Chooses the binding by holder class; the related row binds the whole related list, which may
	 * be empty.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof QuestionDetailViewHolder.QuestionItemViewHolder) {
			BaseModel model = models.get(position);
			((QuestionDetailViewHolder.QuestionItemViewHolder)holder).bindModel((Question)model, mSortType);
		} else if (holder instanceof QuestionDetailViewHolder.AnswerItemViewHolder) {
			BaseModel model = models.get(position);
			((QuestionDetailViewHolder.AnswerItemViewHolder)holder).bindModel((Answer)model, mActivity);
		} else {
			((QuestionDetailViewHolder.RelatedQuestionsViewHolder)holder).bindModel(mRelatedQuestions);
		}
	}

	/**
	 * The extra row is for the related questions, so an empty models list still gives one item.
	 */
	@Override
	public int getItemCount() {
		return models.size() + 1;
	}
}
