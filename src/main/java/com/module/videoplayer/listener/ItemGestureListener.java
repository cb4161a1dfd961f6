/*
 * Gesture callbacks for ItemClickTouchListener. Returning true from onSingleTapUp makes the
 * owner's GestureDetector report a handled tap, so onInterceptTouchEvent fires a click. A long
 * press finds the child under the touch and reports it through the owner's listener, if one is
 * set.
 */
package com.module.videoplayer.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerView recyclerView;
    final ItemClickTouchListener owner;

    ItemGestureListener(ItemClickTouchListener p, RecyclerView recyclerView) {
        this.owner = p;
        this.recyclerView = recyclerView;
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if(child != null && owner.listener != null) {
            owner.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
