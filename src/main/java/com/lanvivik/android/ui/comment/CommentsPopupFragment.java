/*
 * Shows the comments of one article or answer in a popup and lets the user post a new one.
 * Requests go through the CommentManager singleton by namespace, item id and page. Results come
 * back as Otto events, handled while the fragment is registered as a subscriber between onResume
 * and onPause, and are merged into the models list that the adapter shares. Each page is reversed
 * and put at the top, so older pages stack above newer ones and the newest comment is last. A
 * posted comment is appended and reported to the host activity.
 */
package com.lanvivik.android.ui.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.article.CommentManager;
import com.lanvivik.android.events.commentservice.CommentsListResultEvent;
import com.lanvivik.android.events.commentservice.CommentsNewResultEvent;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentsPopupFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private CommentsPopupAdapter adapter;
    private RelativeLayout commentsFragmentFooterRL;
    private ImageView closeIV;
    private EditText messageContainerET;
    private TextView sendMessageTV;

    private ManagedActivity mActivity;

    private CommentManager commentManager;
    private List<Comment> models;
    private int mItemID;
    private Namespace ns;
    /**
     * Next page to ask for, starting at 1; raised before each older-page request and lowered again
     * when that request fails or returns no comments.
     */
    private int page = 1;
    private int perPage = 10;

    /**
     * Use this factory rather than the bare constructor; onCreate reads "NS" and "ITEM_ID" from
     * the arguments, and getArguments() is null without them.
     */
    public static CommentsPopupFragment newInstance(Namespace ns, int itemID) {
        CommentsPopupFragment commentsPopupFragment = new CommentsPopupFragment();
        // ns and the item id are kept in the arguments, so a fragment recreated by the system has
        // them too.
        Bundle args = new Bundle();
        args.putSerializable("NS", ns);
        args.putInt("ITEM_ID", itemID);
        commentsPopupFragment.setArguments(args);

        return commentsPopupFragment;
    }

    public CommentsPopupFragment() {
        commentManager = CommentManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ns = (Namespace) getArguments().getSerializable("NS");
        mItemID = getArguments().getInt("ITEM_ID");
        // The adapter built in onCreateView keeps this same list, so every later change to it must
        // be followed by a notify call on the adapter.
        models = new ArrayList<>();
        // Asks for page 1 right away; the result is handled by modelsLoaded.
        queryModels();
        mActivity = (ManagedActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.article_comments_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_refresh_layout);
        // Pull to refresh loads the next older page rather than reloading the newest one; its rows
        // go above the current ones.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlderModels();
            }
        });

        listRV = (RecyclerView) viewRoot.findViewById(R.id.list_rv);
        adapter = new CommentsPopupAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null row is appended as the progress placeholder; modifyModels removes it when
                // the page arrives.
                int length = models.size();
                models.add(null);
                adapter.notifyItemInserted(length);
                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));

        //Declare UI
        closeIV = (ImageView) viewRoot.findViewById(R.id.comments_fragment_close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagedActivity.hideKeyboard(mActivity);

                // Only an activity that implements CanPopupCommentsFragment gets the close
                // request; otherwise the click just hides the keyboard.
                if(mActivity instanceof CanPopupCommentsFragment){
                    ((CanPopupCommentsFragment) mActivity).closeCommentFragment();
                }
            }
        });

        commentsFragmentFooterRL = (RelativeLayout) viewRoot.findViewById(R.id.comments_fragment_footer);
        commentsFragmentFooterRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//Just for intercept the click
            }
        });

        messageContainerET = (EditText) viewRoot.findViewById(R.id.message_container_et);
        messageContainerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // The send label is green while there is text and gray when the field is empty,
                // matching the length check in the send click handler.
                if (value.length() > 0) {
                    sendMessageTV.setTextColor(getResources().getColor(R.color.Green));
                } else {
                    sendMessageTV.setTextColor(getResources().getColor(R.color.Gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendMessageTV = (TextView) viewRoot.findViewById(R.id.send_message_tv);
        sendMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageContainerET.getText().toString();
                // Empty text is ignored, but text made only of spaces is still sent.
                if (content.length() > 0) {
                    sendMessage(content);
                }
            }
        });
        return viewRoot;
    }

    private void sendMessage(String content) {
        Comment comment = new Comment();
        comment.body = content;
        postModel(comment);
    }

    private void postModel(Comment comment) {
        // Namespaces other than article and answer post nothing.
        if (ns == Namespace.article) {
            commentManager.addComment(Namespace.article, mItemID, comment);
        } else if (ns == Namespace.answer) {
            commentManager.addComment(Namespace.answer, mItemID, comment);
        }
    }

    private void loadNewerModels() {
        page = 1;
        queryModels();
    }

    private void loadOlderModels() {
        // The page is raised before the request; if it fails or comes back empty it is lowered
        // again, so the next attempt asks for the same page.
        page++;
        queryModels();
    }

    private void queryModels() {
        // Other namespaces send no query.
        if (ns == Namespace.article) {
            commentManager.queryArticleComments(mItemID, page, perPage);
        } else if (ns == Namespace.answer) {
            commentManager.queryAnswerComments(mItemID, page, perPage);
        }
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
    public void modelsLoaded(CommentsListResultEvent event) {
        // A failed page stops the spinner and is asked for again on the next pull.
        if (event.isFail()) {
            swipeRefreshLayout.setRefreshing(false);
            page--;
            return;
        }
        List<Comment> lst = event.getResult().comments;
        // The page is reversed in place before being prepended; e.g. a result [c3, c2, c1] becomes
        // [c1, c2, c3].
        Collections.reverse(lst);
        modifyModels(lst);
    }

    private void modifyModels(List<Comment> lst) {
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);
        int length = models.size();
        // A trailing null is the load-more placeholder added in onLoadMore, dropped before the new
        // rows go in.
        if (length > 0 && models.get(length - 1) == null) {
            models.remove(length - 1);
        }

        // Page 1 replaces everything; an empty later page means no older comments, so page steps
        // back and the next pull asks for it again.
        if (page == 1) {
            models.clear();
        } else if (lst.size() == 0) {
            page--;
        }

        // Inserting at index 0 puts each older page above what is shown; e.g. rows [c11..c20] plus
        // page 2 [c1..c10] give [c1..c20].
        models.addAll(0, lst);

        adapter.notifyDataSetChanged();
        // Scrolling to the last row keeps the newest comment in view after each load.
        listRV.scrollToPosition(models.size() - 1);
    }

    @Subscribe
    public void modelPosted(CommentsNewResultEvent event) {
        Comment comment = event.getResult();
        // Events for other items are ignored; an event without ITEM_ID gets -1, which does not
        // match a real item id.
        int itemID = event.getExtras().getInt("ITEM_ID", -1);
        if (itemID == mItemID) {
            // A new comment goes at the end, below all loaded ones, without a new query.
            models.add(comment);
            adapter.notifyDataSetChanged();
            listRV.scrollToPosition(models.size() - 1);
            // Clearing the field returns the send label to its gray empty state.
            messageContainerET.setText("");
            sendMessageTV.setTextColor(getResources().getColor(R.color.Gray));

            // The host activity is told of the comment only if it implements
            // CanPopupCommentsFragment.
            if(mActivity instanceof CanPopupCommentsFragment){
                ((CanPopupCommentsFragment) mActivity).newCommentPosted(ns, itemID, comment);
            }
        }
    }
}
