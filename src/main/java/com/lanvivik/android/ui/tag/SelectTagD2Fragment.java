/*
 * Shows the second page of tag choice: a grid of round tag icons two per row, a back arrow to the
 * first page, a close button, and a footer that asks the activity to save both tag lists. Its list
 * is the activity's d2Tags object, shared through the adapter and changed only in place, so tile
 * taps and reloaded tags go straight into what saveTags sends. refreshUI builds the grid after
 * layout and on each tags result, and refreshSelected then shows a tile's mask exactly when its
 * tag is selected.
 */
package com.lanvivik.android.ui.tag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.events.recommenderservice.GetRecommenderTagsResultEvent;
import com.lanvivik.android.models.bizz.Tag;
import com.lanvivik.android.models.bizz.Tags;
import com.lanvivik.android.util.CircleTransform;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectTagD2Fragment extends Fragment {
    private SelectTagsActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Same object as the activity's d2Tags; tagsLoaded refills it in place.
     */
    private List<Tag> models;
    /**
     * Mask views in the same order as models, so refreshSelected can match them by index.
     */
    private List<View> icons;
    private ImageView navBackIV;
    private ImageView closeIV;
    private RelativeLayout footerRL;
    private TableLayout tagsTableTL;

    public static SelectTagD2Fragment newInstance(List<Tag> models) {
        SelectTagD2Fragment nf = new SelectTagD2Fragment();

        nf.models = models;
        // A fragment that the system makes again through the default constructor gets both in
        // onCreateView.
        nf.icons = new ArrayList<View>();

        return nf;
    }

    public SelectTagD2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires SelectTagsActivity as host, or the cast throws; set here before onCreateView
        // needs d2Tags.
        mActivity = (SelectTagsActivity) getActivity();
        mInflater = mActivity.getLayoutInflater();

        // Subscribed for the whole fragment life, from onCreate to onDestroy, not just while
        // resumed.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Made again by the system (the phone turned, the app restored), the page has no list of
        // its own: it takes the activity's, which the tags result fills again.
        if (models == null) {
            models = mActivity.d2Tags;
            icons = new ArrayList<View>();
        }
        View viewRoot = inflater.inflate(R.layout.select_tag_d2, container, false);

        navBackIV = (ImageView) viewRoot.findViewById(R.id.nav_back_iv);
        navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the first page; selections on both pages are kept on the Tag objects.
                mActivity.showD1Fragment();
            }
        });

        closeIV = (ImageView) viewRoot.findViewById(R.id.close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity without saving.
                mActivity.closeFragment();
            }
        });

        footerRL = (RelativeLayout) viewRoot.findViewById(R.id.footer_rl);
        footerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves both pages' lists; the activity finishes when a save result arrives.
                mActivity.saveTags();
            }
        });

        tagsTableTL = (TableLayout) viewRoot.findViewById(R.id.tags_table_tl);
        // The table has no width yet at this point, so the grid is built once it is laid out,
        // also for tags that are already loaded.
        tagsTableTL.post(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });

        return viewRoot;
    }

    private void refreshUI() {
        // Old rows go first, as this runs after the post and again on every tags result.
        tagsTableTL.removeAllViews();

        final int columns = 2;
        final int padding = 14;

        int tableWidth = tagsTableTL.getWidth();
        int padding_px = ScreenManager.getInstance().getPxFromDp(padding);
        // Two tiles share the width with three gaps: with a 1080 px table and 42 px for 14 dp,
        // (1080 - 42 * 3) / 2 = 477 px per tile.
        int itemWidth = (tableWidth - padding_px * (columns + 1)) / columns;

        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
        rowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Left and top gap on the row plus right and bottom gap on each tile fill a row exactly:
        // 42 + 2 * (477 + 42) = 1080 px in the example.
        rowLayoutParams.setMargins(padding_px, padding_px, 0, 0);

        TableRow.LayoutParams itemLayoutParams = new TableRow.LayoutParams();
        itemLayoutParams.width = itemWidth;
        // Square tiles, side equal to the computed width.
        itemLayoutParams.height = itemWidth;
        itemLayoutParams.setMargins(0, 0, padding_px, padding_px);

        // Cleared with the rows so that index i in icons again matches index i in models.
        icons.clear();

        // One row per step of two tags starting at index i.
        for (int i = 0; i < models.size(); i += columns) {
            TableRow rowV = (TableRow) mInflater.inflate(R.layout.select_tag_row,
                    tagsTableTL, false);
            rowV.setLayoutParams(rowLayoutParams);

            for (int j = 0; j < columns; j++) {
                Tag model = null;
                try {
                    // On an odd count the last row asks for one index too many; the exception
                    // leaves model null and no tile is added, so 5 tags give rows starting at 0, 2
                    // and 4, the last with one tile.
                    model = models.get(i + j);
                } catch (IndexOutOfBoundsException e) {
                }

                if (model != null) {
                    View itemV = mInflater.inflate(R.layout.select_tag_row_item, rowV, false);
                    itemV.setLayoutParams(itemLayoutParams);

                    ImageView coverV = (ImageView) itemV.findViewById(R.id.cover_iv);
                    ImageView maskV = (ImageView) itemV.findViewById(R.id.mask_iv);
                    TextView titleV = (TextView) itemV.findViewById(R.id.tag_name_tv);

                    // Loads the icon asynchronously, cut to a circle, into the cover view; load
                    // failures are ignored here.
                    Picasso.with(mActivity)
                            .load(model.iconURL).transform(new CircleTransform(360, 0))
                            .into(coverV, new Callback() {
                                               @Override
                                               public void onSuccess() {
                                               }

                                               @Override
                                               public void onError() {
                                               }
                                           }
                            );

                    titleV.setText(model.name);

                    final Tag fmodel = model;
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the Tag from the shared list, so the change is part of what
                            // saveTags sends.
                            toggleSelectTag(fmodel);
                        }
                    });

                    // Added in the same order as the tags, keeping icons and models paired by
                    // index.
                    icons.add(maskV);
                    rowV.addView(itemV);
                }
            }

            tagsTableTL.addView(rowV);
        }

        tagsTableTL.requestLayout();
        // Brings the masks of the new tiles in line with the flags the tags already hold.
        refreshSelected();
    }

    private void toggleSelectTag(Tag model) {
        // Flips the flag on the Tag itself; only mask visibility is then redrawn, not the grid.
        model.selected = !model.selected;

        refreshSelected();
    }

    private void refreshSelected() {
        // Sets each mask visible for a selected tag and gone for one that is not.
        for (int i = 0; i < models.size(); i++) {
            View view = icons.get(i);
            Tag model = models.get(i);

            if (model.selected) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void tagsLoaded(GetRecommenderTagsResultEvent event) {
        // On failure the current list and grid are kept.
        if (!event.isFail()) {
            List<Tag> lst = ((Tags) event.getResult()).d2Tags;
            // Emptied and refilled in place so the activity's d2Tags, the same list, holds the
            // loaded tags as well.
            models.clear();
            models.addAll(lst);
            refreshUI();
        }
    }
}
