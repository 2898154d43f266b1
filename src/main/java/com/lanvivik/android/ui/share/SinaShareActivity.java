/*
 * Shares the pending ShareInfo from ShareManager to the Weibo client. onCreate checks that the
 * client supports the share API, shows a wait dialog and starts SinaAsyncTask. On its background
 * thread the task loads an image, either a remote one cropped to a square or a bundled asset, and
 * then asks the Weibo short-URL API for a short form of the share link. onPostExecute closes the
 * dialog and either gives up or sends a text-plus-image message. The client's answer comes back
 * through handleWeiboResponse, from onCreate or onNewIntent, to onResponse, which shows a toast
 * and finishes.
 */
package com.lanvivik.android.ui.share;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.share.ShareManager;
import com.lanvivik.android.models.bizz.ShareInfo;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareActivity extends ManagedActivity implements IWeiboHandler.Response {
    private ShareManager manager;
    private ShareInfo shareItem;
    /**
     * Asset-relative path of the image shared when ShareInfo has no image URL.
     */
    private String defaultPath = "bitmap/share_logo.jpg";
    /**
     * Holds the wait dialog. It is created only when the client supports the API, and
     * onPostExecute closes it on both of its paths.
     */
    private LoginUtils utils;

    //微博分享需要的工具类
    private IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ShareManager.getInstance();
        shareItem = manager.getShareInfo();

        // Without share info there is nothing to send, so the activity returns before the Weibo
        // API is touched.
        if (null == shareItem) {
            ToastUtils.showNormalToast(this, R.string.share_fail);
            finish();
            return;
        }

        mWeiboShareAPI = App.getInstance().getmWeiboShareAPI();
        // The launching intent is handed to the SDK with this activity as the handler, the same
        // call onNewIntent makes for later intents.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            utils = new LoginUtils();
            utils.showWaitProgress(this);
            // Network and decoding work runs off the main thread; the dialog shown just before is
            // closed in onPostExecute.
            SinaAsyncTask task = new SinaAsyncTask();
            task.execute();
        } else {
            ToastUtils.showNormalToast(this, R.string.sina_share_fail_version_low);
            finish();
        }
    }

    private TextObject getTextObj(String text, String url) {
        TextObject textObject = new TextObject();
        // Text and link are joined with no separator: intro "Read this" and short link "abc" give
        // "Read thisabc".
        textObject.text = text + url;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 each show a toast with the matching outcome text and finish; any other
        // code shows nothing and leaves the activity open.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 1:
                Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 2:
                Toast.makeText(this,
                        "失败" + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    /**
     * Carries both background results to the main thread; either field may be null when its step
     * failed.
     */
    private class SinaResult {
        public String shortLink;
        public Bitmap bitmapInfo;
    }

    private class SinaAsyncTask extends AsyncTask<Void, Void, SinaResult> {

        @Override
        protected SinaResult doInBackground(Void... params) {
            SinaResult result = new SinaResult();
            if (shareItem.getImageUrl() != null) {
                result.bitmapInfo = getBitmap();
            } else {
                result.bitmapInfo = getBitmapFromAsset();
            }
            // The short link is fetched after the image, one after the other on the same
            // background thread.
            result.shortLink = getShortLink();
            return result;
        }

        @Override
        protected void onPostExecute(SinaResult result) {
            super.onPostExecute(result);
            // Gives up when there is no short link, or when a remote image was expected but did
            // not load; a null asset image does not stop the send.
            if (result.shortLink == null || ((result.bitmapInfo == null && shareItem.getImageUrl() != null))) {
                ToastUtils.showNormalToast(SinaShareActivity.this, R.string.share_fail);
                utils.exitWaitProgress();
                finish();
                return;
            }

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj(shareItem.getIntroSina(), result.shortLink);
            weiboMessage.imageObject = getImageObj(result.bitmapInfo);

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds, as a string, serves as the transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            utils.exitWaitProgress();
            mWeiboShareAPI.sendRequest(SinaShareActivity.this, request);
        }
    }

    private String getShortLink() {
        // The base address can be overridden with the weibo.api.url system property; otherwise the
        // built-in default is used.
        String url = System.getProperty("weibo.api.url", "https://api.weibo.com/2/") + "short_url/shorten.json?url_long=" + shareItem.getLink() + "&source=WEIBO_APP_KEY";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response;
        String res = null;
        // A non-2xx reply, an I/O error or JSON without a first urls entry leaves res null, which
        // onPostExecute treats as failure.
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                res = new JSONObject(body.string()).getJSONArray("urls").getJSONObject(0).getString("url_short");
            }
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    private Bitmap getBitmap() {
        Bitmap res = null;
        try {
            // Any exception while opening, decoding or cropping is swallowed and leaves res null.
            Bitmap bitmap = BitmapFactory.decodeStream(new URL(shareItem.getImageUrl()).openStream());

            if (PictureUtil.isSquareImage(bitmap)) {
                res = bitmap;
            } else {
                // A non-square image is scaled and center-cropped by extractThumbnail to a square
                // whose side PictureUtil computes.
                int dimension = PictureUtil.getSquareCropDimensionForBitmap(bitmap);
                res = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
            }
        } catch (Exception e) {
        }

        return res;
    }

    private Bitmap getBitmapFromAsset() {
        AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            // If the asset cannot be opened, the stack trace is printed and null is returned.
            istr = assetManager.open(defaultPath);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
