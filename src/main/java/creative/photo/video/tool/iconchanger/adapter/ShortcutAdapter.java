/*
 * Keeps the full list of shortcuts apart from the list on screen, which updateList swaps. Each tap
 * looks its item up in the full list and passes that index with the item to MainActivity.pickItem.
 */
package creative.photo.video.tool.iconchanger.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.model.AppShortcut;

import java.util.ArrayList;

/**
 * Rows of the five shortcuts. A tap opens the picker of that shortcut, keyed by its place among
 * the five, whatever a search has left on screen.
 */
public class ShortcutAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Never replaced, so indexOf in taps searches the full list.
     */
    private final ArrayList<AppShortcut> shortcuts;
    private ArrayList<AppShortcut> shown;

    public ShortcutAdapter(Activity activity, ArrayList<AppShortcut> shortcuts) {
        this.activity = activity;
        this.shortcuts = shortcuts;
        // Both start as the same list until updateList gives a filtered one.
        this.shown = shortcuts;
    }

    public void updateList(ArrayList<AppShortcut> shown) {
        this.shown = shown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.app_list_item, parent, false);
        }
        // Taken from shown, the list the cells display.
        final AppShortcut item = shown.get(position);
        ((ImageView) view.findViewById(R.id.ivApp)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.txtName)).setText(item.title);
        // indexOf compares with equals. A shown item at position 0 may be index 3 of the full
        // list, and an item absent from it gives -1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).pickItem(shortcuts.indexOf(item), item);
            }
        });
        return view;
    }
}
