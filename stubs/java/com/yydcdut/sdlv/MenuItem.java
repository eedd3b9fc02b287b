// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, a list view library with slide menus that no
// package registry serves): one button of a row's slide menu. Direction -1 puts it at the row's right
// end (shown by sliding the row left), 1 at its left end (shown by sliding right).
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {
    int width;
    Drawable background;
    String text;
    int textColor;
    int textSize;
    int direction;

    public static class Builder {
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            item.textColor = color;
            return this;
        }

        public Builder setTextSize(int size) {
            item.textSize = size;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
