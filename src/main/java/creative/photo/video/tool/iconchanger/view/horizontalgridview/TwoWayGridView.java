/*
 * Places every adapter view, in order, into one LinearLayout held by the scroll view, and routes
 * each view's click to the shared item listener.
 */
package creative.photo.video.tool.iconchanger.view.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A single horizontal row holding one view per adapter item.
 */
public class TwoWayGridView extends GridAdapterView<ListAdapter> {
    private final LinearLayout row;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Rebuilds from scratch on each call; later adapter changes show only after setAdapter is
        // called again.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passing null asks the adapter for a fresh view for each item.
            View item = adapter.getView(i, null, row);
            // This replaces any click listener the adapter set on the view, so only the item
            // listener reacts to taps.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }
}
