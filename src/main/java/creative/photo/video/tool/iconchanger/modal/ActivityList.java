package creative.photo.video.tool.iconchanger.modal;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * A launcher entry with the class names of its app's exported activities.
 */
public class ActivityList {
    private ResolveInfo resolveInfo;
    private ArrayList<String> activities;

    public ActivityList(ResolveInfo resolveInfo, ArrayList<String> activities) {
        this.resolveInfo = resolveInfo;
        this.activities = activities;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public ArrayList<String> getActivities() {
        return activities;
    }
}
