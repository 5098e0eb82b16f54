/*
 * Keeps scrap pager views for RecyclingPagerAdapter in SparseArrays keyed by the page position
 * each view last showed, with one array per view type. setViewTypeCount must run first to build
 * the arrays. addScrapView files a removed view, and getScrapView returns the view last used at
 * the same position, or else the one with the highest position. moveActiveViewsToScrap moves any
 * active views into scrap and then trims each pile to the length of the active array.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 一个用于包含相同类型视图的 SparseArray 集合。
 */
public class ViewRecycler {
    /** 当前活动的视图 */
    private View[] activeViews = new View[0];

    /** 每个位置的视图类型 */
    private int[] activeViewTypes = new int[0];

    /** 默认的废弃视图列表 */
    private SparseArray<View> defaultScrapViews;

    /** 按视图类型分类的废弃视图列表 */
    private SparseArray<View>[] scrapViewsByType;

    /** 支持的视图类型数量 */
    private int viewTypeCount;

    /**
     * Rejects counts below 1 and replaces any existing piles with new empty ones; the first pile
     * doubles as the default for the single-type case.
     */
    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        SparseArray<View>[] scrap = new SparseArray[viewTypeCount];

        // 初始化每个视图类型的废弃视图集合
        for (int i = 0; i < viewTypeCount; i++) {
            scrap[i] = new SparseArray<View>();
        }

        this.viewTypeCount = viewTypeCount;
        defaultScrapViews = scrap[0];     // 默认使用第一个集合
        scrapViewsByType = scrap;         // 存储所有视图类型集合
    }

    /**
     * Any non-negative type passes; moveActiveViewsToScrap drops views whose stored type fails
     * this.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * 此方法应在调用 setViewTypeCount 后调用。
     */
    View getScrapView(int position, int viewType) {
        // With one type, the viewType argument is ignored; with several, a type outside [0, count)
        // yields null and takes nothing.
        if (viewTypeCount == 1) {
            // 如果只有一种视图类型，直接从默认集合中获取
            return takeScrapView(defaultScrapViews, position);
        } else {
            // 如果有多种视图类型，从指定类型的集合中获取
            int whichScrap = viewType;

            if (whichScrap < 0 || whichScrap >= scrapViewsByType.length) {
                return null; // 无效的视图类型
            }

            return takeScrapView(scrapViewsByType[whichScrap], position);
        }
    }

    void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType indexes the piles directly, so it must lie in [0, count); a
        // view already stored at the same position is replaced by put.
        if (viewTypeCount == 1) {
            // 如果只有一种视图类型，直接存入默认集合
            defaultScrapViews.put(position, scrap);
        } else {
            // 如果有多种视图类型，存入指定类型的集合
            scrapViewsByType[viewType].put(position, scrap);
        }

        // 如果Android版本大于等于ICE_CREAM_SANDWICH，设置视图的无障碍代理为null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Drops any accessibility delegate, so none stays attached while the view waits in
            // scrap.
            scrap.setAccessibilityDelegate(null);
        }
    }

    void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = defaultScrapViews;

        // 从后往前遍历活动视图
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];

            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                // A view with a negative type is cleared from the active arrays but not kept as
                // scrap.
                if (!isValidViewType(whichScrap)) {
                    continue;
                }

                // With one type, scrapViews stays on the default pile for every view.
                if (multipleScraps) {
                    // 如果有多种视图类型，存入指定类型的集合
                    scrapViews = scrapViewsByType[whichScrap];
                }

                scrapViews.put(i, victim);

                // 如果Android版本大于等于ICE_CREAM_SANDWICH，设置视图的无障碍代理为null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        // 清理废弃视图集合，保持其大小不超过活动视图数量
        trimScrapViews();
    }

    private void trimScrapViews() {
        // maxViews is the active array's length; when it is 0, as with the initial empty array,
        // every pile is emptied. With 5 views and maxViews 2, extras is 3, and the keys at indexes
        // 4, 3 and 2, the highest positions, are removed.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = scrapViewsByType;

        // 清理每个废弃视图集合，保持其大小不超过活动视图数量
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            final int size = scrapPile.size();
            final int extras = size - maxViews;
            int j = size - 1;
            for (int removed = 0; removed < extras; removed++, j--) {
                scrapPile.remove(scrapPile.keyAt(j));
            }
        }
    }

    /**
     * 从废弃集合中提取一个合适的视图。
     */
    static View takeScrapView(SparseArray<View> scrapViews, int position) {
        // An exact position match is removed and returned. Otherwise the entry at the last index
        // is removed and returned; it holds the highest key, since SparseArray keeps its keys
        // sorted. An empty pile gives null. For keys 1, 4 and 7, position 4 returns the view at 4,
        // and position 5 returns the one at 7.
        final int size = scrapViews.size();

        if (size > 0) {
            // 尝试找到与给定位置匹配的视图
            int index = -1;
            View result;

            for (int i = 0; i < size; ++i) {
                final int fromPosition = scrapViews.keyAt(i);
                final View view = scrapViews.get(fromPosition);

                // 如果找到匹配的视图，移除并返回
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // 如果没有找到匹配的视图，返回最后一个视图
            index = size - 1;

            result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }

        return null;
    }
}
