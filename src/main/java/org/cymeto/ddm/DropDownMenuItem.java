/*
 * Holds one menu entry: its title and what opens under it. Each constructor sets only its own
 * content and leaves the rest null. DigDropDownMenu checks the custom view first, then the adapter
 * pair, then level 1 alone. A title-only entry with null content gets no panel.
 */
package org.cymeto.ddm;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Android Simple Dig Drop Down Menu
 * <p>
 * MenuItem。
 */

public class DropDownMenuItem {

    private String mTitle;

    @Nullable
    private RecyclerView.Adapter mLevel1Adapter;

    @Nullable
    private RecyclerView.Adapter mLevel2Adapter;

    @Nullable
    private View mView;

    boolean isChecked = false;

    public DropDownMenuItem(String title, View view) {
        mTitle = title;
        mView = view;
    }

    public DropDownMenuItem(String title, RecyclerView.Adapter level1Adapter) {
        mTitle = title;
        mLevel1Adapter = level1Adapter;
    }

    public DropDownMenuItem(String title, RecyclerView.Adapter level1Adapter, RecyclerView.Adapter level2Adapter) {
        mTitle = title;
        mLevel1Adapter = level1Adapter;
        mLevel2Adapter = level2Adapter;
    }

    public RecyclerView.Adapter getLevel1Adapter() {
        return mLevel1Adapter;
    }

    public RecyclerView.Adapter getLevel2Adapter() {
        return mLevel2Adapter;
    }

    String getTitle() {
        return mTitle;
    }

    @Nullable
    View getView() {
        return mView;
    }
}
