/*
 * A ListView that measures itself as tall as all its rows, so it shows every item instead of
 * scrolling inside a scrolling parent. It does this by measuring with an almost unbounded AT_MOST
 * height and then copying the measured height into its own layout params.
 */
package oi.agricultural.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * This class will help to get the full height of list item
 *
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);

    }

    public NonScrollListView(Context context,
                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a measure spec,
        // whose top two bits hold the mode; with AT_MOST the list may grow to the height of all
        // its rows.
        int heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightSpec);

        ViewGroup.LayoutParams params = getLayoutParams();

        // Storing the measured height in the layout params makes the parent lay the list out at
        // that full height as well.
        params.height = getMeasuredHeight();

    }
}
