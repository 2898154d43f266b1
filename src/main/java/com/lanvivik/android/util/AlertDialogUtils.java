/*
 * Helpers that build and immediately show two kinds of dialog: a titled confirm dialog with
 * caller-supplied buttons, and a bottom list sheet that can close the calling activity. Neither
 * method keeps a reference to the dialog it shows.
 */
package com.lanvivik.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.plus.CancelEdittingAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class AlertDialogUtils {

    /**
     * @param context                取消dialog的调用activity
     * @param tittleId               dialog标题文字资源
     * @param positiveButtonName     dialog确定键文字资源
     * @param negativeButtonName     dialog取消键文字资源
     * @param positiveButtonListener dialog确定键监听器
     * @param negativeButtonListener dialog取消键监听器
     */
    public static void setNormalDoalog(Context context, int tittleId, int positiveButtonName, int negativeButtonName,
                                       DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        // Created and shown in one chain. The listeners passed in decide what each button does,
        // and a null listener leaves that button only dismissing the dialog.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(tittleId)
                .setPositiveButton(positiveButtonName, positiveButtonListener)
                .setNegativeButton(negativeButtonName, negativeButtonListener).create().show();
    }

    /**
     * Shows the rows supplied by CancelEdittingAdapter as a bottom-anchored DialogPlus sheet that
     * the user can cancel.
     */
    public static void showExistEditDialog(final Activity context) {
        CancelEdittingAdapter cancelEdittingAdapter = new CancelEdittingAdapter(context);
        DialogPlus dialogPlus = DialogPlus.newDialog(context)
                // 设置数据
                .setAdapter(cancelEdittingAdapter)
                // 滑动手势取消
                .setCancelable(true)
                // 设置边距
                .setBackgroundColorResId(R.color.White)
                .setGravity(Gravity.BOTTOM)
                .setMargin(10, 0, 10, 20)
                // 添加点击事件监听器
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Every row click closes the sheet first. Only the first row, at position
                        // 0, also finishes the activity; any other row just dismisses.
                        dialog.dismiss();
                        if (position == 0) {
                            context.finish();
                        }
                    }
                }).create();
        dialogPlus.show();
    }
}
