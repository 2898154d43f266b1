/*
 * Shows one question, its answers page by page and up to three related questions in a single list,
 * and handles the actions taken on them. Loading runs as a chain. The question detail comes first,
 * and its result event asks for answers page 1. Scrolling near the end asks for later pages, and
 * the first empty page switches loading over to related questions. Requests go through
 * QuestionManager and ThumbManager, and results come back as bus events to the @Subscribe methods,
 * which update the shared models and related lists in place and then tell the adapter to redraw.
 */
package com.lanvivik.android.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.article.ThumbManager;
import com.lanvivik.android.events.AnswersSortTypeChangedViewEvent;
import com.lanvivik.android.events.AnswersSortTypeListToggledViewEvent;
import com.lanvivik.android.events.CloseBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.PopupBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.PopupCommentsViewEvent;
import com.lanvivik.android.events.ToggleThumbViewEvent;
import com.lanvivik.android.events.questionservice.AnswersListResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsDeleteResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsGetResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsRelatedResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsSubscribeResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsUnsubscribeResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsDeleteResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsNewResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.AnswerCounters;
import com.lanvivik.android.models.bizz.AnswerMine;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.AnswersSortType;
import com.lanvivik.android.models.bizz.BaseModel;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.QuestionCounters;
import com.lanvivik.android.models.bizz.QuestionMine;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Thumbable;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.answer.CreateAnswerActivity;
import com.lanvivik.android.ui.article.BrowserLinkPopupFragment;
import com.lanvivik.android.ui.comment.CanPopupCommentsFragment;
import com.lanvivik.android.ui.comment.CommentsPopupFragment;
import com.lanvivik.android.ui.plus.EdittingQuestionActivity;
import com.lanvivik.android.ui.share.ShareDialog;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.widget.ElemAnswersSortTypeListView;
import com.lanvivik.android.widget.FragmentAnimationPopper;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.RecyclerViewDisabler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives bus events only between onResume and onPause. It also stops receiving them while the
 * answer comments popup is open, because popupAnswerCommentFragment unregisters it until
 * closeCommentFragment registers it again.
 */
