/*
 * A list adapter showing each AppList entry's name and icon, with Glide loading the icon and a
 * view holder cached in each row's tag. Two constructor flags choose one of three row layouts when
 * a row is first inflated.
 */
package creative.photo.video.tool.iconchanger.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.modal.AppList;

import java.util.ArrayList;

public class AppListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<AppList> apps = new ArrayList();
    private Activity activity;
    SparseBooleanArray selectedItems;
    /**
     * Chooses splash_list_item1 over splash_list_item; ignored when exitLayout is true.
     */
    boolean altLayout;
    /**
     * Takes precedence over altLayout and selects exit_list_item.
     */
    boolean exitLayout;

    public AppListAdapter2(Activity activity, ArrayList<AppList> apps, boolean altLayout, boolean exitLayout) {

        this.apps = apps;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray(apps.size());
        this.altLayout = altLayout;
        this.exitLayout = exitLayout;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    /**
     * Returns the position as an Integer rather than the AppList, so callers read the entry from
     * apps themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the layout it was inflated with; the flags are fixed in the
        // constructor, so all rows share one layout.
        View vi = convertView;
        ViewHolder holder=null;
        if(vi == null)
        {
            // The exit screen uses its own row layout; otherwise pick between the two splash layouts
            if (!exitLayout) {
                if (altLayout) {
                    vi = LayoutInflater.from(activity).inflate(R.layout.splash_list_item1, parent, false);
                } else {
                    vi = LayoutInflater.from(activity).inflate(R.layout.splash_list_item, parent, false);
                }
            } else {
                vi = LayoutInflater.from(activity).inflate(R.layout.exit_list_item, parent, false);
            }
            holder = new ViewHolder();
            holder.icon = (ImageView) vi.findViewById(R.id.ivApp);
            holder.name = (TextView)vi.findViewById(R.id.txtName);
            holder.card = (LinearLayout) vi.findViewById(R.id.card_view);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.name.setText(apps.get(position).getName());
        // Selecting the TextView is what lets a marquee ellipsize scroll, if the row layout sets
        // one.
        holder.name.setSelected(true);
        // Loads asynchronously and shows ic_launcher until the icon is ready; loading into a
        // recycled ImageView replaces that view's earlier request.
        Glide.with(activity).load(apps.get(position).getIcon()).centerCrop()
        .placeholder(R.mipmap.ic_launcher)
        .crossFade().into(holder.icon);
        // Clips the icon to the view's outline, which its background shape determines.
        holder.icon.setClipToOutline(true);
        System.gc();

        return vi;
    }

    static class ViewHolder{
        ImageView icon;
        TextView name;
        LinearLayout card;
    }
}
