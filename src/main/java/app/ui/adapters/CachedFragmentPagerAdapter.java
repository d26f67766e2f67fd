package app.ui.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final List fragments;
    private final SparseArray fragmentCache = new SparseArray();

    public CachedFragmentPagerAdapter(FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache is keyed by position: the entry for the position is removed if one exists.
        if(fragmentCache.get(position) != null)
            fragmentCache.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment result = (Fragment) super.instantiateItem(container, position);
        // This stores the instance the superclass returned, which may differ from the list
        // element, so getItem can return that same instance later.
        fragmentCache.put(position, result);
        return result;
    }

    /**
     * Returns the cached fragment for the given position if one is cached for that position,
     * otherwise the fragment from the list.
     *
     * @param position The position in the layout.
     * @return the fragment for the position
     */
    @Override
    public Fragment getItem(int position) {
        if(fragmentCache.get(position) != null)
            return ((Fragment) fragmentCache.get(position));
        else
            return ((Fragment) fragments.get(position));
    }
}
