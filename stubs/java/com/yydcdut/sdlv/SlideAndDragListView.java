// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, a list view library with slide menus that no
// package registry serves): a ListView whose rows carry the menu's buttons, shown when a row is slid
// toward them and hidden when it is slid back; row and button taps go to the listeners. Only the
// members the app calls.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Only one row's buttons are open at a time here, kept in opened and openedDirection and redrawn
 * through notifyDataSetChanged; unlike the library, rows cannot be dragged to reorder.
 */
public class SlideAndDragListView extends ListView {

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private Menu menu;
    private OnMenuItemClickListener menuListener;
    private float downX;
    private float downY;
    private int opened = -1;
    private int openedDirection;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemClick(view, position);
            }
        });
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** A horizontal slide over a row opens the buttons on the side it moves away from, or closes them. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            int position = pointToPosition((int) downX, (int) downY);
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY) && position != INVALID_POSITION) {
                int direction = dx < 0 ? -1 : 1;
                boolean closing = opened == position && openedDirection != direction;
                opened = closing ? -1 : position;
                openedDirection = direction;
                ((MenuAdapter) getAdapter()).notifyDataSetChanged();
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Each row of the app's adapter with the menu's buttons on either side. */
    private class MenuAdapter extends android.widget.BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(getContext());
            View content = inner.getView(position, (View) row.getTag(), row);
            row.setTag(content);
            row.removeAllViews();
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (menu == null) {
                return row;
            }
            row.setBackground(menu.background);
            int index = 0;
            for (final MenuItem item : menu.items) {
                final int buttonPosition = index++;
                Button button = new Button(getContext());
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(item.textSize);
                button.setBackground(item.background);
                button.setVisibility(opened == position && openedDirection == item.direction ? VISIBLE : GONE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuListener != null) {
                            // The listener's returned int is ignored here, so the buttons stay
                            // open; in the library that value decides what follows, such as
                            // scrolling the menu back or deleting the row.
                            menuListener.onMenuItemClick(v, position, buttonPosition, item.direction);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT);
                if (item.direction == 1) {
                    row.addView(button, 0, lp);
                } else {
                    row.addView(button, lp);
                }
            }
            return row;
        }
    }
}
