/*
 * Builds layout params for views in code, converting sizes given in density-independent units to
 * pixels, using either the density from ScreenManager or a density passed in.
 * setTextViewBasicParams takes its own sentinel values for wrap and match sizes and a layout type
 * to pick the params class; the other setters always produce LinearLayout params, so the target
 * view must sit in a LinearLayout.
 */
package com.lanvivik.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.data.account.ScreenManager;

/**
 * 描述：视图树工具类
 *
 * @ClassName: ViewUtils
 */
public class ViewUtils {
    /**
     * These values are not the platform's own constants; a platform constant passed to
     * setTextViewBasicParams would be scaled by density like an ordinary size.
     */
    public static final int WRAP_CONTENT = -100;
    public static final int MATH_PARENT = -200;

    /**
     * Selects the params class in setTextViewBasicParams, which must match the TextView's parent
     * layout.
     */
    public static final int RELATIVE_LAYOUT = 1;
    public static final int LINEAR_LAYOUT = 2;

    /**
     * 设置文本框的基本参数 ,包括布局的类型(相对布局,或者线性布局),布局的高宽, 左边距,以及右边距
     * @param tv 抽象文本框
     * @param layoutType 布局的类型
     * @param width 布局的宽度
     * @param height 布局的高度
     * @param marginLeft 左边距
     * @param marginRight  右边距
     */
    public static void setTextViewBasicParams(TextView tv, int layoutType, int width, int height, int marginLeft, int marginRight) {
        float density = ScreenManager.getInstance().getDensity();
        if (width == WRAP_CONTENT) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width == MATH_PARENT){
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Ordinary sizes are scaled and truncated: 100 at density 2.0 gives 200 pixels, and 15
            // at 1.5 gives 22.
            width = (int) (width * density);
        }

        if (height == WRAP_CONTENT) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (height == MATH_PARENT) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            height = (int) (height * density);
        }

        // Any other layoutType matches no case, so the TextView keeps its current params.
        switch (layoutType) {
            case RELATIVE_LAYOUT:
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width
                        , height);
                relativeParams.leftMargin =(int) (marginLeft * density);
                relativeParams.rightMargin = (int) (marginRight * density);
                tv.setLayoutParams(relativeParams);
                break;

            case LINEAR_LAYOUT:
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width
                        , height);
                linearParams.leftMargin = (int) (marginLeft * density);
                linearParams.rightMargin = (int) (marginRight * density);
                tv.setLayoutParams(linearParams);
                break;
        }
    }

    //设置相对布局的参数
    public static void setRelativeLayoutParams(RelativeLayout rl, int screenWidth, float density, int widthScale, int heightScale, int marginLeft, int marginRight) {
        int width, height;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is screenWidth × widthScale × density ÷ heightScale, computed in float: 360 × 9 ×
        // 2 ÷ 16 gives 405. A heightScale of 0 divides by zero in float, giving infinity, which
        // the int cast turns into Integer.MAX_VALUE.
        height = (int) (screenWidth * widthScale * density / heightScale);
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = (int)(marginLeft * density);
        params.rightMargin = (int)(marginRight * density);
        rl.setLayoutParams(params);
    }

    //对布局参数的设置
    public static void setLinearLayoutParams(LinearLayout ll, int height, float density, int marginLeft,
                                         int marginRight, int fixScale) {
        int width, calHeight;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is used as given in pixels, not scaled by density, while both margins are scaled.
        calHeight = height;
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(width, calHeight);
        params.leftMargin = (int)(marginLeft * density);
        params.rightMargin = (int)(marginRight * density);
        ll.setLayoutParams(params);
    }

    /**
     * layout params reset for scalable view, such as ImageView. used in Linear Layout.
     * @param marginLR left and right margin
     * @param marginT top margin
     * @param marginB bottom margin
     */
    public static void setLayoutParamsInLinearLayout(View view, int width, int height, int marginLR, int marginT, int marginB) {
        // Every size and margin here is used as given in pixels, with no density scaling.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = marginLR;
        params.rightMargin = marginLR;
        params.topMargin = marginT;
        params.bottomMargin = marginB;
        view.setLayoutParams(params);
    }

    public static void changeVisibilityRecursively(ViewGroup viewGroup, int visibility) {
    }
}
