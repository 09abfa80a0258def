/*
 * Shows a title and a message in a custom alert layout with an OK button and a close button.
 * Either button dismisses the dialog and then calls its optional listener. Title and message are
 * held until onCreate fills the views. A title of "0" leaves the title view as the layout defines
 * it.
 */
package com.telvolia.ylcrmapp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvolia.ylmc.R;

public class MyAlertDialog extends AlertDialog implements View.OnClickListener {
    private SureClickListener mclicklistener;
    private CancelClickListener CancelClick;
    private TextView tv_title;
    private TextView tv_message;
    private String title;
    private String message;

    public MyAlertDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public MyAlertDialog(Context context, String title, String messsage,
                         SureClickListener clicklistener) {
        super(context);
        this.title = title;
        this.message = messsage;

        mclicklistener = clicklistener;
    }

    public MyAlertDialog(Context context, String title, String messsage,
                         SureClickListener clicklistener, CancelClickListener cancelClick) {
        super(context);
        this.title = title;
        this.message = messsage;
        mclicklistener = clicklistener;
        CancelClick = cancelClick;
    }

    @Override
    public void setTitle(CharSequence text) {
        // Writes to the layout's title view, which exists only after onCreate; the base
        // AlertDialog title is not used.
        tv_title.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The feature is requested before super.onCreate and setContentView, the order Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mydialog);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(message);
        // The string "0" is the marker for keeping the layout's default title.
        if (!title.equals("0")) {
            setTitle(title);

        }

        findViewById(R.id.btn_OK).setOnClickListener(this);
        findViewById(R.id.ibtn_Close).setOnClickListener(this);
    }

    public interface SureClickListener {
        void onClick(View v);
    }

    public interface CancelClickListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {

        //先关闭对话框
        dismiss();
        switch (v.getId()) {
            case R.id.btn_OK:
                if (mclicklistener != null) {
                    mclicklistener.onClick(v);
                }
                break;
            case R.id.ibtn_Close:
                if (CancelClick != null) {
                    CancelClick.onClick(v);
                }
                break;
        }

    }

}
