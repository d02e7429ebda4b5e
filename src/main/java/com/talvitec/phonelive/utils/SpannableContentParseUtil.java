/*
 * Turns an HTML string into styled text in which each link is replaced by a ClickableSpan. That
 * span sends the href to the listener and is drawn in a color resource without an underline. Null
 * or empty input gives an empty builder.
 */
package com.talvitec.phonelive.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.talvitec.phonelive.R;

public class SpannableContentParseUtil {

    public static SpannableStringBuilder parse(final Context context, String fromHtml, final OnClickAHrefListener listener) {
        if (TextUtils.isEmpty(fromHtml)) {
            return new SpannableStringBuilder();
        }
        Spanned htmlSpanText = Html.fromHtml(fromHtml);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(htmlSpanText);
        //获取span对象，该对象可以获取url
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, htmlSpanText.length() - 1, URLSpan.class);
        for (final URLSpan span : urls) {
            int start = clickableHtmlBuilder.getSpanStart(span);
            int end = clickableHtmlBuilder.getSpanEnd(span);
            int flags = clickableHtmlBuilder.getSpanFlags(span);
            // Read before the span is removed, and kept by the anonymous span for use when it is
            // clicked.
            final String url = span.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    //  处理url逻辑
                    if (listener != null) {
                        listener.onClickAHref(url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Looks the color up each time the span is drawn.
                    ds.setColor(context.getResources().getColor(R.color.refresh_loading_color));
                    ds.setUnderlineText(false);
                }
            };
            // Removed first so the default URLSpan click behavior no longer applies. The new span
            // reuses the same start, end and flags, so the link keeps its place in the text.
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        }
        return clickableHtmlBuilder;
    }

    public interface OnClickAHrefListener {
        void onClickAHref(String href);
    }
}
