package home.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A state pager adapter that remembers the fragments it put in the fragment manager, so a pager
 * that gets a new adapter can drop the old pages first.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> addedFragments = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (!addedFragments.contains(fragment)) {
            addedFragments.add(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        addedFragments.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * Removes every page fragment this adapter added from the fragment manager.
     */
    public void clearFragments() {
        if (addedFragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : addedFragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        addedFragments.clear();
    }
}
