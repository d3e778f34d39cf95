package com.dralatix.core.view;

/**
 * ViewHolder that also keeps the data binding of the row's layout.
 */
public class BindingViewHolder<T> extends ViewHolder {

    private final T mLayoutBinding;

    public BindingViewHolder(T layoutBinding) {
        mLayoutBinding = layoutBinding;
    }

    public T getLayoutBinding() {
        return mLayoutBinding;
    }
}
