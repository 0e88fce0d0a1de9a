/*
 * Click listener that fixes a row position when it is created and forwards each click, with that
 * position and the clicked view, to a shared handler.
 */
package com.valvotra.conferencephone.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public PositionClickListener(final ClickHandler handler, final int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        handler.onItemClick(position, view);
    }

    public interface ClickHandler {
        void onItemClick(int position, View view);
    }
}
