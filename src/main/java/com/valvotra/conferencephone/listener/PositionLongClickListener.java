/*
 * Long-click listener that fixes a position when it is created and forwards each long click to a
 * handler, whose boolean result is returned to the view as whether the event was consumed.
 */
package com.valvotra.conferencephone.listener;

import android.view.View;

public final class PositionLongClickListener implements View.OnLongClickListener {
    final LongClickHandler handler;
    final int position;

    public PositionLongClickListener(final LongClickHandler handler, final int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        return handler.onItemLongClick(position, view);
    }

    public interface LongClickHandler {
        boolean onItemLongClick(int position, View view);
    }
}
