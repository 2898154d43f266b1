/*
 * Shows the coin balance screen: a title bar plus a container that holds a BigCoinFragment, which
 * fills the list. The back image finishes the activity, and the right-hand rule text opens
 * WebViewActivity. initViews looks up title bar views in the layout, so it must run after
 * setContentView.
 */
package com.lanvivik.android.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.support.WebViewActivity;

public class BigCoinActivity extends ManagedActivity implements View.OnClickListener {

    private BigCoinFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_coin_activity);
        initViews();
        initFragment();
    }

    private void initViews() {
        ImageView bac = (ImageView) findViewById(R.id.normal_tittle_left_img);
        bac.setVisibility(View.VISIBLE);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_center_tv);
        TextView rule = (TextView) findViewById(R.id.normal_tittle_right_tv);
        rule.setVisibility(View.VISIBLE);

        tittle.setText(R.string.big_coin_tittle);
        rule.setText(R.string.big_coin_rule);
        // The rule text is recolored because the title bar layout is shared, and only this screen
        // shows that right-hand text.
        rule.setTextColor(getResources().getColor(R.color.NavigationTextColor));

        bac.setOnClickListener(this);
        rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_left_img:
                finish();
                break;
            case R.id.normal_tittle_right_tv:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The web screen receives "big_coin" under the key web_tag.
                intent.putExtra("web_tag", "big_coin");
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds the fragment on create only when the container holds none, such as one already
     * restored.
     */
    private void initFragment() {
        // A new instance is always built, but it is added only when the container is empty. After
        // a restore, the field refers to this unused instance rather than the one on screen.
        fragment = BigCoinFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentById(R.id.big_coin_fragment) == null) {
            transaction.add(R.id.big_coin_fragment, fragment).commit();
        }
    }
}
