/*
 * Displays an article card with a cover image loaded by Picasso, a title, an abstract and a marker
 * that appears only for selected articles. As in the sibling views, data is either passed straight
 * to reBindData(Article) or stored with model() and bound by reBindData().
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.squareup.picasso.Picasso;

public class ElemArticleItemView extends LinearLayout {
    private Context mContext;

    /**
     * cover_iv is cast to ScaleImageView, so the layout must declare that type or the constructor
     * throws ClassCastException.
     */
    private ScaleImageView coverIV;
    private ImageView selectIV;
    private TextView titleTV;
    private TextView abstractTV;

    private Article mArticle;

    public ElemArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.elem_article, this, true);

        initViews();
    }

    public ElemArticleItemView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        coverIV = (ScaleImageView)findViewById(R.id.cover_iv);
        selectIV = (ImageView)findViewById(R.id.select_iv);
        titleTV = (TextView)findViewById(R.id.title_tv);
        abstractTV = (TextView)findViewById(R.id.abstract_tv);
    }

    public ElemArticleItemView model(Article a) {
        mArticle = a;
        return this;
    }

    public void reBindData() {
        reBindData(mArticle);
    }

    public void reBindData(Article a) {
        // fit().centerCrop() fills the cover's measured bounds and crops the overflow; loading
        // waits until the view has been measured.
        Picasso.with(mContext).load(a.coverURL).fit().centerCrop().into(coverIV);

        // Visibility is set in both branches because a reused view may still show the marker from
        // a previously bound article.
        if (a.selected)
            selectIV.setVisibility(VISIBLE);
        else
            selectIV.setVisibility(GONE);

        titleTV.setText(a.title);
        abstractTV.setText(a.abs);
    }
}
