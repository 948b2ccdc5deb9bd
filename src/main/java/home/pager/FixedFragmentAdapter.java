/*
 * Supplies a ViewPager with a fixed list of fragments given through setFragments; until a list is
 * set it reports zero pages, and getItem returns null. The list is kept by reference, not copied.
 */
package home.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kg.v1.index.SelfStatePagerAdapter;

import java.util.List;

public class FixedFragmentAdapter extends SelfStatePagerAdapter {

	private List<android.support.v4.app.Fragment> fragments2;

	public FixedFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return null == fragments2 ? null : fragments2.get(i);
	}

	@Override
	public int getCount() {
		return null == fragments2 ? 0 : fragments2.size();
	}
	
	public void setFragments(List<android.support.v4.app.Fragment> fragments) {
		this.fragments2=fragments;
	}

}
