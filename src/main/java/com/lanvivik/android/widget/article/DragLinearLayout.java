/*
 * Lets the user reorder children of a vertical layout by dragging a handle. addDragView registers
 * a child together with the handle whose touch listener drives the drag. onHandleTouch holds the
 * state of the single view being dragged and moves it with translationY. It calls swapIfPassed to
 * trade layout slots with a neighbouring drag view once the dragged view has passed half of it,
 * and autoScroll to move the container. getChildDrawingOrder reads the same dragged field to paint
 * that view on top.
 */
package com.lanvivik.android.widget.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Vertical LinearLayout whose drag views can be reordered by dragging their handles. A dragged
 * view swaps places only with neighbouring drag views (views added with addView stay put), and
 * each swap is reported to the OnViewSwapListener. The container ScrollView scrolls while a view
 * is dragged past its edges.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    /**
     * Identity-based, so views are matched by reference even if a view class overrides equals.
     */
    private final Set<View> dragViews = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;

    /**
     * The view under drag, or null. At most one drag runs at a time, because ACTION_DOWN is
     * refused while this is set.
     */
    private View dragged;
    /**
     * Finger's screen y at ACTION_DOWN. With downScrollY it lets the offset count both the
     * finger's travel and the container's scrolling since the drag began.
     */
    private float downRawY;
    /**
     * Y of the previous event, so autoScroll sees the direction of the latest step only.
     */
    private float lastRawY;
    private int downScrollY;
    // Sum of the layout moves the dragged view made by swapping, kept out of its visual position.
    private int layoutShift;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Without this, getChildDrawingOrder is never consulted, and the dragged view would be
        // drawn under the children after it.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    public void addDragView(View child, View dragHandle) {
        // Index -1 appends the child at the end.
        addDragView(child, dragHandle, -1);
    }

    public void addDragView(final View child, View dragHandle, int index) {
        // The touch listener sits on the handle, which need not be the child itself; the child is
        // captured for onHandleTouch.
        addView(child, index);
        dragViews.add(child);
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHandleTouch(child, v, event);
            }
        });
    }

    @Override
    public void removeViewAt(int index) {
        // Removing a view through this method also drops it from dragViews and ends its drag, so
        // later events from its handle are refused.
        View child = getChildAt(index);
        if (child == dragged) {
            dragged = null;
        }
        dragViews.remove(child);
        super.removeViewAt(index);
    }

    private int scrollY() {
        return containerScrollView == null ? 0 : containerScrollView.getScrollY();
    }

    private boolean onHandleTouch(View child, View handle, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch is not taken while another drag runs, or when the child is no longer in
                // this layout.
                if (dragged != null || indexOfChild(child) < 0) {
                    return false;
                }
                dragged = child;
                downRawY = event.getRawY();
                lastRawY = downRawY;
                downScrollY = scrollY();
                layoutShift = 0;
                // Stops the ScrollView and other ancestors from taking the gesture over as a
                // scroll while the handle is held.
                handle.getParent().requestDisallowInterceptTouchEvent(true);
                // Redraws at once so that the new drawing order puts the dragged view on top.
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != child) {
                    return false;
                }
                // Runs before the offset is computed, so any scroll it causes is already included
                // in scrollY() below.
                autoScroll(child, event.getRawY() - lastRawY);
                lastRawY = event.getRawY();
                // Example: the finger moved down 40px while the container scrolled 60px down, so
                // the offset is 100. The content moved up 60 on screen, so the view still moves
                // the 40px the finger did.
                float offset = event.getRawY() - downRawY + scrollY() - downScrollY;
                // layoutShift cancels out the slots the view has already moved by swapping, which
                // keeps it under the finger.
                child.setTranslationY(offset + layoutShift);
                swapIfPassed(child);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == child) {
                    dragged = null;
                    // layoutShift is already part of the layout, so translation 0 is the view's
                    // new slot; the 150ms animation slides it in.
                    child.animate().translationY(0).setDuration(150).start();
                }
                return true;
        }
        return false;
    }

    /**
     * Draws the dragged view last, so it floats over the views it passes.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // d is the dragged view's index, or -1 when nothing is dragged or the view has left the
        // layout.
        int d = dragged == null ? -1 : indexOfChild(dragged);
        if (d < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return d;
        }
        // Example with four children and d=1: drawing slots 0,1,2,3 take children 0,2,3,1.
        return i >= d ? i + 1 : i;
    }

    private int space(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        // A swap moves the dragged view by this full slot height, margins included.
        return v.getHeight() + lp.topMargin + lp.bottomMargin;
    }

    private void swapIfPassed(View child) {
        int index = indexOfChild(child);
        View above = index > 0 ? getChildAt(index - 1) : null;
        View below = index < getChildCount() - 1 ? getChildAt(index + 1) : null;
        float translation = child.getTranslationY();
        // Only drag views are swapped with, so a plain child in between stops the move. The
        // threshold is half the neighbour's slot, e.g. 50px for a 100px neighbour.
        if (above != null && dragViews.contains(above) && translation < -space(above) / 2f) {
            swap(child, index, above, index - 1);
            layoutShift += space(above);
            // Mirror of the downward case: the layout slot moved up by the neighbour's space, so
            // the translation grows by the same amount and the view stays where it was drawn.
            child.setTranslationY(translation + space(above));
        } else if (below != null && dragViews.contains(below) && translation > space(below) / 2f) {
            swap(child, index, below, index + 1);
            // Example: translation 130 past a 100px neighbour below. After the swap the slot is
            // 100 lower, layoutShift becomes -100 and translation becomes 30, so the drawn
            // position is unchanged.
            layoutShift -= space(below);
            child.setTranslationY(translation - space(below));
        }
    }

    /**
     * Moves the neighbour, never the dragged view, so the touch on its handle is not cancelled.
     */
    private void swap(View child, int childIndex, View neighbour, int neighbourIndex) {
        // Calling super.removeViewAt skips this class's override, so the neighbour keeps its drag
        // status. The child's index shifts only when the neighbour was above it, so re-adding at
        // childIndex always puts the neighbour on the far side of the child.
        super.removeViewAt(neighbourIndex);
        addView(neighbour, childIndex);
        if (swapListener != null) {
            // The positions are those from before the swap; the two views trade them.
            swapListener.onSwap(child, childIndex, neighbour, neighbourIndex);
        }
    }

    /**
     * Scrolls the way the finger moved (dy), while the dragged view is past the edge on that side.
     */
    private void autoScroll(View child, float dy) {
        if (containerScrollView == null) {
            return;
        }
        // Scroll step per move event is a tenth of the view height plus one, e.g. 21px for a 200px
        // view, and never zero.
        int step = child.getHeight() / 10 + 1;
        int[] childAt = new int[2];
        int[] scrollAt = new int[2];
        child.getLocationOnScreen(childAt);
        containerScrollView.getLocationOnScreen(scrollAt);
        // Top of the dragged view relative to the container's top edge on screen; a negative value
        // means it sticks out above.
        int top = childAt[1] - scrollAt[1];
        int bottom = top + child.getHeight();
        if (top < 0 && dy < 0) {
            containerScrollView.scrollBy(0, -step);
        } else if (bottom > containerScrollView.getHeight() && dy > 0) {
            containerScrollView.scrollBy(0, step);
        }
    }
}
