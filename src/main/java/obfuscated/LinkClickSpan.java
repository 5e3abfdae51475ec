/*
 * Click span for a linkified match. It first offers its url and int (Linkify passes the link type)
 * to an optional ValueChecker. The inherited TappableSpan click runs only when there is no checker
 * or when the checker rejects the pair.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.components.TappableSpan;

final class LinkClickSpan extends TappableSpan {

    final ValueChecker listener;
    final String url;
    final int position;

    LinkClickSpan(String p, ValueChecker l, String u, int t) {
        super(p);
        listener = l;
        url = u;
        position = t;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (!listener.accepts(url, position)) {
                super.onClick(v);
            }
        } else {
            super.onClick(v);
        }
    }
}
