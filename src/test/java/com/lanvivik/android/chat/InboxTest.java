package com.lanvivik.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.chat.MessageCenterActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox: new answers to the questions I want, and my notifications. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InboxTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
    }

    static RecyclerView page(Activity inbox, int position) {
        ((SmartTabLayout) inbox.findViewById(R.id.viewpagertab)).getTabAt(position).performClick();
        Host.runFor(200);
        ViewPager pager = (ViewPager) inbox.findViewById(R.id.pager);
        return (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView()
                .findViewById(R.id.list_rv);
    }

    static void click(RecyclerView list, int position, int viewId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void answersTabListsNewAnswersToTheQuestionsIWantAndOpensOne() throws Exception {
        store.wanters(103).add(1);
        Host.signIn(1);
        Activity inbox = Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        RecyclerView list = page(inbox, 0);
        // 201 and 202 answer my question 101, 204 the wanted 103; 203 is my own answer.
        assertTrue(Host.waitUntil(() -> Host.texts(inbox).contains("建议箱") && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(0) != null, 5000));
        click(list, 0, R.id.choice_answer_view);
        assertEquals(204, Host.waitFor(AnswerDetailActivity.class, 5000).getIntent().getIntExtra("ANSWER_ID", 0));
    }

    @Test
    public void notificationsTabListsWhatHappenedToMeAndOpensIt() {
        store.thumbers("answer", 201).add(3);
        store.followeesOf(3).add(2);
        Host.signIn(2);
        Activity inbox = Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        RecyclerView list = page(inbox, 1);
        // Newest first: 大伟 follows me, 小明 answered my question 102, 大伟 thumbed my answer 201.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(2) != null, 5000));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.has_data).getVisibility());
        click(list, 2, R.id.has_data);
        assertEquals(201, Host.waitFor(AnswerDetailActivity.class, 5000).getIntent().getIntExtra("ANSWER_ID", 0));
    }
}
