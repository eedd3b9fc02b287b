/*
 * Shows a confirm dialog with an OK button and an optional cancel button, both of which dismiss it
 * unless OK is given its own listener. Its views exist only after onCreate runs, so setBtnOnClick
 * and setBtnOkClick store their values and onCreate applies them. setCancel touches the views
 * directly and so needs onCreate to have run first.
 */
package com.example.binzhoutraffic.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

public class CommonDialog extends Dialog implements android.view.View.OnClickListener {
	Context context;
	private View view_line;
	private Button dialog_cancel,dialog_ok;
	private TextView dialog_text;
	/**
	 * Set to true in the constructor, so the cancel button is visible when the dialog is first
	 * built.
	 */
	private Boolean bool=false;
    private View.OnClickListener btnOnClick;
    private String okText;
    
    public void setBtnOnClick(final View.OnClickListener btnOnClick) {
		this.btnOnClick = btnOnClick;
		if (dialog_ok != null) {
			dialog_ok.setOnClickListener(btnOnClick);
		}
	}

    public void setBtnOkClick(String string,final View.OnClickListener btnOnClick) {
		this.btnOnClick = btnOnClick;
		this.okText = string;
		if (dialog_ok != null) {
			dialog_ok.setText(string);
			dialog_ok.setOnClickListener(btnOnClick);
		}
	}

    public CommonDialog(Context context) {
        super(context, R.style.SundayDialogs);
        this.context = context;
        
        bool=true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogs);

		init();
		// Wires both buttons and clears the message; to show text, call setCancel again once the
		// dialog has been created.
		setCancel(bool, "");
		if (okText != null) {
			dialog_ok.setText(okText);
		}
    }
    
    void init(){
    	view_line=findViewById(R.id.view_line);
 	    dialog_ok=(Button) findViewById(R.id.dialog_ok);
 	    dialog_text=(TextView) findViewById(R.id.dialog_text);
 	    dialog_cancel=(Button) findViewById(R.id.dialog_cancel);
    }
    
    /**
     * 设置取消按钮是否显示
     */
    public void setCancel(Boolean witch,String str){
    	if (witch) {
    		dialog_cancel.setVisibility(View.VISIBLE);
        	view_line.setVisibility(View.VISIBLE);
        	dialog_cancel.setOnClickListener(this);
		}else {
			dialog_cancel.setVisibility(View.GONE);
        	view_line.setVisibility(View.GONE);
		}
    	
    	// A listener stored by setBtnOnClick or setBtnOkClick takes the place of the default
    	// dismiss handler on OK; cancel always keeps the default.
    	if(btnOnClick!=null){
    		dialog_ok.setOnClickListener(btnOnClick);
    	}else{
    		dialog_ok.setOnClickListener(this);
    	}
    	dialog_text.setText(str);
    	
    }

	@Override
	public void onClick(View v) {
		// The check keeps a click that arrives after the dialog is gone from dismissing it a
		// second time.
		if(isShowing()){
			dismiss();
		}
	}
}
