/*
 * Declares the adapter and tap-listener contract for horizontal scroll views; subclasses build
 * their children in setAdapter and report taps through itemClickListener.
 */
package creative.photo.video.tool.iconchanger.view.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view whose children come from an adapter, and which reports taps on
 * them.
 */
public abstract class GridAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface ItemClickListener {
        void onItemClick(GridAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Null until setOnItemClickListener is called, so subclasses check it before calling.
     */
    protected ItemClickListener itemClickListener;

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public abstract void setAdapter(T adapter);
}
