/*
 * Supplies the main screen's pages: position 0 is the app list and position 1 the shortcuts page.
 * The page count is read from the static MainActivity.isFavourite flag each time the pager asks
 * for it, so favourite mode exposes only the app list.
 */
package creative.photo.video.tool.iconchanger.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.fragment.AppListFragment;
import creative.photo.video.tool.iconchanger.fragment.ShortcutFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;
    }
    String videoPath;
    Context context;
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // The bundle receives videoPath, which nothing in this class sets, and no fragment is
        // given the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("videopath", videoPath);
        switch (position) {
            case 0:
                fragment = new AppListFragment();
                break;
            case 1:
                fragment = new ShortcutFragment();
                break;
            // The pager asks only for positions below getCount, which is at most two here.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Only the first page is shown in favourite mode
        if(MainActivity.isFavourite)
            return 1;
        else
            return 2;
    }

}
