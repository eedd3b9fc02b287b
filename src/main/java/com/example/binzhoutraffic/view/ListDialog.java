/*
 * Dialog in Dialogstyle whose content is whatever view the Builder was given; create only builds
 * the dialog, and showing it is left to the caller.
 */
package com.example.binzhoutraffic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.binzhoutraffic.R;

/**
 * 列表选择对话框：由Builder设置内容视图（一般为ListView）后创建
 */
public class ListDialog extends Dialog {

    public ListDialog(Context context) {
        super(context, R.style.Dialogstyle);
    }

    public static class Builder {
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Uses the view stored at the time of the call, so setContentView must come before create;
         * later builder calls do not change a dialog already created.
         */
        public ListDialog create() {
            ListDialog dialog = new ListDialog(context);
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
