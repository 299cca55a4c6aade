/*
 * Supplies a ViewPager with one preview fragment per list entry, picking the fragment class from
 * each item's type after remapping type 0 items by their origin category.
 * FragmentStatePagerAdapter creates pages on demand through getItem and tears them down through
 * destroyItem. The adapter mirrors that lifecycle in fragmentCache so callers can reach the live
 * fragment for a position. Because getItemPosition reports every page as gone, calling setItems
 * and then notifying the pager rebuilds all visible pages from the new list.
 */
package com.miletix.filesgo.ui.preview;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.home.BaseListItem;
import app.home.ImagePreviewFragment;
import app.home.UnknownFilePreviewFragment;
import app.home.UnknownPreviewFragment;
import app.home.VideoPreviewFragment;
import app.home.VideoPreviewFragment2;
import app.home.ZipPreviewFragment;
import app.home.ZipPreviewFragment2;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    private List<BaseListItem> items;
    /**
     * Holds only positions whose fragment has not been torn down; destroyItem removes
     * entries.
     */
    public SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private final WeakReference<SparseArray<Fragment>> fragmentCacheRef;

    /**
     * Keeps a reference to the given list, not a copy, so changes made to that list show up on the
     * next getCount or getItem call.
     */
    public MediaPagerAdapter(FragmentManager fm, List<BaseListItem> items, Context context) {
        super(fm);
        this.items = items;
        this.context = context;
        this.fragmentCacheRef = new WeakReference<>(this.fragmentCache);
    }

    /**
     * Only swaps the list. The pager picks up the change once the caller notifies it, and every
     * existing page is then recreated because getItemPosition returns POSITION_NONE.
     */
    public void setItems(List<BaseListItem> items) {
        this.items = items;
    }


    @Override
    public Fragment getItem(int position) {
        // Every element must be a FileListItem; any other BaseListItem makes this cast throw
        // ClassCastException.
        FileListItem fileListItem = ((FileListItem) items.get(position));
        int type = fileListItem.getType();
        String originCategory = fileListItem.originCategory;
        // Chat, captured and saved media of type 0 are previewed as images or videos
        if (type == 0 && ("CHAT_PHOTO".equals(originCategory) || "CAPTURED_PHOTO".equals(originCategory)
                || "SAVE_PHOTO".equals(originCategory))) {
            type = 5;
        } else if (type == 0 && ("CAPTURED_VIDEO".equals(originCategory) || "CHAT_VIDEO".equals(originCategory) ||
                "SAVE_VIDEO".equals(originCategory))) {
            type = 1;
        }
        // Example: a type 0 item from CHAT_VIDEO becomes type 1 above and gets a
        // VideoPreviewFragment, while a type 0 item from any other category falls to default and
        // gets an UnknownFilePreviewFragment. Each branch stores the new fragment under its
        // position before returning it.
        switch (type) {
            case 1:
                VideoPreviewFragment videoPreviewFragment = new VideoPreviewFragment();
                videoPreviewFragment.setItem(fileListItem);
                fragmentCache.put(position, videoPreviewFragment);
                return videoPreviewFragment;
            case 5:
                ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
                imagePreviewFragment.setItem(fileListItem);
                fragmentCache.put(position, imagePreviewFragment);
                return imagePreviewFragment;
            case 2:
                VideoPreviewFragment2 videoPreviewFragment2 = new VideoPreviewFragment2();
                videoPreviewFragment2.setItem(fileListItem);
                fragmentCache.put(position, videoPreviewFragment2);
                return videoPreviewFragment2;
            case 3:
                ZipPreviewFragment zipPreviewFragment = new ZipPreviewFragment();
                zipPreviewFragment.setItem(fileListItem);
                fragmentCache.put(position, zipPreviewFragment);
                return zipPreviewFragment;
            case 6:
                ZipPreviewFragment2 zipPreviewFragment2 = new ZipPreviewFragment2();
                zipPreviewFragment2.setItem(fileListItem);
                fragmentCache.put(position, zipPreviewFragment2);
                return zipPreviewFragment2;

            case 7:
            case 10:
            case 13:
            case 14:
            case 15:
                UnknownPreviewFragment unknownPreviewFragment = new UnknownPreviewFragment();
                unknownPreviewFragment.setItem(fileListItem);
                fragmentCache.put(position, unknownPreviewFragment);
                return unknownPreviewFragment;
            default:
                UnknownFilePreviewFragment fragment = new UnknownFilePreviewFragment();
                fragment.setItem(fileListItem);
                fragmentCache.put(position, fragment);
                return fragment;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        return obj;
    }

    @Override
    public int getCount() {
        // A null list throws here, so the constructor and setItems need a non-null list.
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged the pager treats every
        // existing page as removed and recreates it through getItem, which keeps pages in step
        // with a replaced list at the cost of rebuilding them.
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass handles the fragment first. The cache entry is then dropped so that
        // fragmentCache never hands out a fragment for a page the pager has discarded.
        super.destroyItem(container, position, object);
        if (fragmentCache != null && fragmentCache.size() > 0) {
            Fragment origin = fragmentCache.get(position);
            if (origin != null) {
                fragmentCache.remove(position);
            }
        }
    }

}
