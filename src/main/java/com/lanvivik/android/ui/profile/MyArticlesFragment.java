/*
 * Displays a paged list of articles, either the current user's own or those they thumbed, chosen
 * by the DATA_SOURCE int in the fragment's arguments. onCreateView builds the list and adapter and
 * sends the first request for page 1 through UserManager. Results come back later as Otto bus
 * events, delivered only between onResume and onPause. Pull-to-refresh reloads page 1, and
 * scrolling to the end adds a placeholder row and requests the next page. Each result goes through
 * modifyArticles, which drops the placeholder, replaces or extends the shared list, clears both
 * loading indicators, and redraws.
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

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.thumbservice.ThumbsMineResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneArticlesResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Thumb;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyArticlesFragment extends Fragment {

    /**
     * Argument key whose int value must be MY_ARTICLES or MY_THUMBED_ARTICLES; any other value
     * makes queryModels request nothing.
     */
    public static final String DATA_SOURCE = "DATA_SOURCE";

    public static final int MY_ARTICLES = 0x0001;
    public static final int MY_THUMBED_ARTICLES = 0x0002;

    /**
     * Field initializers run when the fragment is constructed, so the user is read once and is not
     * refreshed later.
     */
    private UserManager userManager = UserManager.getInstance();
    private User currUser = userManager.getCurrentUser();

    private ManagedActivity mActivity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private MyArticlesAdapter adapter;

    private List<Article> models;
    private int mDataSource = MY_ARTICLES;

    /**
     * page is the 1-based page last requested; perPage is the number of items requested per page.
     * Both are reset each time the view is created.
     */
    private int page;
    private int perPage;

    /**
     * 有参数的初始化
     */
    public static MyArticlesFragment newInstance(Bundle bundle) {
        MyArticlesFragment fragment = new MyArticlesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fragment处于Resume之前需要创建的view，在resume之前的生命周期方法有：
     * onInflate() -> onAttach() -> onCreate() -> onCreateView() -> onViewCreated()
     * -> onViewStateRestored() -> onActivityCreated() -> onStart()
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ManagedActivity, or this cast throws.
        this.mActivity = (ManagedActivity) getActivity();
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);

        this.listRV = (RecyclerView) viewRoot.findViewById(R.id.list_rv);
        this.listRV.setLayoutManager(new LinearLayoutManager(mActivity));

        this.swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });

        initAdapters();

        page = 1;
        perPage = 10;

        // Without arguments no request is sent, and the list stays on its empty row.
        if (getArguments() != null) {
            mDataSource = getArguments().getInt(DATA_SOURCE);
            queryModels();
        }

        return viewRoot;
    }

    private void initAdapters() {
        // This list object is the one the adapter renders, so every change below must be followed
        // by an adapter notify call.
        models = new ArrayList<Article>();
        adapter = new MyArticlesAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry shows as a progress row until modifyArticles removes it.
                models.add(null);
                adapter.notifyItemInserted(models.size() - 1);
                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    /**
     * Only sends the request; the items arrive later through the articlesLoaded handlers.
     */
    private void queryModels() {
        if (mDataSource == MY_ARTICLES) {
            // The own-articles list is fetched by the current user's id.
            userManager.getSomeoneArticlesList(currUser.id, page, perPage);
        } else if (mDataSource == MY_THUMBED_ARTICLES) {
            userManager.getMineThumbedArticles(page, perPage);
        }
    }

    // Pull to refresh, reset page param to 1
    private void loadNewerModels() {
        page = 1;
        queryModels();
    }

    private void loadOlderModels() {
        // The page is advanced before the request; modifyArticles steps it back if that page comes
        // back empty.
        page++;
        queryModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so lists that another screen loads on top of this one
        // never reach this fragment.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void articlesLoaded(final ThumbsMineResultEvent event) {
        // Thumb results are shared among namespaces; only those tagged "article" in the extras
        // belong to this list, and only when it shows thumbed articles.
        if (mDataSource == MY_THUMBED_ARTICLES && event.getExtras().getString("NS", "").equals("article")) {
            List<Thumb> thumbList = event.getResult().thumbs;
            List<Article> lst = new ArrayList<Article>();
            for (Thumb t: thumbList) {
                // Only thumbs whose namespace is article are kept, so the page can yield fewer
                // than perPage items.
                if (t.namespace == Namespace.article) {
                    lst.add(t.article);
                }
            }
            modifyArticles(lst);
        }
    }

    @Subscribe
    public void articlesLoaded(final UsersSomeoneArticlesResultEvent event) {
        // Failed results are dropped, so neither the refresh spinner nor loadingMore is cleared.
        if (mDataSource != MY_ARTICLES || event.isFail()) {
            return;
        }
        List<Article> lst = event.getResult().articles;
        modifyArticles(lst);
    }

    private void modifyArticles(List<Article> lst) {
        // Lets the adapter fire load-more again and stops the pull-to-refresh spinner.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // Drops the trailing null placeholder added by onLoadMore, if one is present.
        if (models.size() > 0 && models.get(models.size() - 1) == null) {
            models.remove(models.size() - 1);
        }

        // Page 1 replaces the list, while later pages append. If page 3 comes back empty, page
        // returns to 2, so the next scroll asks for page 3 again.
        if (page == 1) {
            models.clear();
        } else if (lst.size() == 0) {
            page--; // no more older models
        }

        models.addAll(lst);

        adapter.notifyDataSetChanged();
    }
}
