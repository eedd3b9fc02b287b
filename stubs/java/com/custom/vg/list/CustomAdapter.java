// Replacement for the CustomListView library (com.custom.vg.list), which no registry serves: the adapter
// of a CustomListView, an ordinary list adapter.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
