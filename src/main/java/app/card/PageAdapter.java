/*
 * Gives a ViewPager a fixed list of prebuilt views: each page's key object is the view itself,
 * added to the container on instantiate and removed on destroy.
 */
package app.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager given as ready views.
 */
public class PageAdapter extends PagerAdapter {
  private final List<View> pages;

  public PageAdapter(List<View> pages) {
    this.pages = pages;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Identity is enough because instantiateItem returns the view as its key.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View page = pages.get(position);
    container.addView(page);
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
