/*
 * Turns a list of body items into list rows, each reusing one layout in which only the view for
 * the item's type is visible. Text items fill a TextView, place and link items rebind custom
 * views, and photo items load through Picasso, scaled to the photo view's width. That width is
 * measured from a photo row's first layout pass and cached for later rows. Each distinct
 * successful photo load counts penddingPhotos down, and reaching exactly zero posts an
 * ArticleBodyPhotoLoadedEvent through the App instance.
 */
package com.lanvivik.android.ui.article;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.ArticleBodyPhotoLoadedEvent;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.widget.BodyItemLinkView;
import com.lanvivik.android.widget.BodyItemPlaceView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArticleBodyAdapter extends BaseAdapter {

    /**
     * Public and zero after construction, so it must hold the number of photos before loads
     * finish. If it is still zero, the first load makes it -1 and the event is never posted.
     */
    public int penddingPhotos;
    /**
     * The positions of the photos that have loaded once.
     */
    private Set<Integer> loadedPhotos = new HashSet<Integer>();

    private Activity mActivity;
    private LayoutInflater inflater;
    private List<BodyItem> mBodyItems;
    /**
     * Pixel width of the photo view. It is null until a photo row's layout listener measures it,
     * and from then on every photo row resizes to this value.
     */
    private Integer photoWidth;

    public ArticleBodyAdapter(Activity activity, List<BodyItem> bodyItems) {
        inflater = LayoutInflater.from(activity);
        mActivity = activity;
        mBodyItems = bodyItems;
        penddingPhotos = 0;
    }

    @Override
    public int getCount() {
        return mBodyItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BodyItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BodyItem bodyItem = mBodyItems.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.body_item, null);
        }

        // A recycled row keeps its holder in the tag, so the findViewById lookups run only for
        // newly inflated rows.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.bodyTextTV = (TextView) convertView.findViewById(R.id.body_text_tv);
            holder.bodyPhotoIV = (ImageView) convertView.findViewById(R.id.body_photo_iv);
            holder.bodyItemPlaceView = (BodyItemPlaceView) convertView.findViewById(R.id.body_item_place_view);
            holder.bodyItemLinkView = (BodyItemLinkView) convertView.findViewById(R.id.body_item_link_view);
        }

        convertView.setTag(holder);

        switch (bodyItem.type) {
            case text:
                holder.bodyTextTV.setText(bodyItem.text);

                holder.show(holder.bodyTextTV);
                break;
            case photo:
                final ImageView bodyPhotoIV = holder.bodyPhotoIV;
                final String url = bodyItem.photo;

                // Every photo row bound before the first measurement adds its own listener, and
                // each listener overwrites photoWidth with its own measured width.
                if (photoWidth == null) {
                    // The photo width is not known until the first layout pass; measure it once, then load
                    holder.bodyPhotoIV.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    ViewTreeObserver obs = bodyPhotoIV.getViewTreeObserver();
                                    // Below Jelly Bean only the older removeGlobalOnLayoutListener
                                    // name exists. The listener removes itself so later layout
                                    // passes do not reload the photo.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        obs.removeGlobalOnLayoutListener(this);
                                    } else {
                                        obs.removeOnGlobalLayoutListener(this);
                                    }
                                    photoWidth = bodyPhotoIV.getWidth();

                                    // A height of 0 lets Picasso keep the aspect ratio. For
                                    // example, a 2000x1000 image in a 1080-pixel-wide view is
                                    // resized to 1080x540.
                                    Picasso.with(mActivity).load(url).placeholder(R.mipmap.ic_launcher).resize(photoWidth, 0).into(bodyPhotoIV,
                                            new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    photoLoaded(position);
                                                }

                                                // Failures are not counted, so a photo that fails to
                                                // load keeps penddingPhotos above zero and the event
                                                // unsent.
                                                @Override
                                                public void onError() {
                                                }
                                            });

                                }
                            });
                } else {
                    Picasso.with(mActivity).load(url).placeholder(R.mipmap.ic_launcher).resize(photoWidth, 0).into(bodyPhotoIV, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            photoLoaded(position);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }

                // The view is shown at once, with the placeholder, while the load is still in
                // progress.
                holder.show(holder.bodyPhotoIV);
                break;
            case place:
                holder.bodyItemPlaceView.reBindData(bodyItem.place);

                holder.show(holder.bodyItemPlaceView);
                break;
            case link:
                holder.bodyItemLinkView.reBindData(bodyItem.link);

                holder.show(holder.bodyItemLinkView);
                break;
        }

        return convertView;
    }

    // Posts an event once every pending photo has finished loading
    private void photoLoaded(int position) {
        // A row shown again loads its photo again: each photo counts once.
        if (!loadedPhotos.add(position)) {
            return;
        }
        // Only positions seen for the first time reach this line. With penddingPhotos at 3 and
        // loads at positions 2, 5, 2 and 7, the count goes 2, 1, (skipped), 0, and the event is
        // posted.
        penddingPhotos--;
        if (penddingPhotos == 0) {
            App.getInstance().postEvent(new ArticleBodyPhotoLoadedEvent());
        }
    }

    private class ViewHolder {
        TextView bodyTextTV;
        ImageView bodyPhotoIV;
        BodyItemPlaceView bodyItemPlaceView;
        BodyItemLinkView bodyItemLinkView;

        /**
         * A recycled row may last have shown another type, so all four views are hidden before the
         * requested one is made visible.
         */
        public void show(View showingView) {
            hideAll();
            showingView.setVisibility(View.VISIBLE);
        }

        private void hideAll() {
            bodyTextTV.setVisibility(View.GONE);
            bodyPhotoIV.setVisibility(View.GONE);
            bodyItemLinkView.setVisibility(View.GONE);
            bodyItemPlaceView.setVisibility(View.GONE);
        }
    }

}
