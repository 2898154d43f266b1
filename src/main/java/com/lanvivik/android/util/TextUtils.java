/*
 * A lazily created singleton that gives a TextView a random diagonal two-colour gradient
 * background from five fixed colour pairs. count and lastCount persist between calls, so the pick
 * can avoid repeating the previous one.
 */
package com.lanvivik.android.util;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import java.util.Random;

public class TextUtils {

    private static TextUtils instance = null;

    private int[] color0 = {-232485386, -224903760};
    private int[] color1 = {-218123776, -218160863};
    private int[] color2 = {-231876147, -221454800};
    private int[] color3 = {-218155520, -220724272};
    private int[] color4 = {-234834689, -234824270};

    private int count;

    private int lastCount = -1;

    private Random random = new Random();

    private TextUtils() {}

    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized TextUtils getInstance() {
        if(instance == null) {
            instance = new TextUtils();
        }
        return instance;
    }

    public void setTextGradient(TextView textView) {
        // A repeat of the last pick draws again through recursion. The inner call updates count,
        // so the switch below uses the new value, and two consecutive calls never end on the same
        // pair.
        count = random.nextInt(5);
        if (count != lastCount) {
            lastCount = count;
        } else {
            setTextGradient(textView);
        }

        GradientDrawable gd;
        // nextInt(5) yields only 0 to 4, and each value maps to its own pair here.
        switch (count){
            case 0:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color0);
                break;
            case 1:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color1);
                break;
            case 2:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color2);
                break;
            case 3:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color3);
                break;
            case 4:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color4);
                break;
            default:
                gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color0);
                break;
        }

        // A zero radius keeps the corners square.
        gd.setCornerRadius(0f);
        textView.setBackgroundDrawable(gd);
    }
}
