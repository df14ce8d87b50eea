package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in (stubs/): the support library's pager adapter under the app's shortened names.
 */
public abstract class k {

    /** The number of pages. */
    public abstract int a();

    /** Makes the page for this position inside the container and returns its key. */
    public abstract Object a(ViewGroup container, int position);

    /** Drops the page that a(container, position) made. */
    public abstract void a(ViewGroup container, int position, Object object);

    /** Whether the view is the page of this key. */
    public abstract boolean a(View view, Object object);
}
