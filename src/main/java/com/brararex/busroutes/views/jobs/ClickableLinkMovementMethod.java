/*
 * Keeps LinkMovementMethod's link handling and adds an analytics event whenever a finger lifts
 * over a ClickableSpan, with one lazily created shared instance.
 */
package com.brararex.busroutes.views.jobs;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brararex.busroutes.utils.ConstAnalytics;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new ClickableLinkMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates, e.g. a tap at x=120 with 16 px left
            // padding and no horizontal scroll lands at layout x=104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);

            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            // Only whether a span exists matters here; the tap is logged, not consumed.
            if (link.length != 0) {
                ConstAnalytics.Companion.logCallJobOwner();
            }
        }

        // Delegating for every action lets the parent class still open the link and handle
        // scrolling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
