/*
 * Renders a link item inside a post body as one of two panels: a product card with cover, provider
 * icon, title, price and provider name when the link carries purchase data, or a plain domain line
 * when it does not. Callers either pass the link straight to reBindData(Link), or store it with
 * model() and call reBindData() later; both reach the same binding. A tap posts a browser-popup
 * event through the App singleton, except for products whose provider reports isAlibaba(), which
 * open the item page through the Alibaba trade SDK.
 */
package com.lanvivik.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.PopupBrowserLinkFragmentViewEvent;
import com.lanvivik.android.models.bizz.Link;
import com.squareup.picasso.Picasso;

public class BodyItemLinkView extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;

    private RelativeLayout noBuyContainer;

    private TextView domainTV;

    private LinearLayout hasBuyContainer;

    private ImageView coverIV;

    private ImageView providerIconIV;

    private TextView itemTittleTV;

    private TextView itemPriceTV;

    private TextView itemProviderTV;

    private Link mLink;

    /**
     * Only this constructor inflates the layout and finds the child views that reBindData writes
     * to; the one-argument constructor leaves those fields null.
     */
    public BodyItemLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.body_item_link_view, this, true);

        initViews();
    }

    public BodyItemLinkView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        noBuyContainer = (RelativeLayout)findViewById(R.id.no_buy_rl);

        hasBuyContainer = (LinearLayout)findViewById(R.id.has_buy_ll);
        coverIV = (ImageView)findViewById(R.id.item_cover_iv);
        providerIconIV = (ImageView)findViewById(R.id.item_provider_icon_iv);
        itemTittleTV = (TextView)findViewById(R.id.item_title_tv);
        itemPriceTV = (TextView)findViewById(R.id.item_price_tv);
        itemProviderTV = (TextView)findViewById(R.id.item_provider_tv);

        domainTV = (TextView)findViewById(R.id.domain_tv);
    }

    /**
     * Stores the link for a later reBindData() and returns this so the calls chain, as in
     * view.model(link).reBindData().
     */
    public BodyItemLinkView model(Link l) {
        mLink = l;
        return this;
    }

    public void reBindData() {
        reBindData(mLink);
    }



    /**
     * Shows the panel for the link's kind and hides the other, so a rebound view shows one.
     */
    public void reBindData(final Link link) {
        if (link.linkBuy != null) {
            hasBuyContainer.setVisibility(VISIBLE);
            noBuyContainer.setVisibility(GONE);

            Picasso.with(mContext).load(link.linkBuy.coverURL).fit().centerCrop().into(coverIV);
            Picasso.with(mContext).load(link.linkBuy.provider.iconURL).fit().centerCrop().into(providerIconIV);
            itemTittleTV.setText(link.linkBuy.title);
            itemPriceTV.setText(link.linkBuy.price);
            itemProviderTV.setText(link.linkBuy.provider.name);
        } else {
            noBuyContainer.setVisibility(VISIBLE);
            hasBuyContainer.setVisibility(GONE);

            domainTV.setText(link.domain);
        }

        // The listener is replaced on every bind and captures the link passed in, so a tap acts on
        // the most recently bound link, not necessarily on mLink.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link.linkBuy == null) {
                    App.getInstance().postEvent(new PopupBrowserLinkFragmentViewEvent(link.url));
                } else {
                    if (link.linkBuy.provider.isAlibaba()) {
                        // Open the item detail page through the Alibaba SDK with the provider's pid
                        ItemService mItemService = AlibabaSDK.getService(ItemService.class);
                        TaokeParams taokeParams = new TaokeParams();
                        taokeParams.pid = link.linkBuy.provider.assocID;
                        // The cast requires the view's context to be an Activity, and
                        // Long.parseLong requires itemID to be a decimal string such as "123456";
                        // any other text throws NumberFormatException inside the click handler.
                        mItemService.showTaokeItemDetailByItemId((Activity)mContext,null,null, Long.parseLong(link.linkBuy.itemID), 1 , null,taokeParams);
                    } else {
                        // Non-Alibaba products open their own purchase URL from linkBuy rather
                        // than the link's url.
                        App.getInstance().postEvent(new PopupBrowserLinkFragmentViewEvent(link.linkBuy.url));
                    }
                }
            }
        });
    }
}
