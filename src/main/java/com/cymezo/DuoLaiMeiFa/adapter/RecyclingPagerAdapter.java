package com.cymezo.DuoLaiMeiFa.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Types equal to this value bypass the recycler in both instantiateItem and destroyItem.
     */
    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    // 使用自定义的 ViewRecycler 来管理视图回收
    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler()); // 默认构造函数，初始化一个新的 ViewRecycler
    }

    RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // Calls the overridable getViewTypeCount from the constructor, so a subclass override must
        // not rely on its own fields being initialised yet.
        recycler.setViewTypeCount(getViewTypeCount()); // 设置支持的视图类型数量
    }

    @Override
    public void notifyDataSetChanged() {
        // Scraps active views before the base class notifies, so pages rebuilt after the change
        // can reuse them.
        recycler.moveActiveViewsToScrap(); // 在数据变化时，将活动视图移动到废弃视图池中
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        final int viewType = getItemViewType(position); // 获取当前位置的视图类型

        // 如果视图类型不是 IGNORE_ITEM_VIEW_TYPE，则尝试从废弃池中获取可复用的视图
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            // May return null or a view of the matching type; getView must accept either.
            view = recycler.getScrapView(position, viewType);
        }

        // 调用 getView 方法获取或创建视图，并将其添加到容器中
        view = getView(position, view, container);
        container.addView(view); // 将视图添加到容器中

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view); // 从容器中移除视图

        // The type is read again for the destroyed position, so getItemViewType must stay stable
        // for a position while its page exists.
        final int viewType = getItemViewType(position); // 获取当前位置的视图类型

        // 如果视图类型不是 IGNORE_ITEM_VIEW_TYPE，则将视图添加到废弃池中以便复用
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, which is the object instantiateItem returned.
        return view == object; // 检查视图是否来自指定对象
    }

    /**
     * 返回当前支持的视图类型数量。返回值应与 {@link #getItemViewType(int)} 返回的自然数对应。
     * 例如，如果 {@link #getItemViewType(int)} 返回 0, 1 或 2，则视图类型数量应为 3。
     *
     * 默认实现返回 1，适用于大多数实现。如果需要使用多个视图类型，请重写此方法。
     *
     * @see #getItemViewType(int)
     *
     * @return 支持的视图类型数量
     */
    public int getViewTypeCount() {
        return 1; // 默认支持一种视图类型
    }

    /**
     * 适配器实现可能使用此方法来指示应该使用特定的视图类型来呈现给定位置。
     *
     * 请注意，视图类型 ID 从零开始，因此返回的值应在 [0, {@link #getViewTypeCount} - 1] 范围内。
     *
     * @param position 请求视图类型 ID 的位置
     * @return 视图类型的整数 ID
     *
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        return 0; // 默认返回 0，表示只有一种视图类型
    }

    /**
     * 获取指定位置将显示数据的视图。每次实例化页面时都会调用此方法。
     *
     * @param position 请求视图的位置
     * @param convertView 之前使用过的视图，由于它在窗口中不再可见，因此可以被重新利用
     * @param parent 附加到的父视图组
     * @return 与指定位置数据关联的视图；可能是在参数中传递的视图之一或其他新视图
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
