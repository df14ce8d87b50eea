package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in (stubs/): a small pager in place of the support library's ViewPager. It shows the
 * current page through its adapter k, a horizontal swipe moves one page, and each change of page
 * tells the listener e.a(position).
 */
public class ViewPager extends FrameLayout {

    public interface e {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }

    private k adapter;
    private e listener;
    private int currentItem;
    private Object currentPage;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(k adapter) {
        this.adapter = adapter;
        a(0, false);
    }

    public void setCurrentItem(int item) {
        a(item, false);
    }

    /**
     * Shows this page; one out of range stays at the first or last. Pages change without
     * scrolling, so smoothScroll has no effect.
     */
    public void a(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.a() - 1));
        if (currentPage != null) {
            if (item == currentItem) {
                return;
            }
            adapter.a(this, currentItem, currentPage);
        }
        currentItem = item;
        currentPage = adapter.a(this, item);
        if (listener != null) {
            listener.a(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (distance < -slop) {
                a(currentItem + 1, true);
            } else if (distance > slop) {
                a(currentItem - 1, true);
            }
        }
        return true;
    }
}
