package com.module.videoplayer.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports clicks and long presses on the items of a RecyclerView
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Interface for when an Item is clicked
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    OnItemClickListener listener;
    private GestureDetector gestureDetector;


    public ItemClickTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // The detector only recognises taps here; long presses are reported straight to the
        // listener by ItemGestureListener.
        gestureDetector = new GestureDetector(context, new ItemGestureListener(this, recyclerView));
    }

    /**
     * Not Used
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

    }

    /**
     * Run if the item is clicked, not request intercept touch event
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());

        // The detector returns true only on a single tap up, so this fires once per tap, not on
        // down or move events.
        if(childView != null && listener != null && gestureDetector.onTouchEvent(event)) {
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Never intercepts, so the RecyclerView can still scroll and its children still get their
        // touches.
        return false;
    }

    /**
     * Not used
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
