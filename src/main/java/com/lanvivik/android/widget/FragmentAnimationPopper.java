/*
 * Shows a fragment in a container with a slide-in from the bottom, and removes it after a
 * slide-out, tracking whether one is shown. popupFragment adds the fragment and animates the
 * container. closeFragment animates first and removes the fragment only when the animation ends.
 */
package com.lanvivik.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lanvivik.android.R;

public class FragmentAnimationPopper {

    /**
     * Set to true by popupFragment and to false as soon as closeFragment starts, before the
     * removal transaction runs.
     */
    private boolean popFragment;

    private FragmentActivity activity;

    private RelativeLayout container;

    public FragmentAnimationPopper(FragmentActivity activity, RelativeLayout container){
        this.activity = activity;
        this.container = container;
    }

    public void popupFragment(Fragment fragment){
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added under the container's own id, so the container must have an id.
        // The commit is scheduled, and the slide-in starts on the container at once.
        ft.add(container.getId(),fragment).commit();

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.comments_fragment_slide_in_bottom);
        container.startAnimation(animation);
        popFragment = true;
    }

    public void closeFragment(final Fragment fragment){
        // A null fragment is ignored, and the flag is left unchanged.
        if (fragment != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.comments_fragment_slide_out_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the end of the slide-out so the fragment stays visible
                    // while it animates away.
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment).commit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(animation);
            popFragment = false;
        }
    }

    public boolean ifFragmentpop(){
        return popFragment;
    }
}
