/*
 * Shows a sliding-tab ViewPager whose pages come from FeaturedPagerAdapter, built from the hosting
 * activity and this fragment's arguments. onCreateView only inflates the shared sliding layout,
 * and onViewCreated wires the pager, the tab strip and its colours. The share row is hidden
 * because this tab offers no sharing.
 */
package app.tabs;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.tarot.reading.FeaturedPagerAdapter;

import com.astroguide.horoscope.tarot.R;
import com.views.slidingTab.SlidingTabLayout;

public class FeaturedFragment extends Fragment {

	ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sliding, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Initilaize ViewPager
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The same arguments Bundle is handed to the adapter, so the adapter decides what each
		// page shows.
		FeaturedPagerAdapter adapter = new FeaturedPagerAdapter(getActivity(), getArguments());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setSmoothScrollingEnabled(true);
		// The tab strip gets the string key "featuredtabtitle" together with the application
		// context; SlidingTabLayout decides how the key turns into tab titles.
		mSlidingTabLayout.setViewPager(viewPager, getActivity().getApplicationContext(), "featuredtabtitle");

		// No indicator shows, and the dividers are white.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.TRANSPARENT;
			}

			@Override
			public int getDividerColor(int position) {
				return Color.WHITE;
			}

		});

		LinearLayout shareButtonsWrapper = (LinearLayout) view.findViewById(R.id.llsharewrapper);
		// GONE, not INVISIBLE, so the hidden row takes no space and the pager can fill it.
		shareButtonsWrapper.setVisibility(View.GONE);
	}
}
