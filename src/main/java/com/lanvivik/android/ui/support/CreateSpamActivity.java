/*
 * Lets the user report an item by picking one of seven reasons and optionally adding text.
 * onCreate reads the item id and a type code from intent extras into reportId and namespace, then
 * wires the title buttons and the reason buttons. Checking any reason unchecks the others through
 * refreshCheckList. Pressing finish runs checkUserSelect, which fills the shared Spam, and only
 * then does sendReport hand it to SpamManager. The outcome arrives in resportResult as a
 * SpamsNewResultEvent, which the Otto bus delivers only while the activity is between onResume and
 * onPause.
 */
package com.lanvivik.android.ui.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SpamManager;
import com.lanvivik.android.events.spamservice.SpamsNewResultEvent;
import com.lanvivik.android.models.bizz.Spam;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.models.settings.SpamReason;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.ToastUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CreateSpamActivity extends ManagedActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SpamManager spamManager;
    /**
     * Created once in setDatas and reused for every finish press, so a reason or body set by an
     * earlier press stays until it is overwritten.
     */
    private Spam spam;
    /**
     * The seven reason buttons in a fixed order; checkUserSelect takes the first checked one in
     * this order.
     */
    private List<RadioButton> checkBoxesList;
    private EditText reason;

    /**
     * Extra keys: SPAM_ID carries the reported item's id, SPAM_TAG its type code 1 to 4.
     */
    public static final String SPAM_ID = "spam_id";
    public static final String SPAM_TAG = "spam_tag";
    private Namespace namespace;
    private int reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        setDatas(intent);
        setContentView(R.layout.create_spam_activity);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void setDatas(Intent intent) {
        spam = new Spam();
        // Missing extras come back as -1, which the check below treats as unusable.
        reportId = intent.getIntExtra(SPAM_ID, -1);
        int type = intent.getIntExtra(SPAM_TAG, -1);

        // Type 1 is an article, 2 a question, 3 an answer, 4 a user; any other code leaves
        // namespace null.
        switch (type) {
            case 1:
                namespace = Namespace.article;
                break;
            case 2:
                namespace = Namespace.question;
                break;
            case 3:
                namespace = Namespace.answer;
                break;
            case 4:
                namespace = Namespace.user;
                break;
        }

        // Finishing happens only when either extra is absent; a present but unmapped type code,
        // such as 5, keeps the screen open with namespace null.
        if ((-1 == type) || (-1 == reportId)) {
            finish();
        }
    }

    private void initViews() {
        TextView bacTv = (TextView) findViewById(R.id.normal_tittle_left_tv);
        bacTv.setVisibility(View.VISIBLE);
        bacTv.setText(R.string.cancel);

        TextView finishTv = (TextView) findViewById(R.id.normal_tittle_right_tv);
        finishTv.setVisibility(View.VISIBLE);
        finishTv.setText(R.string.report_finish);

        checkBoxesList = new ArrayList<>();

        RadioButton pornographic = (RadioButton) findViewById(R.id.reason_pornographic);
        RadioButton copyrightInfringement = (RadioButton) findViewById(R.id.reason_copyright_infringement);
        RadioButton garbage = (RadioButton) findViewById(R.id.reason_garbage);
        RadioButton violence = (RadioButton) findViewById(R.id.reason_violence);
        RadioButton politics = (RadioButton) findViewById(R.id.reason_politics);
        RadioButton fraud = (RadioButton) findViewById(R.id.reason_fraud);
        RadioButton other = (RadioButton) findViewById(R.id.reason_other);
        reason = (EditText) findViewById(R.id.reason_et);

        checkBoxesList.add(pornographic);
        checkBoxesList.add(copyrightInfringement);
        checkBoxesList.add(garbage);
        checkBoxesList.add(violence);
        checkBoxesList.add(politics);
        checkBoxesList.add(fraud);
        checkBoxesList.add(other);

        bacTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        pornographic.setOnCheckedChangeListener(this);
        copyrightInfringement.setOnCheckedChangeListener(this);
        garbage.setOnCheckedChangeListener(this);
        violence.setOnCheckedChangeListener(this);
        politics.setOnCheckedChangeListener(this);
        fraud.setOnCheckedChangeListener(this);
        other.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_left_tv:
                finish();
                break;

            case R.id.normal_tittle_right_tv:
                // With no reason checked, nothing is sent and a toast asks for one.
                if (checkUserSelect()) {
                    sendReport();
                } else {
                    ToastUtils.showNormalToast(this, R.string.report_need_reason);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so the setChecked(false) calls made inside refreshCheckList
        // re-enter here and stop at once; setChecked(true) on the button already checked fires no
        // change event.
        if (isChecked) {
            refreshCheckList(buttonView.getId());
        }
    }

    /**
     * Keeps exactly one button checked: the one with the given id is checked and every other is
     * unchecked, whatever their layout grouping.
     */
    private void refreshCheckList(int id) {
        for (RadioButton checkBox : checkBoxesList) {
            if (checkBox.getId() != id) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

    private boolean checkUserSelect() {
        boolean res = false;
        // Only the first checked button counts: it sets spamReason, the loop breaks and the method
        // returns true. With none checked it returns false and spam is untouched.
        for (RadioButton checkBox : checkBoxesList) {
            if (checkBox.isChecked()) {
                switch (checkBox.getId()) {
                    case R.id.reason_pornographic:
                        spam.spamReason = SpamReason.porn;
                        break;
                    case R.id.reason_copyright_infringement:
                        spam.spamReason = SpamReason.piracy;
                        break;
                    case R.id.reason_garbage:
                        spam.spamReason = SpamReason.junk;
                        break;
                    case R.id.reason_violence:
                        spam.spamReason = SpamReason.violence;
                        break;
                    case R.id.reason_politics:
                        spam.spamReason = SpamReason.politics;
                        break;
                    case R.id.reason_fraud:
                        spam.spamReason = SpamReason.phishing;
                        break;
                    case R.id.reason_other:
                        spam.spamReason = SpamReason.other;
                        break;
                }

                // An empty text box leaves body as it was: null on the first press, or the text of
                // an earlier press.
                if ((null != reason.getText()) && (!"".equals(reason.getText().toString()))) {
                    spam.body = reason.getText().toString();
                }
                res = true;
                break;
            }
        }

        return res;
    }

    private void sendReport() {
        // sendSpam returns nothing; this screen learns the outcome only in resportResult.
        spamManager = SpamManager.getInstance();
        spamManager.sendSpam(namespace, reportId, spam);
    }

    @Subscribe
    public void resportResult(SpamsNewResultEvent event) {
        // A failed report shows a server-error toast and keeps the screen open for another try;
        // success shows a toast and closes it.
        if (event.isFail()) {
            ToastUtils.showNormalToast(this, R.string.server_error);
        } else {
            ToastUtils.showNormalToast(this, R.string.report_success);
            finish();
        }
    }
}
