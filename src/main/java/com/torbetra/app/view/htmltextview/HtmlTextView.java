package com.torbetra.app.view.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows HTML: the markup Html.fromHtml knows, links that can be tapped, and
 * pictures fetched by the given image getter (none shows without one).
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
