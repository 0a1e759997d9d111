// Stand-in for RichText (com.zzhoujay.richtext:richtext, JCenter only): fromHtml(html).into(TextView)
// renders the HTML at once through android.text.Html (links become clickable). Images are not
// loaded, so clear(tag) and recycle() have nothing to release.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

public class RichText {

    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    /** Shows the rendered HTML (an empty text for null) in the TextView. */
    public RichText into(TextView textView) {
        Spanned text = Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY);
        textView.setText(text);
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /** Releases work bound to the tag (an activity); the stand-in keeps none. */
    public static void clear(Object tag) {
    }

    /** Releases the shared caches; the stand-in keeps none. */
    public static void recycle() {
    }
}
