package com.allerio.android.container;

/**
 * An item with the text that stands for it in a list or spinner. toString gives the text, so an
 * ArrayAdapter shows it as is.
 */
public class TextItemPair<T> {

    private final String mText;
    private final T mItem;

    public TextItemPair(final String text, final T item) {
        mText = text;
        mItem = item;
    }

    public T getItem() {
        return mItem;
    }

    @Override
    public String toString() {
        return mText;
    }
}