public class QuestionDetailActivity extends ManagedActivity implements
        View.OnClickListener, CanPopupCommentsFragment {

	public static final String QUESTION_ID = "QUESTION_ID";

	/**
	 * Read from the QUESTION_ID extra, and -1 when that extra is missing. Used for every detail,
	 * answers and related request, and passed on to answer creation.
	 */
	private int mQuestionID;
	private QuestionManager questionManager;
	private ThumbManager thumbManager;

	private QuestionDetailAdapter adapter;
	/**
	 * Shared with the adapter, which reads it directly. Once loaded, the question sits at index 0
	 * and every later entry is an Answer, appended page by page; entries are changed in place when
	 * thumbs change.
	 */
	private List<BaseModel> models;
	/**
	 * Also shared with the adapter, which draws it as one last row; it holds at most three
	 * questions.
	 */
	private List<Question> relatedQuestions;

	private Question mQuestion;
	/**
	 * Starts as ByThumbsCount. It picks the comparator in sortTypeChanged and is passed to the
	 * adapter for the question header.
	 */
	private AnswersSortType mSortType;

	private ImageView navBackIV, shareIV;
	private ImageView editIV;
	private TextView titleTV;

	private RecyclerView listRV;
	private SwipeRefreshLayout swipeRefreshLayout;

	private RelativeLayout commentFragmentContainer, browserFragmentContainer;
	private CommentsPopupFragment commentsPopupFragment;
	private FragmentAnimationPopper commentPopper, browserPopper;
	private BrowserLinkPopupFragment browserPopupFragment;

	private ElemAnswersSortTypeListView elemSortTypeListView;
	/**
	 * Whether the sort type list is open; while it is true, checkScrollStatus turns off
	 * pull-to-refresh and blocks touches on the list.
	 */
	private boolean isSortListExpanded;
	private RecyclerViewDisabler disabler;

	public LinearLayout bottomWantLL, bottomAnswerLL;
	private ImageView bottomWantIV;

	/**
	 * The last requested answers page, counted from 1. An empty or failed page steps it back, so it
	 * points at the last page that returned answers.
	 */
	private int page = 1;
	/**
	 * Answers asked for per page; with 2, page 3 covers the fifth and sixth answers.
	 */
	private int perPage = 2;
	/**
	 * Set once answer paging has hit an empty page, and once related questions have arrived.
	 * Load-more does nothing when both are true, and a pull-to-refresh clears both.
	 */
	private boolean mQuestionAnswersLoaded, mRelatedQuestionsLoaded;

	/**
	 * The order matters: the lists must exist before initAdapters hands them to the adapter, and
	 * the adapter must exist before queryModels closes its load-more gate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_activity);

		mQuestionID = getIntent().getIntExtra(QUESTION_ID, -1);
		questionManager = QuestionManager.getInstance();
		thumbManager = ThumbManager.getInstance();

		models = new ArrayList<BaseModel>();
		relatedQuestions = new ArrayList<Question>();

		initViews();
		initAdapters();
		queryModels();
	}

	private void queryQuestionAnswers() {
		questionManager.getQuestionAnswers(mQuestionID, page, perPage);
	}

	private void queryQuestionDetail() {
		questionManager.getQuestionDetail(mQuestionID);
	}

	private void queryRelatedQuestions() {
		questionManager.getRelatedQuestions(mQuestionID);
	}

	private void initViews() {
		mSortType = AnswersSortType.ByThumbsCount;
		isSortListExpanded = false;

		navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
		shareIV = (ImageView) findViewById(R.id.share_iv);
		editIV = (ImageView) findViewById(R.id.edit_iv);

		navBackIV.setOnClickListener(this);
		shareIV.setOnClickListener(this);

		titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText("想要");

		disabler = new RecyclerViewDisabler();
		listRV = (RecyclerView) findViewById(R.id.list_rv);
		listRV.setLayoutManager(new LinearLayoutManager(this));
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Puts the screen back in its starting state, so the question result adds
						// the question again at index 0 and paging restarts from page 1.
						models.clear();
						relatedQuestions.clear();
						page = 1;
						mQuestionAnswersLoaded = mRelatedQuestionsLoaded = false;
						queryModels();
					}
				});

		commentFragmentContainer = (RelativeLayout) findViewById(R.id.comments_fragment);
		commentPopper = new FragmentAnimationPopper(this,
				commentFragmentContainer);

		browserFragmentContainer = (RelativeLayout) findViewById(R.id.browser_fragment);
		browserPopper = new FragmentAnimationPopper(this,
				browserFragmentContainer);

		bottomWantLL = (LinearLayout) findViewById(R.id.bottom_want_ll);
		bottomWantLL.setOnClickListener(this);
		bottomAnswerLL = (LinearLayout) findViewById(R.id.bottom_answer_ll);
		bottomAnswerLL.setOnClickListener(this);
		bottomWantIV = (ImageView) findViewById(R.id.bottom_want_iv);

		elemSortTypeListView = (ElemAnswersSortTypeListView) findViewById(R.id.elem_sort_type_list);
		// The sort list starts closed with the default sort type; sortTypeListToggled later moves
		// it and opens it.
		elemSortTypeListView.model(mSortType).model(isSortListExpanded)
				.reBindData();
	}

	private void initAdapters() {
		adapter = new QuestionDetailAdapter(QuestionDetailActivity.this,
				mSortType, models, relatedQuestions, listRV);
		// Called by the adapter's scroll listener, which closes the gate right after this call.
		// Answers are paged first, and related questions are asked for only once answer paging has
		// stopped.
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (!mQuestionAnswersLoaded || !mRelatedQuestionsLoaded) {
					if (!mQuestionAnswersLoaded) {
						// The page is raised before the request, and questionAnswersLoaded steps
						// it back when the page comes back empty or fails.
						page++;
						queryQuestionAnswers();
					} else if (!mRelatedQuestionsLoaded) {
						queryRelatedQuestions();
					}
				}
			}
		});
		listRV.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nav_back_iv:
			QuestionDetailActivity.this.finish();
			break;
		case R.id.share_iv:
			
			// Share, want and answer all need a loaded current user; without one, the login prompt
			// is shown and nothing else happens.
			if (!UserManager.getInstance().isCurrentUserLoaded()) {
				showNeedLogin(this);
				break;
			}
			
			if (mQuestion != null) {
				ShareDialog shareDialog = ShareDialog.getInstance();
				shareDialog.setBasicInfo(this, mQuestion);
			}
			break;
		// Reached only after showEditButton has attached this listener, which happens when the
		// loaded question is the user's own.
		case R.id.edit_iv:

			// The question goes to the editing screen through QuestionManager, not through the
			// intent.
			questionManager.setCurrentEdittingQuestion(mQuestion);

			Intent editIntent = new Intent(QuestionDetailActivity.this,
					EdittingQuestionActivity.class);
			startActivity(editIntent);
			break;
		case R.id.bottom_want_ll:
			
			if (!UserManager.getInstance().isCurrentUserLoaded()) {
				showNeedLogin(this);
				break;
			}
			
			// Before the detail has loaded there is nothing to want yet.
			if (mQuestion != null) {
				toggleSubscription();
			}
			break;
		case R.id.bottom_answer_ll:
			
			if (!UserManager.getInstance().isCurrentUserLoaded()) {
				showNeedLogin(this);
				break;
			}
			
			Intent intent = new Intent(QuestionDetailActivity.this,
					CreateAnswerActivity.class);
			// The answer screen gets the question id under the "questionId" extra key.
			intent.putExtra("questionId", mQuestionID);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Picks the request from the current state: a subscribed question is unsubscribed, and a null
	 * mine counts as not subscribed. The local state changes later, in questionSubscribed or
	 * questionUnsubscribed.
	 */
	private void toggleSubscription() {
		if (mQuestion.mine != null && mQuestion.mine.subscribed) {
			questionManager.unsubscribeQuestion(mQuestion.id);
		} else {
			questionManager.subscribeQuestion(mQuestion.id);
		}
	}

	private void queryModels() {
		// The scroll gate stays shut until the first answers page arrives, so load-more never asks
		// for page 2 before page 1.
		adapter.setLoadingMore(true);
		queryQuestionDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so this activity does not handle result
		// events that arrive while it is paused.
		App.getInstance().registerSubscriber(this);
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.getInstance().unregisterSubscriber(this);
		AVAnalytics.onPause(this);
	}

	/**
	 * A failed result changes nothing, and answers are requested only from here.
	 */
	@Subscribe
	public void questionDetailLoaded(QuestionsGetResultEvent event) {
		if (!event.isFail()) {
			swipeRefreshLayout.setRefreshing(false);
			mQuestion = event.getResult();

			if (JudgeUtils.isMyQuestion(mQuestion)) {
				showEditButton();
			}

			// Index 0 is where the adapter and sortTypeChanged expect to find the question.
			models.add(0, mQuestion);
			refreshBottomWant();
			adapter.notifyDataSetChanged();

			// Asks for the current page, which is 1 after onCreate or a refresh.
			queryQuestionAnswers();
		}
	}

	private void showEditButton() {
		editIV.setVisibility(View.VISIBLE);
		editIV.setOnClickListener(this);
	}

	private void refreshBottomWant() {
		if (mQuestion.mine != null && mQuestion.mine.subscribed) {
			bottomWantIV.setActivated(true);
		} else {
			bottomWantIV.setActivated(false);
		}
	}

	/**
	 * Every answer gets a reference to the loaded question before it is added to the list.
	 */
	@Subscribe
	public void questionAnswersLoaded(AnswersListResultEvent event) {
		if (!event.isFail()) {
			// Reopens the load-more gate that queryModels or the scroll listener closed.
			adapter.setLoadingMore(false);

			Answers answers = event.getResult();
			List<Answer> lst = answers.answers;

			for (Answer answer : lst) {
				answer.question = mQuestion;
			}

			if (lst.size() > 0) {
				models.addAll(lst);
				adapter.notifyDataSetChanged();
			} else {
				// Example: pages 1 and 2 each return two answers and page 3 is empty. The page
				// steps back to 2 and answer paging stops; related questions come next.
				page--;
				mQuestionAnswersLoaded = true;
				queryRelatedQuestions();
			}
		} else {
			// A failed page reopens the gate too, and the next load-more asks for it again.
			adapter.setLoadingMore(false);
			page--;
		}
	}

	/**
	 * Keeps only the first three results and replaces any earlier ones: five results give the
	 * first three, and one result gives one. The loaded flag stops load-more from asking again.
	 */
	@Subscribe
	public void relatedQuestionsLoaded(QuestionsRelatedResultEvent event) {
		if (!event.isFail()) {
			mRelatedQuestionsLoaded = true;

			relatedQuestions.clear();

			Questions result = event.getResult();
			List<Question> lst = result.questions;
			List<Question> sizeThreeLst = lst.subList(0,
					Math.min(3, lst.size()));

			relatedQuestions.addAll(sizeThreeLst);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Chooses thumb or unthumb from the answer's current state. The answer itself changes only in
	 * answerThumbed or answerUnthumbed.
	 */
	@Subscribe
	public void toggleThumb(ToggleThumbViewEvent event) {
		Namespace ns = event.ns;
		Thumbable model = event.model;

		// Only answer thumbs are handled here. A null mine counts as not thumbed.
		if (ns == Namespace.answer) {
			Answer answer = (Answer) model;
			if (answer.mine != null && answer.mine.thumbed) {
				thumbManager.unthumb(Namespace.answer, answer.id);
			} else {
				thumbManager.thumb(Namespace.answer, answer.id);
			}
		}
	}

	/**
	 * The extras carry the namespace and item id of the request; results for other namespaces, or
	 * for answers no longer in models, are ignored. Example: an answer with 4 thumbs becomes
	 * thumbed with 5.
	 */
	@Subscribe
	public void answerThumbed(ThumbsNewResultEvent event) {
		if (!event.isFail()) {
			Bundle b = event.getExtras();
			if (b.getString("NS", "").equals("answer")) {
				int itemID = b.getInt("ITEM_ID", -1);

				Answer answer = findAnswerInModels(itemID);

				if (answer != null) {
					// An answer sent without the per-user data gets it here, now that it is thumbed.
					if (answer.mine == null) {
						answer.mine = new AnswerMine();
					}
					answer.mine.thumbed = true;

					AnswerCounters counters = answer.counters;
					counters.thumbs = counters.thumbs + 1;

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The reverse of answerThumbed: it marks the answer as not thumbed and lowers its count by
	 * one, for example from 5 to 4.
	 */
	@Subscribe
	public void answerUnthumbed(ThumbsDeleteResultEvent event) {
		if (!event.isFail()) {
			Bundle b = event.getExtras();
			if (b.getString("NS", "").equals("answer")) {
				int itemID = b.getInt("ITEM_ID", -1);

				Answer answer = findAnswerInModels(itemID);

				if (answer != null) {
					answer.mine.thumbed = false;

					AnswerCounters counters = answer.counters;
					counters.thumbs = counters.thumbs - 1;

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Searches the list in order and returns the first Answer with that id, or null if there is
	 * none. The instanceof check skips the question at index 0.
	 */
	private Answer findAnswerInModels(int answerID) {
		for (BaseModel model : models) {
			if (model instanceof Answer && ((Answer) model).id == answerID) {
				return (Answer) model;
			}
		}

		return null;
	}

	/**
	 * Example: 12 subscriptions become 13, and the want icon turns activated.
	 */
	@Subscribe
	public void questionSubscribed(QuestionsSubscribeResultEvent event) {
		if (!event.isFail()) {
			// Applied only after the server result, so a failed request leaves the icon and count
			// unchanged. A question sent without the per-user data gets it here.
			if (mQuestion.mine == null) {
				mQuestion.mine = new QuestionMine();
			}
			mQuestion.mine.subscribed = true;

			QuestionCounters counters = mQuestion.counters;
			counters.subscriptions = counters.subscriptions + 1;

			refreshBottomWant();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lowers the subscription count by one and clears the want icon.
	 */
	@Subscribe
	public void questionUnsubscribed(QuestionsUnsubscribeResultEvent event) { 
		if (!event.isFail()) {
			mQuestion.mine.subscribed = false;

			QuestionCounters counters = mQuestion.counters;
			counters.subscriptions = counters.subscriptions - 1;

			refreshBottomWant();
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void popupCommentsEvent(PopupCommentsViewEvent event) {
		if (event.ns == Namespace.answer) {
			Answer answer = (Answer) event.model;
			popupAnswerCommentFragment(answer);
		}
	}

	/**
	 * Stops bus delivery to this activity while the comments popup is open; closeCommentFragment
	 * registers it again.
	 */
	public void popupAnswerCommentFragment(Answer answer) {
		App.getInstance().unregisterSubscriber(this);

		commentsPopupFragment = CommentsPopupFragment.newInstance(
				Namespace.answer, answer.id);
		commentPopper.popupFragment(commentsPopupFragment);
	}

	@Override
	public void closeCommentFragment() {
		App.getInstance().registerSubscriber(this);
		commentPopper.closeFragment(commentsPopupFragment);
	}

	@Override
	public void newCommentPosted(Namespace ns, int itemID, Comment comment) {
	}

	/**
	 * Opens the event's link in the browser popup; closeBrowserFragment and onKeyDown close the
	 * fragment stored here.
	 */
	@Subscribe
	public void popupBrowserFragment(PopupBrowserLinkFragmentViewEvent event) {
		browserPopupFragment = BrowserLinkPopupFragment.newInstance(event.url);
		browserPopper.popupFragment(browserPopupFragment);
	}

	/**
	 * Back closes the browser popup if one is shown, and otherwise finishes the activity. The
	 * method returns false for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && browserPopper.ifFragmentpop()) {
			browserPopper.closeFragment(browserPopupFragment);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !browserPopper.ifFragmentpop()) {
			finish();
		}
		return false;
	}

	@Subscribe
	public void closeBrowserFragment(CloseBrowserLinkFragmentViewEvent event) {
		browserPopper.closeFragment(browserPopupFragment);
	}

	/**
	 * Closes the sort list and reorders the loaded answers in place. subList is a view over models
	 * from index 1, so sorting it reorders models itself while the question stays at index 0.
	 * Sorted by thumbs, answers with 3 and 7 thumbs come out 7 then 3; otherwise the newer
	 * createdAt comes first.
	 */
	@Subscribe
	public void sortTypeChanged(AnswersSortTypeChangedViewEvent event) {
		isSortListExpanded = false;
		mSortType = event.sortType;

		adapter.changeSortType(mSortType);

		if (models.size() > 1) {
			// every entry after the question at index 0 is an answer
			final List<Answer> answers = (List) models.subList(1, models.size());
			Collections.sort(answers, new Comparator<Answer>() {
				@Override
				public int compare(Answer lhs, Answer rhs) {
					if (mSortType == AnswersSortType.ByThumbsCount) {
						return rhs.counters.thumbs - lhs.counters.thumbs;
					} else {
						return rhs.createdAt.compareTo(lhs.createdAt);
					}
				}
			});
			adapter.notifyDataSetChanged();
		}

		// The list has just been closed, so refresh and touches are turned back on.
		checkScrollStatus();
	}

	/**
	 * Opens or closes the list and places it at the tapped location, moved 10 down. The event's
	 * location array is changed in place.
	 */
	@Subscribe
	public void sortTypeListToggled(AnswersSortTypeListToggledViewEvent event) {
		isSortListExpanded = !isSortListExpanded;

		int[] location = event.location;
		location[1] = location[1] + 10;
		elemSortTypeListView.position(location).model(isSortListExpanded);
		elemSortTypeListView.reBindData();

		checkScrollStatus();
	}

	/**
	 * After the question is deleted, shows a toast and closes the screen.
	 */
	@Subscribe
	public void myQuestionDelete(QuestionsDeleteResultEvent event) {
		if (!event.isFail()) {
			ToastUtils.showNormalToast(this, R.string.delete_success);
			finish();
		}
	}

	/**
	 * While the sort list is open, pull-to-refresh is off and the disabler touch listener is
	 * attached to the list; when it closes, the listener is removed.
	 */
	private void checkScrollStatus() {
		if (isSortListExpanded) {
			swipeRefreshLayout.setEnabled(false);
			listRV.addOnItemTouchListener(disabler);
		} else {
			swipeRefreshLayout.setEnabled(true);
			listRV.removeOnItemTouchListener(disabler);
		}
	}
}
