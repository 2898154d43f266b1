/*
 * Lets the user type a link, checks its format with RegexUtils and returns it to the caller with
 * result code LINK_RESCODE. A boolean extra from the caller under LINK_INFO decides whether the
 * server checks the link first. If so, QuestionManager.checkLink runs and
 * AnswersPostLinkResultEvent brings the answer, which on success also returns the server's link id
 * under LINK_ID. Events reach this object only between onResume and onPause.
 */
package com.lanvivik.android.ui.plus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.events.questionservice.AnswersPostLinkResultEvent;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.RegexUtils;
import com.squareup.otto.Subscribe;

public class LinkActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Passed to setResult in place of RESULT_OK, so callers must compare the result code with this
     * value.
     */
    public static final int LINK_RESCODE = 90;
    /**
     * The same key carries the incoming boolean and the outgoing link string.
     */
    public static final String  LINK_INFO = "linkInfo";
    public static final String LINK_ID = "link_id";

    private TextView leftHeader;
    private TextView rightHeader;
    private EditText inputInfo;
    private String link;
    private LoginUtils utils;
    private QuestionManager manager;
    //是否需要服务器check 链接是否可用

    private boolean needCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, meaning the link is returned without a server check.
        needCheck = getIntent().getBooleanExtra(LINK_INFO,false);
        manager = QuestionManager.getInstance();
        setContentView(R.layout.link_activity);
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

    private void initViews() {
        leftHeader = (TextView) findViewById(R.id.normal_tittle_left_tv);
        rightHeader = (TextView) findViewById(R.id.normal_tittle_right_tv);
        leftHeader.setVisibility(View.VISIBLE);
        rightHeader.setVisibility(View.VISIBLE);
        inputInfo = (EditText) findViewById(R.id.link_info);
        // The link icon is hidden while the field has focus and comes back on focus loss only if
        // the field is still empty.
        inputInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (JudgeUtils.isEmpty(inputInfo)) {
                        inputInfo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.compose_toolbar_link, 0, 0, 0);
                    }
                }
            }
        });
        leftHeader.setText("取消");
        rightHeader.setText("确定");
        leftHeader.setOnClickListener(this);
        rightHeader.setOnClickListener(this);
        leftHeader.setVisibility(View.VISIBLE);
        rightHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_left_tv:
                finish();
                break;
            case R.id.normal_tittle_right_tv:
                // CheckLink shows its own toast when the field is empty or the format is wrong.
                if (CheckLink()){
                    if (needCheck){
                        utils = new LoginUtils();
                        utils.showWaitProgress(this);
                        Link links = new Link();
                        links.url = link;
                        manager.checkLink(links);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(LINK_INFO, link);
                        setResult(LINK_RESCODE, intent);
                        finish();
                    }
                } else {
                    showToast(R.string.link_format_error);
                }
                break;
        }
    }

    /**
     * Returns true only for non-empty input that passes RegexUtils.checkLink, and only then stores
     * it in link, so link holds the last accepted value.
     */
    private boolean CheckLink() {
        boolean res = false;
        if (JudgeUtils.isEmpty(inputInfo)) {
            showToast(R.string.link_empty);
        }else {
            res = RegexUtils.checkLink(inputInfo.getText().toString());
            if (!res){
                showToast(R.string.link_format_error);
            }else {
                link = inputInfo.getText().toString();
            }
        }
        return res;
    }

    @Subscribe
    public void linkCheckResult(AnswersPostLinkResultEvent event){
        // The progress is shown only on the server-check path, which is the path that leads to
        // this event.
        utils.exitWaitProgress();
        if (event.isFail()){
            Integer code = event.getEr().statusCode;
            // A 400 status means the link is not supported; any other failure, including a null
            // code, since Integer.valueOf(400).equals(null) is false, shows a server error.
            if (Integer.valueOf(400).equals(code)){
                showToast(R.string.link_not_support);
            }else {
                showToast(R.string.server_error);
            }
        }else {
            Link resultlink = event.getResult();
            Intent intent = new Intent();
            // Returns the typed link together with the id the server assigned to it.
            intent.putExtra(LINK_INFO, link);
            intent.putExtra(LINK_ID,resultlink.id);
            setResult(LINK_RESCODE, intent);
            finish();
        }
    }
}
