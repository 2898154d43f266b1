/*
 * Renders the search results list and asks for more pages when the user scrolls near the end. The
 * list it shows is the caller's own models list, so the caller mutates it and calls the notify
 * methods. getItemViewType picks the row kind from each element, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it by holder class. A scroll listener raises
 * onLoadMore once, then stays quiet until the caller resets the loading flag.
 */
package com.lanvivik.android.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BaseModel;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * View type codes: -1 for the null loading row, 1 for articles, 2 for users.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_ARTICLES = 1;
    private int VIEW_USERS = 2;

    private OnLoadMoreListener mOnLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    private boolean loadingMore;
    /**
     * How many positions short of the last item the last visible row may be and still trigger
     * loading.
     */
    private int visibleThreshold = 1;

    private LayoutInflater inflater;
    private Context mContext;
    private List<BaseModel> models;

    public SearchAdapter(Context context, List<BaseModel> models, RecyclerView recyclerView) {
        this.models = models;
        inflater = LayoutInflater.from(context);
        mContext = context;

        // Paging only works with a LinearLayoutManager, and that manager must be set on the view
        // before this constructor runs, or no scroll listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = llMangager.getItemCount();
                            lastVisibleItem = llMangager.findLastVisibleItemPosition();

                            // With 20 items, last visible position 18 gives 20 <= 19, so no load.
                            // Position 19 gives 20 <= 20, so one load starts. loadingMore is then
                            // set even without a listener, and it stays set until
                            // setLoadingMore(false) is called.
                            if (!loadingMore && totalItemCount <= lastVisibleItem + visibleThreshold) {
                                if (mOnLoadMoreListener != null) {
                                    mOnLoadMoreListener.onLoadMore();
                                }

                                setLoadingMore(true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * The owner calls this with false once a page arrives, which re-arms the scroll trigger.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the progress or article code gets a user row.
        return (viewType == VIEW_PROGRESS) ?
                ProgressBarViewHolder.createInstance(parent) :
                (viewType == VIEW_ARTICLES) ?
                SearchedArticleViewHolder.createInstance(parent) :
                SearchedUserViewHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows getItemViewType, so the casts below match the element: a null
        // element only ever gets the progress holder.
        if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof SearchedArticleViewHolder) {
            Article model = (Article)models.get(position);
            ((SearchedArticleViewHolder)holder).reBindData(model);
        } else if (holder instanceof SearchedUserViewHolder) {
            User model = (User)models.get(position);
            ((SearchedUserViewHolder)holder).reBindData(model);
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel model = models.get(position);

        // A null element means a page is loading. Any non-null element that is not an Article is
        // treated as a User and cast as one when bound.
        return (model == null) ?
                VIEW_PROGRESS :
                (model instanceof Article) ?
                        VIEW_ARTICLES :
                        VIEW_USERS;
    }

    @Override
    public int getItemCount() {
        // Counts the loading placeholder when it is present.
        return models.size();
    }

    static class SearchedArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverIV;
        private TextView titleTV;

        public SearchedArticleViewHolder(View itemView) {
            super(itemView);

            coverIV = (ImageView) itemView.findViewById(R.id.cover_iv);
            titleTV = (TextView) itemView.findViewById(R.id.title_tv);
        }

        public void reBindData(final Article article) {
            // fit() resizes the image to the ImageView's measured size, and centerCrop fills the
            // view, cropping the overflow.
            Picasso.with(itemView.getContext())
                    .load(article.coverURL)
                    .fit().centerCrop()
                    .into(coverIV);
            titleTV.setText(article.title);
            // The listener is set on each bind and captures this article, so a recycled row opens
            // the article it currently shows, passed by id as ARTICLE_ID.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = itemView.getContext();
                    Intent it = new Intent(ctx, ArticleDetailActivity.class);
                    it.putExtra("ARTICLE_ID", article.id);
                    ctx.startActivity(it);
                }
            });
        }

        public static SearchedArticleViewHolder createInstance(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; the
            // parent still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.searched_articles_item, parent, false);

            return new SearchedArticleViewHolder(view);
        }
    }

    static class SearchedUserViewHolder extends RecyclerView.ViewHolder {
        private AvatarImageView avatarImageView;
        private TextView userNameTV;

        public SearchedUserViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (AvatarImageView) itemView.findViewById(R.id.user_avatar_aiv);
            userNameTV = (TextView) itemView.findViewById(R.id.user_name_tv);
        }

        public void reBindData(User user) {
            avatarImageView.setUser(user);
            userNameTV.setText(user.name);
        }

        public static SearchedUserViewHolder createInstance(ViewGroup parent) {
            // Same attachToRoot rule as for article rows.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.searched_users_item, parent, false);

            return new SearchedUserViewHolder(view);
        }
    }
}
