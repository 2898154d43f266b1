/*
 * Grid screen that lists image file paths from the media store and lets the user pick some of
 * them. allPaths is filled once by loadImages, either right away when read permission is already
 * held or after it is granted. selected holds the picks in pick order, and each change to it is
 * followed by notifyDataSetChanged and refreshDone, so badges and the done button stay in step.
 * The inner adapter reads both lists directly.
 */
package com.lanvivik.android.ui.plus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to intent_max_num gallery images (newest first) and opens the article editor with
 * their file paths, in the order they were picked.
 */
public class SelectPictureActivity extends ManagedActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's storage request.
     */
    private static final int REQUEST_READ_STORAGE = 1;

    private int maxNum;
    private final ArrayList<String> allPaths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView doneTV;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 15 when the caller gives no limit.
        maxNum = getIntent().getIntExtra("intent_max_num", 15);

        setContentView(R.layout.select_picture_activity);
        findViewById(R.id.select_picture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneTV = (TextView) findViewById(R.id.select_picture_done);
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        GridView grid = (GridView) findViewById(R.id.select_picture_grid);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's count is allPaths.size(), so the position indexes allPaths.
                toggle(allPaths.get(position));
            }
        });
        // Runs before any images load, so the button starts as 0 of maxNum and disabled.
        refreshDone();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // If the user refuses, loadImages never runs and the grid stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        // Only the DATA column is asked for, so index 0 below is the path; DATE_ADDED DESC puts
        // the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a path, or whose file is gone, are skipped, so the grid only holds
            // files that exist.
            if (path != null && new File(path).exists()) {
                allPaths.add(path);
            }
        }
        cursor.close();
        // The grid's count changes from 0 to the number of paths found.
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with maxNum 3 and selection [a, b, c]: tapping d only shows the toast; tapping b
     * removes it, so c's badge becomes 2.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            showToast(R.string.max_select_image_count);
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        refreshDone();
    }

    private void refreshDone() {
        // For example "2" and "15" fill the done label's format string.
        doneTV.setText(getString(R.string.select_picture_done, selected.size(), maxNum));
        doneTV.setEnabled(!selected.isEmpty());
        doneTV.setTextColor(getResources().getColor(selected.isEmpty() ? R.color.UnpickedColor : R.color.PickedColor));
    }

    private void done() {
        // The editor reads the first path as the cover, so it is opened only with a selection.
        if (selected.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, CreateArticleActivity.class);
        intent.putStringArrayListExtra(CreateArticleActivity.IMAGE_PATH_LIST, selected);
        startActivity(intent);
        // Closing the picker means Back from the editor does not return here.
        finish();
    }

    /**
     * Cells show a thumbnail and the pick-order badge.
     */
    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = (FrameLayout) getLayoutInflater().inflate(R.layout.select_picture_item, parent, false);
            }
            String path = allPaths.get(position);
            // Decoding at 240x240 with centre crop keeps grid thumbnails small and square.
            Picasso.with(SelectPictureActivity.this).load(new File(path)).resize(240, 240).centerCrop()
                    .into((ImageView) cell.getChildAt(0));
            // The badge shows the pick order; unpicked images have none.
            int order = selected.indexOf(path);
            TextView badge = (TextView) cell.getChildAt(1);
            // indexOf is 0-based, so the first pick shows "1"; an unpicked path gives -1 and a
            // hidden badge.
            badge.setText(String.valueOf(order + 1));
            badge.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            return cell;
        }
    }
}
