/*
 * Renders AnyThink native ads into one layout that is inflated once and reused for every ad.
 * createView returns that single view detached from any earlier parent. renderAdView first clears
 * what the previous ad left, then fills the title, description, call-to-action, icon, ad-choice
 * logo, media and source. After a render, clickViews holds only the call-to-action text view.
 */
package app.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortatra.appssysdk.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {
    public Context context;
    public View adView = null;
    public List<View> clickViews = new ArrayList<>();

    public NativeAdRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated on the first call; later calls return the same instance and ignore networkType.
        if (adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        // Detaching lets the caller add the reused view to a new container; Android throws when
        // adding a child that already has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {

        TextView titleView = view.findViewById(R.id.native_ad_title);
        TextView descTextView = view.findViewById(R.id.native_ad_desc);
        TextView ctaTextView = view.findViewById(R.id.native_ad_install_btn);
        TextView mAdSourceTextView = view.findViewById(R.id.native_ad_from);
        FrameLayout mAdMedia = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout mAdIcon = view.findViewById(R.id.native_ad_image);
        SimpleDraweeView mAdLogoView = view.findViewById(R.id.native_ad_logo);


        // Reset first because the view is reused; otherwise stale text or images from the last ad
        // would stay visible.
        titleView.setText("");
        descTextView.setText("");
        ctaTextView.setText("");
        mAdSourceTextView.setText("");
        titleView.setText("");
        mAdMedia.removeAllViews();
        mAdIcon.removeAllViews();
        mAdLogoView.setImageDrawable(null);

        // For express ads the text fields, logo and icon are hidden, and the media area keeps its
        // visibility.
        if (customNativeAd.isNativeExpress()) {
            titleView.setVisibility(View.GONE);
            descTextView.setVisibility(View.GONE);
            ctaTextView.setVisibility(View.GONE);
            mAdLogoView.setVisibility(View.GONE);
            mAdIcon.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.VISIBLE);
            ctaTextView.setVisibility(View.VISIBLE);
            mAdLogoView.setVisibility(View.VISIBLE);
            mAdIcon.setVisibility(View.VISIBLE);
        }

        // getWidth returns 0 before the container has been laid out, so this size hint can be 0 on
        // the first render.
        int minLength = mAdMedia.getWidth();
        View mainImageView = customNativeAd.getAdMediaView(mAdMedia, minLength);
        View iconImageView = customNativeAd.getAdIconView();


        // A fallback icon is loaded from the icon URL when the network gives no icon view. It is
        // created on every call, even when it goes unused.
        SimpleDraweeView resultIconView = new SimpleDraweeView(context);
        if (iconImageView == null) {
            mAdIcon.addView(resultIconView);
            resultIconView.setImageURI(customNativeAd.getIconImageUrl());
        } else {
            mAdIcon.addView(iconImageView);
        }

        // The ad-choice logo is set only for a non-empty URL; otherwise it stays cleared from
        // above.
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            mAdLogoView.setImageURI(customNativeAd.getAdChoiceIconUrl());
        }

        if (mainImageView != null) {
            // The network's media view may still be attached to an earlier container, so it is
            // detached before it is added to fill the media area.
            if (mainImageView.getParent() != null) {
                ((ViewGroup) mainImageView.getParent()).removeView(mainImageView);
            }
            mAdMedia.addView(mainImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Without a media view, the main image URL is loaded into a new full-size drawee view.
            SimpleDraweeView mResultMainImageView = new SimpleDraweeView(context);
            mResultMainImageView.setImageURI(customNativeAd.getMainImageUrl());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mResultMainImageView.setLayoutParams(layoutParams);

            mAdMedia.addView(mResultMainImageView, layoutParams);
        }
        titleView.setText(customNativeAd.getTitle());
        descTextView.setText(customNativeAd.getDescriptionText());
        ctaTextView.setText(customNativeAd.getCallToActionText());
        // The source label is shown only for a non-empty value and hidden otherwise.
        if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
            mAdSourceTextView.setText((customNativeAd.getAdFrom() == null) ? "" : customNativeAd.getAdFrom());
            mAdSourceTextView.setVisibility(View.VISIBLE);
        } else {
            mAdSourceTextView.setVisibility(View.GONE);
        }
        // Cleared on each render, so the list holds only this render's call-to-action view.
        clickViews.clear();
        clickViews.add(ctaTextView);
    }
}
