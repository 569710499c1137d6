/*
 * Maps each item to the layout resource id used to display it.
 */
package com.jalredor.Photoalbum.adapter;

public interface MultiTypeSupport<T> {
    // 动态加载布局
    int getLayoutId(T t);
}
