// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, a list view library with slide menus that no
// package registry serves): the menu of a row, its background and its buttons. Only the members the
// app calls.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    final Drawable background;
    final boolean wannaOver;
    final int viewType;
    final List<MenuItem> items = new ArrayList<>();

    public Menu(Drawable background, boolean wannaOver, int viewType) {
        this.background = background;
        this.wannaOver = wannaOver;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
