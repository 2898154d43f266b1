/*
 * Fetches one answer's body and its first page of comments through the QuestionManager and
 * CommentManager singletons. It draws them when the matching result events come back on the App
 * bus. The answer id travels in the fragment arguments and is read in onCreate, before
 * onCreateView sends both requests. The event types are shared, so each handler drops results for
 * any other answer id. The host activity adds newly posted comments through newCommentPosted,
 * which puts them at the top of the loaded list.
 */
package com.lanvivik.android.ui.answer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.data.article.CommentManager;
import com.lanvivik.android.events.commentservice.CommentsListResultEvent;
import com.lanvivik.android.events.questionservice.AnswersGetInfoResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.BodyItemsView;
import com.lanvivik.android.widget.CommentItemsView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Loads and shows one answer's body and its first comment page. It is subscribed from onCreate to
 * onDestroy, so it also gets results while its activity is paused, and takes only its own answer's.
 */
public class AnswerDetailFragment extends Fragment {

    private QuestionManager questionManager;
    private CommentManager commentManager;

    private ManagedActivity mActivity;

    private BodyItemsView bodyItemsView;
    private CommentItemsView commentItemsView;

    private Answer mAnswer;
    private List<Comment> mComments;

    private int page;
    private int perPage;

    private int mAnswerID;

    /**
     * A public no-argument constructor that the system can use to recreate the fragment; the id
     * comes from the arguments, not from here.
     */
    public AnswerDetailFragment() {
        questionManager = QuestionManager.getInstance();
        commentManager = CommentManager.getInstance();
    }

    public static AnswerDetailFragment newInstance(int answerID) {
        AnswerDetailFragment fragment = new AnswerDetailFragment();
        // Kept in the arguments, so a fragment that the system recreates has the id too.
        Bundle args = new Bundle();
        args.putInt(AnswerDetailActivity.ANSWER_ID, answerID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ManagedActivity) getActivity();
        View viewRoot = inflater.inflate(R.layout.answer_detail_fragment, container, false);
        initViews(viewRoot);
        // Only the first page is requested, with up to 100 comments; nothing here asks for page 2.
        page = 1;
        perPage = 100;
        // Runs on every view creation, so a recreated view fetches both again.
        queryAnswerDetail();
        queryAnswerComments();
        return viewRoot;
    }

    private void initViews(View root) {
        bodyItemsView = (BodyItemsView) root.findViewById(R.id.body_items_view);
        commentItemsView = (CommentItemsView) root.findViewById(R.id.comment_items_view);
    }

    private void queryAnswerDetail() {
        questionManager.getAnswerDetail(mAnswerID);
    }

    private void queryAnswerComments() {
        commentManager.queryAnswerComments(mAnswerID, page, perPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnswerID = getArguments().getInt(AnswerDetailActivity.ANSWER_ID);
        // Registered here, so the fragment is on the bus before onCreateView sends either request.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void answerDetailLoaded(AnswersGetInfoResultEvent event) {
        if (!event.isFail() && event.getResult().id == mAnswerID) {
            mAnswer = event.getResult();
            refreshAnswerBodyUI();
        }
    }

    @Subscribe
    public void answerCommentsLoaded(CommentsListResultEvent event) {
        // The comment result carries the item id in its extras under "ITEM_ID"; a missing key
        // reads as -1, which matches only when mAnswerID is also -1.
        if (!event.isFail() && event.getExtras().getInt("ITEM_ID", -1) == mAnswerID) {
            // Replaces the shown list rather than appending to it.
            mComments = event.getResult().comments;
            refreshCommentsUI();
        }
    }


    private void refreshCommentsUI() {
        commentItemsView.reBindData(mComments);
    }

    private void refreshAnswerBodyUI() {
        bodyItemsView.reBindData(mAnswer.body);
    }

    public void newCommentPosted(Comment comment) {
        // Index 0 puts the new comment first. mComments is set only by answerCommentsLoaded, so
        // this expects that page to have loaded.
        mComments.add(0, comment);
        refreshCommentsUI();
    }
}
