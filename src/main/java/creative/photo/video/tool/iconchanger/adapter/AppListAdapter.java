/*
 * Backs a grid of launcher ResolveInfo entries. getView reuses or inflates a cell and shows the
 * entry's icon and label. It also attaches a tap that puts an AppShortcut into BitmapUtils' static
 * fields before calling MainActivity.openChangeIcon.
 */
package creative.photo.video.tool.iconchanger.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.model.AppShortcut;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Grid cells of launcher apps. A tap hands the app to the icon editor as a type 0 shortcut of its
 * launcher component.
 */
public class AppListAdapter extends BaseAdapter {
    private final Activity activity;
    private final PackageManager packageManager;
    private ArrayList<ResolveInfo> apps;

    public AppListAdapter(Activity activity, ArrayList<ResolveInfo> apps) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.apps = apps;
    }

    /**
     * Swaps in the given list without copying and redraws.
     */
    public void updateList(ArrayList<ResolveInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled cell is offered.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.app_list_item, parent, false);
        }
        final ResolveInfo info = apps.get(position);
        ((ImageView) view.findViewById(R.id.ivApp)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.txtName)).setText(info.loadLabel(packageManager));
        // Set on every call, since a recycled cell would otherwise still open the app it showed
        // before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShortcut item = new AppShortcut();
                item.icon = BitmapUtils.toBitmapDrawable(activity.getResources(), info.loadIcon(packageManager));
                item.title = info.loadLabel(packageManager).toString();
                item.packageName = info.activityInfo.packageName;
                // The launcher activity's class name, so the shortcut reopens the app's launcher
                // entry.
                item.className = info.activityInfo.name;
                // These statics are the editor's only input from this tap. The cast below requires
                // this adapter to be hosted by MainActivity, or a tap throws ClassCastException.
                BitmapUtils.currentItem = item;
                BitmapUtils.selectedIndex = 0;
                BitmapUtils.iconPath = "";
                ((MainActivity) activity).openChangeIcon();
            }
        });
        return view;
    }
}
