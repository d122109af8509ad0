/*
 * Binds each ActivityList to a row showing the app's icon and label, then fills the row's inner
 * layout with one tappable TextView per activity class name. A tap builds an AppShortcut, stores
 * it with the editor state in BitmapUtils' static fields and calls openChangeIcon on the owning
 * activity. No intent extra carries the item here.
 */
package creative.photo.video.tool.iconchanger.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.activity.ActivitiesListActivity;
import creative.photo.video.tool.iconchanger.modal.ActivityList;
import creative.photo.video.tool.iconchanger.model.AppShortcut;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * One row per launcher app with its exported activities below it. A tap on an activity hands it
 * to the icon editor as a type 0 shortcut with the app's icon and label.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ViewHolder> {
    /**
     * Typed as ActivitiesListActivity because taps call its openChangeIcon.
     */
    private final ActivitiesListActivity activity;
    private final PackageManager packageManager;
    private ArrayList<ActivityList> apps;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout activities;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ivApp);
            name = (TextView) view.findViewById(R.id.txtName);
            activities = (LinearLayout) view.findViewById(R.id.llActivities);
        }
    }

    public ActivityListAdapter(ActivitiesListActivity activity, ArrayList<ActivityList> apps) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.apps = apps;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void updateList(ArrayList<ActivityList> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ResolveInfo info = apps.get(position).getResolveInfo();
        // Loaded once per bind and reused as the shortcut title, so the shortcut carries the app's
        // label, not the activity's class name.
        final String label = info.loadLabel(packageManager).toString();
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.name.setText(label);
        // Holders are recycled, so the rows left by the previously bound app must go before new
        // ones are added.
        holder.activities.removeAllViews();
        for (final String className : apps.get(position).getActivities()) {
            TextView row = new TextView(activity);
            row.setText(className);
            // Padding values are in pixels.
            row.setPadding(0, 12, 0, 12);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppShortcut item = new AppShortcut();
                    // The icon is loaded again at tap time and converted to a bitmap drawable.
                    item.icon = BitmapUtils.toBitmapDrawable(activity.getResources(), info.loadIcon(packageManager));
                    item.title = label;
                    item.packageName = info.activityInfo.packageName;
                    item.className = className;
                    // All three statics are written before openChangeIcon; the empty iconPath
                    // replaces any path left from an earlier edit.
                    BitmapUtils.currentItem = item;
                    BitmapUtils.selectedIndex = 0;
                    BitmapUtils.iconPath = "";
                    activity.openChangeIcon();
                }
            });
            holder.activities.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
