/*
 * Runs a custom camera screen: after the CAMERA permission is granted (or requested, with the
 * screen closing on denial), openCamera puts a fresh CameraView into the preview layout. That
 * view's surface callbacks open the camera, attach and start the preview, and release the camera
 * when the surface goes away. Each shutter press writes the picture bytes to a new media file,
 * rebuilds the preview, shows a thumbnail and appends the path to listPath, up to 15 shots. The
 * done button hands listPath to CreateArticleActivity under "imageList" and closes this screen.
 */
package com.lanvivik.android.ui.plus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoActivity extends ManagedActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 44;

    private LinearLayout linearLayoutCamera;
    private ImageView selectImg;
    private Button cameraPhoto;
    private LinearLayout cameraOk;
    private TextView imgCount;
    private Button cameraExit;
    /**
     * Shared by the surface callbacks and the shutter button; non-null only between a successful
     * surfaceCreated and the next surfaceDestroyed.
     */
    private Camera camera;
    private String cameraPath;
    private CameraView cv = null;
    /**
     * Absolute paths of the added images, in the order they were added.
     */
    private ArrayList<String> listPath = new ArrayList<String>();
    /**
     * Raised once per added image; the shutter refuses to capture once it reaches 15.
     */
    private int photoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity);

        linearLayoutCamera = (LinearLayout) findViewById(R.id.preciew);
        selectImg = (ImageView) findViewById(R.id.camera_show);

        cameraPhoto = (Button) findViewById(R.id.camera_photo);
        cameraOk = (LinearLayout) findViewById(R.id.camera_ok);
        imgCount = (TextView) findViewById(R.id.camera_img_count);
        imgCount.setVisibility(View.INVISIBLE);
        cameraExit = (Button) findViewById(R.id.camera_exit);
        cameraOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imageList", listPath);
                startNewActivity(CreateArticleActivity.class, bundle);
                finish();
            }
        });

        cameraExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after the 15th image, a press shows a toast and takes no picture.
                if (photoCount == 15) {
                    ToastUtils.showNormalToast(PhotoActivity.this, "图片最多不能超过15张");
                } else if (camera != null) {
                    // The camera is open only while the preview's surface is shown.
                    camera.takePicture(null, null, picture);
                }
            }
        });

        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
        }else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_CAMERA:{
                // An empty result array, as when the request is interrupted, counts as a denial
                // and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else {
                    finish();
                }
                return;
            }
        }
    }

    private Camera.PictureCallback picture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File picture = FileUtils.getOutputMediaFile();
            FileOutputStream fos;
            try {
                cameraPath = picture.getAbsolutePath();
                fos = new FileOutputStream(cameraPath);
                fos.write(data);
                fos.close();
                openCamera();
                showAndAddImage(cameraPath);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
    };

    private void showAndAddImage(String path) {
        // The count goes up before decoding, and the path is added even if the thumbnail fails, so
        // photoCount and listPath stay in step.
        photoCount++;
        try {
            selectImg.setImageBitmap(getImageBitmap(path));
            if (imgCount.getVisibility() == View.INVISIBLE && photoCount > 0) {
                imgCount.setVisibility(View.VISIBLE);
            }
            imgCount.setText("" + photoCount);

        } catch (IOException e) {
            e.printStackTrace();
        }
        listPath.add(path);
    }

    /**
     * The rotation is chosen from the EXIF orientation tag, with ORIENTATION_NORMAL assumed when
     * the tag is missing. A bounds-only decode then lets PictureUtil.computeSampleSize pick a
     * sample size for about 100 by 100. The sampled image is cut from its top-left corner to 100
     * by 100 and rotated with filtering.
     */
    private Bitmap getImageBitmap(String path) throws IOException {
        Bitmap bmp = null;
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(180);
                break;
            default:
                matrix.postRotate(90);
        }
        //必须先通过这一步才能通过图片路径获取到bitmap
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = PictureUtil.computeSampleSize(opts, 100, 100);
        opts.inJustDecodeBounds = false;

        try {
            Bitmap sampled = BitmapFactory.decodeFile(path, opts);
            bmp = Bitmap.createBitmap(sampled, 0, 0, 100, 100, matrix, true);
        } catch (OutOfMemoryError e) {
            finish();
        }
        return bmp;
    }

    private void openCamera() {
        // Removing the old CameraView lets its surface's surfaceDestroyed release the camera
        // before the new view's surfaceCreated opens it again.
        this.linearLayoutCamera.removeAllViews();
        cv = new CameraView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutCamera.addView(cv, params);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image (request code 1) is resolved to a file path and added like a captured
        // one.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
            showAndAddImage(PictureUtil.UriToImagePath(data.getData(),this));
        }
    }

    class CameraView extends SurfaceView {
        private SurfaceHolder holder = null;

        public CameraView(Context context) {
            super(context);
            holder = this.getHolder();
            // Push buffers are what the camera preview needs on older Android versions; newer
            // versions ignore this setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Reapplies the camera's current parameters and starts the preview; if opening
                    // failed in surfaceCreated, a long toast is shown instead.
                    if (camera != null) {
                        Parameters parameters = camera.getParameters();
                        camera.setParameters(parameters);
                        camera.startPreview();
                    } else {
                        PhotoActivity.this.showLongToast(R.string.camera_open_fail);
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Opens the default camera and turns its preview 90 degrees for portrait
                        // display. On any failure, the camera is released if it was opened and the
                        // screen closes.
                        camera = Camera.open();
                        camera.setDisplayOrientation(90);
                        camera.setPreviewDisplay(holder);
                    } catch (Exception e) {
                        if (camera != null) {
                            surfaceDestroyed(holder);
                        }
                        finish();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The null check lets this run twice without harm, for example from
                    // surfaceCreated's catch and then from the real surface teardown.
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                }
            });
        }
    }

    private void startNewActivity(Class toActivity, Bundle bundle) {
        Intent intent = new Intent(this, toActivity);
        // Extras are attached only when a bundle is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
