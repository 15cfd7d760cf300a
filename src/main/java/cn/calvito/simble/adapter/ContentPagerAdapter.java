package cn.calvito.simble.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.calvito.simble.bean.ContentBasePager;

import java.util.List;

/**
 * Pager adapter over content pages: page i shows pages.get(i).mRootView, titled titles[i].
 */
public class ContentPagerAdapter extends PagerAdapter {
    private final List<ContentBasePager> pages;
    private final String[] titles;

    public ContentPagerAdapter(List<ContentBasePager> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).mRootView;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
