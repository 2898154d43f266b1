/*
 * Robolectric tests for getting pictures into a new article: from the camera screen, using a
 * Camera shadow whose shots are JPEG files, and from the gallery picker, fed by MediaStore rows
 * inserted in the test. Both flows start from the create tab that createTab opens and end by
 * reading IMAGE_PATH_LIST from the CreateArticleActivity they start. surfaceOf creates the preview
 * surface and reports its size, and the shutter test shows that no picture is taken without that
 * step.
 */
package com.lanvivik.android.create;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.plus.CreateArticleActivity;
import com.lanvivik.android.ui.plus.PhotoActivity;
import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.plus.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.Host;

import static com.lanvivik.android.create.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotosTest.PhoneCamera.class)
public class PhotosTest {

    /** Robolectric's camera, but its shots are real JPEG pictures, as a phone's are. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(jpeg(300, 300).toPath()), null);
            } catch (Exception e) {
                // The overridden method declares no checked exceptions, so a read error is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
    }

    /** The phone makes the preview's surface, as it does when the camera view is shown. */
    private static SurfaceHolder surfaceOf(PhotoActivity camera) {
        // The SurfaceView is the first child of the preciew container.
        SurfaceView view = (SurfaceView) ((android.view.ViewGroup) camera.findViewById(R.id.preciew)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
        // Calls surfaceCreated on every registered callback, then reports a 720x960 surface, as a
        // phone does when the preview is shown.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 720, 960);
        return holder;
    }

    @Test
    public void takeFifteenPhotosForAnArticle() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PlusActivity plus = createTab();
        tap(plus, R.id.create_article_ll);
        // Row 0 of the create-article choice leads to the camera screen.
        tapRow(plus, 0);
        PhotoActivity camera = Host.waitFor(PhotoActivity.class, 3000);
        assertNotNull(camera);
        // Sixteen shots, one over the limit of fifteen. Each pass creates the surface, taps the
        // shutter and then destroys the surface, so every shot sees a fresh preview.
        for (int i = 0; i < 16; i++) {
            SurfaceHolder shown = surfaceOf(camera);
            tap(camera, R.id.camera_photo);
            for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) shown).getCallbacks()) c.surfaceDestroyed(shown);
        }
        assertEquals("图片最多不能超过15张", toast());
        // The counter stops at 15, and the sixteenth shot only gives the limit toast.
        assertEquals("15", ((android.widget.TextView) camera.findViewById(R.id.camera_img_count)).getText().toString());
        tap(camera, R.id.camera_ok);
        CreateArticleActivity editor = Host.waitFor(CreateArticleActivity.class, 3000);
        ArrayList<String> paths = editor.getIntent().getStringArrayListExtra(CreateArticleActivity.IMAGE_PATH_LIST);
        assertEquals(15, paths.size());
        // The editor receives 15 paths and counts 15 pictures.
        assertEquals(15, editor.getImageCount());
    }

    @Test
    public void shutterBeforeThePreviewIsShownTakesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Started straight away, so surfaceOf never runs and no preview surface exists when the
        // shutter is tapped.
        PhotoActivity camera = (PhotoActivity) Host.start(new Intent(app, PhotoActivity.class));
        tap(camera, R.id.camera_photo);
        // The picture counter stays invisible, so no shot was counted.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_img_count).getVisibility());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void pickPhotosForAnArticle() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three gallery rows with JPEGs 200, 300 and 400 wide, so each row's file differs.
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // The stream is closed by try-with-resources after each write.
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                out.write(Files.readAllBytes(jpeg(200 + 100 * i, 200).toPath()));
            }
        }
        PlusActivity plus = createTab();
        tap(plus, R.id.create_article_ll);
        // Row 1 of the create-article choice opens the gallery picker, which is asked for at most
        // 15 pictures.
        tapRow(plus, 1);
        SelectPictureActivity picker = Host.waitFor(SelectPictureActivity.class, 3000);
        assertEquals(15, picker.getIntent().getIntExtra("intent_max_num", 0));
        Host.runFor(300);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getCount());
        // Row 2 is picked before row 0, and the editor's paths follow that tap order rather than
        // grid order.
        tapRow(picker, 2);
        tapRow(picker, 0);
        tapText(picker, "完成");
        Host.runFor(500);
        CreateArticleActivity editor = started(CreateArticleActivity.class);
        assertEquals(Arrays.asList(grid.getItemAtPosition(2), grid.getItemAtPosition(0)),
                editor.getIntent().getStringArrayListExtra(CreateArticleActivity.IMAGE_PATH_LIST));
    }
}
