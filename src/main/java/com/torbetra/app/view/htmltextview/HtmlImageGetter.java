package com.torbetra.app.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Fetches the pictures of an HtmlTextView's text with Glide. Each picture first takes no room;
 * once loaded it is drawn at its size, or scaled to the view's width when matchParentWidth is set
 * (and always when it is wider), and the text is laid out again. Relative sources are read
 * against baseUrl when one is given.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.textView = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    /** The address to fetch for an img source. */
    public String resolve(String source) {
        if (source == null) return "";
        if (baseUrl == null || source.startsWith("http://") || source.startsWith("https://")) return source;
        if (source.startsWith("/")) {
            int scheme = baseUrl.indexOf("://");
            int end = scheme < 0 ? (baseUrl.endsWith("/") ? baseUrl.length() - 1 : -1) : baseUrl.indexOf('/', scheme + 3);
            return (end < 0 ? baseUrl : baseUrl.substring(0, end)) + source;
        }
        return baseUrl.endsWith("/") ? baseUrl + source : baseUrl + "/" + source;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable holder = new UrlDrawable();
        Glide.with(textView).asBitmap().load(resolve(source)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (viewWidth > 0 && (matchParentWidth || width > viewWidth)) {
                    height = height * viewWidth / Math.max(1, width);
                    width = viewWidth;
                }
                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), resource);
                drawable.setBounds(0, 0, width, height);
                holder.drawable = drawable;
                holder.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }

    /** Stands in the text for a picture until it has loaded. */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
