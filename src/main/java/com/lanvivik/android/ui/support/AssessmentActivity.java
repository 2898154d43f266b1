/*
 * Lets the user type feedback and submit it from the title bar. A non-empty entry is sent as a
 * Feedback through the Retrofit FeedbackService, with a ServiceCallback tied to
 * FeedbackNewResultEvent. The outcome is handled in feedBacResult, which the Otto bus reaches only
 * between onResume and onPause, while this activity is registered. Success shows a toast and
 * closes the screen; failure shows a toast and keeps the typed text for another try.
 */
package com.lanvivik.android.ui.support;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.feedbackservice.FeedbackNewResultEvent;
import com.lanvivik.android.models.bizz.Feedback;
import com.lanvivik.android.services.FeedbackService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.ToastUtils;
import com.squareup.otto.Subscribe;

import retrofit.Call;

public class AssessmentActivity extends ManagedActivity implements View.OnClickListener {

    private EditText editText;
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_activity);
        userManager = UserManager.getInstance();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause, so events reach this activity
        // only while it is in the foreground.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.assessment_input);
        final ImageView bacImg = (ImageView) findViewById(R.id.normal_tittle_left_img);
        bacImg.setVisibility(View.VISIBLE);
        bacImg.setOnClickListener(this);

        final TextView title = (TextView) findViewById(R.id.normal_tittle_center_tv);
        title.setText(R.string.profile_setting_connect_us);

        final TextView submit = (TextView) findViewById(R.id.normal_tittle_right_tv);
        submit.setVisibility(View.VISIBLE);
        submit.setText(R.string.assessment_submit);
        submit.setTextColor(getResources().getColor(R.color.BILevelColor));
        submit.setOnClickListener(this);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for an Enter key-down consumes it before the field handles it;
                // other keys and the Enter key-up pass through.
                return (KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.normal_tittle_left_img:
                finish();
                break;

            case R.id.normal_tittle_right_tv:
                checkUserInput();
                break;
        }
    }

    private void checkUserInput() {
        // An empty field sends nothing and shows no message.
        if (!JudgeUtils.isEmpty(editText)) {
            Feedback feedback = new Feedback();
            feedback.body = editText.getText().toString();
            FeedbackService service = ServiceGenerator.createService(FeedbackService.class);
            Call<Feedback> call = service.feedbackNew(feedback);
            // The call runs asynchronously; this screen reacts only in feedBacResult.
            call.enqueue(new ServiceCallback<Feedback>(FeedbackNewResultEvent.class));
        }
    }

    @Subscribe
    public void feedBacResult(FeedbackNewResultEvent event) {
        if (event.isFail()) {
            ToastUtils.showNormalToast(this, R.string.feed_back_fail);
        } else {
            ToastUtils.showNormalToast(this, R.string.feed_back_success);
            finish();
        }
    }
}
