// Replacement for the CustomListView library (com.custom.vg.list), which no registry serves: told of a tap
// on an item of a CustomListView (parent is null: the list is no AdapterView).
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
