/*
 * Shows a dialog with an animated image that starts playing as soon as the dialog is created.
 * Callers can stop the animation and react to taps anywhere on the layout.
 */
package com.example.binzhoutraffic.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

public class PlayVoiceDialog extends Dialog  {
    Context context;
    AnimationDrawable voiceAnimation;
    private ImageView dialogImg;
    private TextView dialogTextView;
    private View.OnClickListener btnOnClick;
    private LinearLayout ll_root;

    public PlayVoiceDialog(Context context) {
        super(context, R.style.Dialogstyle);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);

        init();
    }

    void init() {
        dialogImg = (ImageView) findViewById(R.id.record_dialog_img);
        dialogTextView = (TextView) findViewById(R.id.record_dialog_txt);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // The image's drawable must be an AnimationDrawable, or this cast throws when the dialog
        // is created.
        voiceAnimation = (AnimationDrawable) dialogImg.getDrawable();
        voiceAnimation.start();
    }

    public void stopAnimaton() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            // Clearing the field makes any further call do nothing.
            voiceAnimation = null;
        }
    }

    public void setOnClick(View.OnClickListener onclick) {
        // ll_root is only set in onCreate, so this must be called after the dialog has been
        // created.
        ll_root.setOnClickListener(onclick);
    }
}
