/*
 * Holds one launcher shortcut: its icon, title, link, and target package and class.
 */
package creative.photo.video.tool.iconchanger.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppShortcut implements Serializable {
    public Drawable icon;
    public String title, url, packageName, className;
}
