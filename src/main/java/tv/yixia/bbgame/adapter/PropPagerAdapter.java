/*
 * Supplies fragment pages to a ViewPager from a list of page descriptions (fragment class,
 * arguments, optional title) and tracks which fragment is live at each position. Each addPage or
 * clear calls notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so every refresh
 * rebuilds all pages. instantiateItem records the fragment and tells the listener; destroyItem
 * removes it, so getFragment returns null for pages not currently alive.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具分页适配器
 */
public class PropPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private final List<PageInfo> pages;
    /**
     * Holds a fragment only between instantiateItem and destroyItem for its position.
     */
    private final SparseArray<Fragment> fragments;
    private OnFragmentInstantiatedListener listener;

    public interface OnFragmentInstantiatedListener {
        void onFragmentInstantiated(Fragment fragment);
    }

    public PropPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        pages = new ArrayList<PageInfo>();
        fragments = new SparseArray<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        PageInfo page = pages.get(position);
        // Creates a new instance by class name with the stored Bundle, so each fragment class
        // needs a public no-argument constructor.
        return Fragment.instantiate(context, page.fragmentClass.getName(), page.arguments);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of calling
        // getItem; both cases are recorded and reported.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        // Fires on every instantiation, including rebuilds after a refresh, so the same position
        // can be reported more than once.
        if (listener != null) {
            listener.onFragmentInstantiated(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped from the map before the superclass destroys it, so getFragment stops returning
        // it.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * 返回 POSITION_NONE，刷新数据时重建全部页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 清空Pages
     */
    public void clear() {
        pages.clear();
        // Clearing the map too keeps getFragment from returning fragments of removed pages.
        fragments.clear();
        notifyDataSetChanged();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * page对象
     */
    private static class PageInfo {
        Class<?> fragmentClass;
        Bundle arguments;
        String title;

        /**
         * Leaves title null, so getPageTitle returns null for such pages.
         */
        PageInfo(Class<?> fragmentClass, Bundle arguments) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }

        PageInfo(String title, Class<?> fragmentClass, Bundle arguments) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    /**
     * 添加一页
     */
    public void addPage(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        pages.add(new PageInfo(fragmentClass, arguments));
        notifyDataSetChanged();
    }

    /**
     * 添加一页
     */
    public void addPage(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        pages.add(new PageInfo(title, fragmentClass, arguments));
        notifyDataSetChanged();
    }

    /**
     * Only later instantiations are reported; fragments created before this call are not replayed.
     */
    public void setListener(OnFragmentInstantiatedListener listener) {
        this.listener = listener;
    }
}
