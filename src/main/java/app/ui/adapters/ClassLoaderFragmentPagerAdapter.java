/*
 * Pager adapter that, each time a page fragment is instantiated, reaches into the fragment's
 * saved-state Bundle by reflection to set the Fragment class loader on it. It then keeps the
 * fragment in a position-keyed cache that destroyItem clears. getCachedFragment reads that cache
 * and returns null for a position not currently instantiated; subclasses supply the pages and
 * their count.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Field;

public abstract class ClassLoaderFragmentPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray cachedFragments = new SparseArray();

    public ClassLoaderFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        cachedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);

        // Set the fragment class loader on the Bundle held in the fragment's field "b"
        try {
            // Any reflection failure, such as the field not existing, is caught and printed, and
            // the fragment is still cached and returned.
            Field field = Fragment.class.getDeclaredField("mSavedFragmentState");
            field.setAccessible(true);
            Bundle bundle = (Bundle) field.get(f);

            if (bundle != null) {
                bundle.setClassLoader(Fragment.class.getClassLoader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedFragments.put(position, f);
        return f;
    }

    public Fragment getCachedFragment(int position) {
        return ((Fragment) cachedFragments.get(position));
    }
}
