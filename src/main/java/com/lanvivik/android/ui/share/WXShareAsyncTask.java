package com.lanvivik.android.ui.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.ShareInfo;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Prepares a thumbnail and sends a WeChat webpage share. The wait dialog opens in the constructor
 * and closes just before a request is sent, or when the remote image fails.
 */
public class WXShareAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The side length in pixels of the square thumbnail attached to the message.
     */
    private int THUMB_SIZE = 150;
    private ShareInfo shareItem;
    private IWXAPI iwxapi;
    LoginUtils utils;
    private Context context;
    private String defaultPath = "bitmap/share_logo.jpg";

    public WXShareAsyncTask(Context context, ShareInfo shareItem, IWXAPI iwxapi) {
        this.context = context;
        this.shareItem = shareItem;
        this.iwxapi = iwxapi;
        utils = new LoginUtils();
        utils.showWaitProgress(context);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap res = null;
        if (shareItem.getImageUrl() != null) {
            String url = shareItem.getImageUrl();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());

                if (PictureUtil.isSquareImage(bitmap)) {
                    res = bitmap;
                } else {
                    int dimension = PictureUtil.getSquareCropDimensionForBitmap(bitmap);
                    res = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
                }
            } catch (Exception e) {
            }
        } else {
            res = getBitmapFromAsset();
        }

        return res;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // When a remote image was expected but could not be loaded, nothing is sent: the wait
        // dialog closes and the share is told as failed.
        if (!(bitmap == null && shareItem.getImageUrl() != null)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareItem.getLink();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = shareItem.getTittleFriends();
            msg.description = shareItem.getIntro();
            if (shareItem.getImageUrl() != null) {
                // The square bitmap is scaled to 150x150 and the source is recycled at once, so it
                // must not be used after this line. A source already 150x150 is the thumbnail
                // itself and stays.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != bitmap) bitmap.recycle();
                msg.thumbData = PictureUtil.bitmapToByte(thumbBmp, true);
            } else {
                // A logo bitmap that failed to load arrives here as null.
                msg.thumbData = PictureUtil.logoBitmapToByte(bitmap, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";

            // Tag 1 shares to a chat and tag 2 shares to the timeline with its own title. Any
            // other value leaves the request without message or scene.
            if (1 == shareItem.getWXTag()) {
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (2 == shareItem.getWXTag()) {
                msg.title = shareItem.getTittleCircle();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            utils.exitWaitProgress();
            iwxapi.sendReq(req);
        } else {
            utils.exitWaitProgress();
            ToastUtils.showNormalToast(context, R.string.share_fail);
        }
    }

    private Bitmap getBitmapFromAsset() {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(defaultPath);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
