/*
 * Lays out the home choices screen as one list: three fixed rows for promotions, interest
 * questions and a title, then one row per entry of the community choices list. Each list entry
 * picks its view type from its namespace, and a null entry shows a progress row. Each view type is
 * drawn by the binder registered for it, and the list-backed binders get the same list objects the
 * caller passed in, so the caller changes rows by editing those lists in place and notifying this
 * adapter. A scroll listener asks the load-more listener for another page near the end, then
 * blocks further requests until the caller clears the loading flag.
 */
package com.lanvivik.android.ui.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.bizz.Promotion;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.home.binders.ChoiceAnswerDataBinder;
import com.lanvivik.android.ui.home.binders.ChoicesArticleDataBinder;
import com.lanvivik.android.ui.home.binders.ChoicesQuestionDataBinder;
import com.lanvivik.android.ui.home.binders.ChoicesTitleDataBinder;
import com.lanvivik.android.ui.home.binders.InterestQuestionsBinder;
import com.lanvivik.android.ui.home.binders.ProgressBarDataBinder;
import com.lanvivik.android.ui.home.binders.PromotionsBinder;
import com.lanvivik.android.widget.DummyDataBinder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

public class ChoicesAdapter extends UltimateDifferentViewTypeAdapter {

    /**
     * Every constant gets a binder in the constructor, and getEnumFromOrdinal maps an ordinal back
     * through values(), the inverse of ordinal().
     */
    enum HomeChoiceViewType {
        PROMOTION, INTEREST_CHOICES, COMMUNITY_CHOICES_TITLE,
        COMMUNITY_CHOICES_ARTICLE, COMMUNITY_CHOICES_ANSWER, COMMUNITY_CHOICES_QUESTION,
        PROGRESSBAR, UNSUPPORTED
    }

    /**
     * Number of rows ahead of the community choices: getItemCount adds it and getEnumFromPosition
     * subtracts it, while positions 0, 1 and 2 are tested by literal numbers, so the two must
     * change together.
     */
    public int fixedItemSize = 3;
    private List<Promotion> promotions;
    private List<Choice> interestQuestions;
    private List<Choice> communityChoices;
    private Context context;
    private LayoutInflater inflater;

    private int lastVisibleItem;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set true right after each load-more call and cleared only by setLoadingMore(false) from
     * outside; while it stays true, scrolling asks for nothing more.
     */
    private boolean loadingMore;
    private int totalItemCount;
    /**
     * How near the end the last visible row must be before a load is asked for; with 1, the
     * request fires once the very last row shows.
     */
    private int visibleThreshold = 1;
    private List<String> items;
    private UltimateRecyclerView recyclerView;

    /**
     * The recycler view must already have its LinearLayoutManager, because the scroll listener is
     * added only when one is found here; communityChoices must be non-null, as getItemCount reads
     * it directly.
     */
    public ChoicesAdapter(Context context, List<Promotion> promotions, List<Choice> interestQuestions,
                          List<Choice> communityChoices, UltimateRecyclerView mRecyclerView) {
        super();
        recyclerView = mRecyclerView;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager
                            .findLastVisibleItemPosition();
                    // With 3 fixed rows and 10 choices, totalItemCount is 13: a last visible
                    // position of 12 gives 13 <= 13 and asks for more, while 11 gives 13 <= 12 and
                    // waits.
                    if (!loadingMore
                            && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered or the listener returns early,
                        // so it stays true until the caller's next setLoadingMore(false).
                        setLoadingMore(true);
                    }
                }
            });
        }

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.promotions = promotions;
        this.interestQuestions = interestQuestions;
        this.communityChoices = communityChoices;
        // Each binder is registered under its view type; the list-backed ones receive the very
        // list objects kept here, so the caller's in-place edits reach them.
        putBinder(HomeChoiceViewType.PROMOTION, new PromotionsBinder(this, context, this.promotions));
        putBinder(HomeChoiceViewType.INTEREST_CHOICES, new InterestQuestionsBinder(this, context, this.interestQuestions));
        putBinder(HomeChoiceViewType.COMMUNITY_CHOICES_TITLE, new ChoicesTitleDataBinder(this, context));
        putBinder(HomeChoiceViewType.COMMUNITY_CHOICES_ARTICLE, new ChoicesArticleDataBinder(this, context, this.communityChoices));
        putBinder(HomeChoiceViewType.COMMUNITY_CHOICES_QUESTION, new ChoicesQuestionDataBinder(this, context, this.communityChoices));
        putBinder(HomeChoiceViewType.COMMUNITY_CHOICES_ANSWER, new ChoiceAnswerDataBinder(this, context, this.communityChoices));
        putBinder(HomeChoiceViewType.UNSUPPORTED, new DummyDataBinder(this, context));
        putBinder(HomeChoiceViewType.PROGRESSBAR, new ProgressBarDataBinder(this, context));
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_layout_with_height, parent, false);
        return new UltimateRecyclerviewViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one per community entry, a null progress entry included; the
        // promotion and interest rows count once each, even when their lists are empty.
        return fixedItemSize + this.communityChoices.size();
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public Enum getEnumFromPosition(int position) {
        HomeChoiceViewType type;
        // From position 3 on, position minus fixedItemSize indexes communityChoices, so position 3
        // reads entry 0 and position 7 reads entry 4.
        if (position == 0) {
            type = HomeChoiceViewType.PROMOTION;
        }
        else if (position == 1) {
            type = HomeChoiceViewType.INTEREST_CHOICES;
        }
        else if (position == 2) {
            type = HomeChoiceViewType.COMMUNITY_CHOICES_TITLE;
        } else {
            // Community choices(list)
            Choice choice = communityChoices.get(position - fixedItemSize);
            // A null entry is the progress placeholder the caller appends while an older page
            // loads; a namespace other than article, answer or question falls to UNSUPPORTED and
            // its dummy binder.
            if (choice == null)
                type = HomeChoiceViewType.PROGRESSBAR;
            else if (choice.namespace == Namespace.article)
                type = HomeChoiceViewType.COMMUNITY_CHOICES_ARTICLE;
            else if (choice.namespace == Namespace.answer)
                type = HomeChoiceViewType.COMMUNITY_CHOICES_ANSWER;
            else if (choice.namespace == Namespace.question)
                    type = HomeChoiceViewType.COMMUNITY_CHOICES_QUESTION;
            else
                type = HomeChoiceViewType.UNSUPPORTED;
        }

        return type;
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // Ordinal 0 gives PROMOTION, following the declaration order of the enum.
        return HomeChoiceViewType.values()[ordinal];
    }

}
