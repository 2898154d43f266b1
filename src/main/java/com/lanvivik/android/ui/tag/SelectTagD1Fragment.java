/*
 * Shows the first page of tag choice as a grid of round tag icons, three per row, where a tap on a
 * tile flips that tag's selected flag and shows or hides its mask. The list it draws is the same
 * list object the activity holds as d1Tags, handed in by the adapter, so taps and reloads here
 * change what the activity later saves. refreshUI builds the grid once the table is laid out and
 * again on each tags result event. refreshSelected then pairs masks with tags by index.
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

public class SelectTagD1Fragment extends Fragment {
    private SelectTagsActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Same object as the activity's d1Tags; after it is set it is only changed in place, never
     * replaced.
     */
    private List<Tag> models;
    /**
     * Mask views of the tiles in the same order as models; refreshSelected relies on index i of
     * both naming the same tag.
     */
    private List<View> icons;
    private ImageView closeIV;
    private RelativeLayout footerRL;
    private TableLayout tagsTableTL;

    public static SelectTagD1Fragment newInstance(List<Tag> models) {
        SelectTagD1Fragment nf = new SelectTagD1Fragment();

        nf.models = models;
        // A fragment that the system makes again through the default constructor gets both in
        // onCreateView.
        nf.icons = new ArrayList<View>();

        return nf;
    }

    public SelectTagD1Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page must be hosted by SelectTagsActivity or this cast throws; onCreate runs before
        // onCreateView, so mActivity is set by the time onCreateView reads d1Tags.
        mActivity = (SelectTagsActivity) getActivity();
        mInflater = mActivity.getLayoutInflater();

        // Registered from onCreate to onDestroy, so tag results arrive for as long as the fragment
        // exists, not only while it is resumed.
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
            models = mActivity.d1Tags;
            icons = new ArrayList<View>();
        }
        View viewRoot = inflater.inflate(R.layout.select_tag_d1, container, false);

        closeIV = (ImageView) viewRoot.findViewById(R.id.close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity; this path saves nothing.
                mActivity.closeFragment();
            }
        });

        footerRL = (RelativeLayout) viewRoot.findViewById(R.id.footer_rl);
        footerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the pager to the second page; selections made here stay on the shared Tag
                // objects.
                mActivity.showD2Fragment();
            }
        });

        tagsTableTL = (TableLayout) viewRoot.findViewById(R.id.tags_table_tl);
        // The view is not laid out yet and getWidth() is 0 here, so the grid is built once the
        // table has its width, also for tags that are already loaded.
        tagsTableTL.post(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });

        return viewRoot;
    }

    private void refreshUI() {
        // refreshUI runs after the post and again on each tags result, so the old rows are dropped
        // first.
        tagsTableTL.removeAllViews();

        final int columns = 3;
        final int padding = 14;

        int tableWidth = tagsTableTL.getWidth();
        int padding_px = ScreenManager.getInstance().getPxFromDp(padding);
        // Three equal tiles share the width with four gaps: if the table is 1080 px wide and 14 dp
        // gives 42 px, then (1080 - 42 * 4) / 3 = 304 px per tile.
        int itemWidth = (tableWidth - padding_px * (columns + 1)) / columns;

        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
        rowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The row adds the gap on the left and top and each tile adds it on the right and bottom,
        // so in the example a full row fills 42 + 3 * (304 + 42) = 1080 px.
        rowLayoutParams.setMargins(padding_px, padding_px, 0, 0);

        TableRow.LayoutParams itemLayoutParams = new TableRow.LayoutParams();
        itemLayoutParams.width = itemWidth;
        // Height equals width, so every tile is square.
        itemLayoutParams.height = itemWidth;
        itemLayoutParams.setMargins(0, 0, padding_px, padding_px);

        // Emptied together with the rows, so masks of removed tiles cannot shift the index pairing
        // in refreshSelected.
        icons.clear();

        // Each pass builds one row from up to three tags starting at index i.
        for (int i = 0; i < models.size(); i += columns) {
            TableRow rowV = (TableRow) mInflater.inflate(R.layout.select_tag_row,
                    tagsTableTL, false);
            rowV.setLayoutParams(rowLayoutParams);

            for (int j = 0; j < columns; j++) {
                Tag model = null;
                try {
                    // Past the end of the list get throws and model stays null, so no tile is
                    // made: with 7 tags rows start at 0, 3 and 6, and in the last row indexes 7
                    // and 8 give no tile.
                    model = models.get(i + j);
                } catch (IndexOutOfBoundsException e) {
                }

                if (model != null) {
                    View itemV = mInflater.inflate(R.layout.select_tag_row_item, rowV, false);
                    itemV.setLayoutParams(itemLayoutParams);

                    ImageView coverV = (ImageView) itemV.findViewById(R.id.cover_iv);
                    ImageView maskV = (ImageView) itemV.findViewById(R.id.mask_iv);
                    TextView titleV = (TextView) itemV.findViewById(R.id.tag_name_tv);

                   // Loads the icon asynchronously into the cover view, cut to a circle; a failed
                   // load only prints a line.
                   Picasso.with(mActivity)
                            .load(model.iconURL).transform(new CircleTransform(360, 0))
                            .into(coverV, new Callback() {
                                               @Override
                                               public void onSuccess() {
                                               }

                                               @Override
                                               public void onError() {
                                                   System.out.println("Picasso load error");
                                               }
                                           }
                            );

                    titleV.setText(model.name);

                    final Tag fmodel = model;
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // fmodel is the Tag object from the shared list, so the flip is what
                            // the activity's saveTags sends.
                            toggleSelectTag(fmodel);
                        }
                    });

                    // One mask per tile, added in list order, which keeps icons in step with
                    // models.
                    icons.add(maskV);
                    rowV.addView(itemV);
                }
            }

            tagsTableTL.addView(rowV);
        }

        tagsTableTL.requestLayout();
        // Masks follow the selected flags the tags already carry, so a rebuild keeps earlier
        // choices visible.
        refreshSelected();
    }

    private void toggleSelectTag(Tag model) {
        // Only the flag changes; the grid is not rebuilt, just the mask visibility.
        model.selected = !model.selected;

        refreshSelected();
    }

    private void refreshSelected() {
        // Every mask is set on each call: visible when its tag is selected, gone otherwise.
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
        // A failed result leaves the list and the grid as they are.
        if (!event.isFail()) {
            List<Tag> lst = ((Tags) event.getResult()).d1Tags;
            // Cleared and refilled rather than replaced, so the activity's d1Tags, the same
            // object, holds the loaded tags too.
            models.clear();
            models.addAll(lst);
            refreshUI();
        }
    }
}
