// Stand-in for ZrcListView (zrc.widget, a pull-to-refresh list view library that no package registry
// serves): a ListView whose rows slide in with the given animations as they scroll into view, and whose
// item clicks are told to a ZrcListView.OnItemClickListener. Only the members the app calls.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private int topInAnim;
    private int bottomInAnim;
    private int firstShown = -1;
    private int lastShown = -1;

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                int last = first + count - 1;
                if (firstShown >= 0 && first < firstShown && topInAnim != 0) {
                    animate(0, topInAnim);
                }
                if (lastShown >= 0 && last > lastShown && bottomInAnim != 0) {
                    animate(count - 1, bottomInAnim);
                }
                firstShown = first;
                lastShown = last;
            }
        });
    }

    private void animate(int child, int anim) {
        View row = getChildAt(child);
        if (row != null) {
            row.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
        }
    }

    /** The animation of a row that enters at the top while scrolling up. */
    public void setItemAnimForTopIn(int animRes) {
        topInAnim = animRes;
    }

    /** The animation of a row that enters at the bottom while scrolling down. */
    public void setItemAnimForBottomIn(int animRes) {
        bottomInAnim = animRes;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }
}
