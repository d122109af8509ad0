/*
 * Holds one promoted app's name, link, icon address and banner as plain strings; setters and
 * getters carry different names, for example setApplicationLink pairs with getLink.
 */
package creative.photo.video.tool.iconchanger.modal;

/**
 * One promoted app sent by the app server.
 */
public class AppList {
    private String name, link, icon, banner;

    public String getName() {
        return name;
    }

    public void setApplicationName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setApplicationLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIconLink(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
