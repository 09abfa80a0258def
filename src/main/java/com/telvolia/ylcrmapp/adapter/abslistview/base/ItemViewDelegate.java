package com.telvolia.ylcrmapp.adapter.abslistview.base;

import com.telvolia.ylcrmapp.adapter.abslistview.ViewHolder;

/**
 * One row type in a multi-type list. The delegate whose isForViewType returns true binds that
 * item.
 */
public interface ItemViewDelegate<T>
{

    /**
     * 得到条目的布局
     * @return
     */
    int getItemViewLayoutId();

    /**
     * 指定的条目/列表项
     * @param item
     * @param position
     * @return
     */
    boolean isForViewType(T item, int position);


    /**
     * 将数据填充到条目里。
     *
     * @param holder
     * @param t
     * @param position
     */
    void convert(ViewHolder holder, T t, int position);

}
