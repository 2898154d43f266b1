/*
 * Login button view whose background, icon, label and label colour are all set by a single
 * setStyle call after inflation.
 */
package com.lanvivik.android.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;

public class CommonLoginButton extends LinearLayout {

    private ImageView icon;
    private TextView info;
    private LinearLayout backgroundLL;

    public CommonLoginButton(Context context) {
        super(context);
    }

    public CommonLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_button, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups find the children attached by the attribute constructor's inflate call.
        backgroundLL = (LinearLayout) findViewById(R.id.login_btn_bag);
        icon = (ImageView) findViewById(R.id.login_btn_img);
        info = (TextView) findViewById(R.id.login_btn_name);
    }

    /**
     * Each argument is a resource id, and the last is a colour resource resolved through
     * getResources. The label is re-centred on every call. setStyle must come after
     * onFinishInflate has filled the fields.
     */
    public void setStyle(int backgroundRes , int imageRes,int textRes ,int textcolorRes){
        backgroundLL.setBackgroundResource(backgroundRes);
        icon.setImageResource(imageRes);
        info.setText(textRes);
        info.setGravity(Gravity.CENTER);
        info.setTextColor(getResources().getColor(textcolorRes));
    }
}
