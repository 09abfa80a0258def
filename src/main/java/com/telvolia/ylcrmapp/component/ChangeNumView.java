/*
 * Compound quantity stepper that inflates a layout holding a number label with minus and plus
 * buttons, and keeps the current value only as the label's text. A button click parses that text,
 * steps it by one, writes it back and then notifies the optional NumChangeListener. setNum and
 * getNum read and write the same text, so callers should set an initial value before the buttons
 * are used; while the label is empty, each click only shows a toast.
 */
package com.telvolia.ylcrmapp.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.ylmc.R;

public class ChangeNumView extends LinearLayout implements View.OnClickListener {

    private TextView numTV;
    private ImageButton btnMinus;
    private ImageButton btnPlus;

    private Context mContext;

    /**
     * Optional; while it is null, clicks change the label without notifying anyone.
     */
    private NumChangeListener mNumChangeListener = null;

    public NumChangeListener getNumChangeListener() {
        return mNumChangeListener;
    }

    public void setNumChangeListener(NumChangeListener mNumChangeListener) {
        this.mNumChangeListener = mNumChangeListener;
    }

    public ChangeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated with no parent and then added, so this LinearLayout wraps the layout's root as
        // its single child.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.change_num, null);
        addView(rootView);

        numTV = (TextView) findViewById(R.id.numTV);
        btnMinus = (ImageButton) findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(this);
        btnPlus = (ImageButton) findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMinus:
                String numStr1 = numTV.getText().toString();
                if (TextUtils.isEmpty(numStr1)) {
                    Toast.makeText(mContext, "数字为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                int num1 = Integer.parseInt(numStr1);
                // The minus button stops at 1: for example, 2 becomes 1 and is reported, but a
                // further press only shows a toast and leaves the value unchanged.
                if (num1 == 1) {
                    Toast.makeText(mContext, "数字到达最小值", Toast.LENGTH_SHORT).show();
                    break;
                }
                num1 -= 1;
                numTV.setText(num1 + "");

                if (mNumChangeListener != null) {
                    mNumChangeListener.onNumChange(num1);
                }

                break;
            case R.id.btnPlus:
                String numStr2 = numTV.getText().toString();
                if (TextUtils.isEmpty(numStr2)) {
                    Toast.makeText(mContext, "数字为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // No upper bound is checked here, and text that is not an integer makes parseInt
                // throw NumberFormatException.
                int num2 = Integer.parseInt(numStr2);
                num2 += 1;
                numTV.setText(num2 + "");

                if (mNumChangeListener != null) {
                    mNumChangeListener.onNumChange(num2);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 设置数字
     */
    public void setNum(int num) {
        // Negative values are rejected, while zero is accepted and shown as "0".
        if (num < 0) {
            throw new NumberFormatException("Number should be greater than 0");
        } else {
            numTV.setText(num + "");
        }
    }

    /**
     * 返回数字
     */
    public int getNum() {
        int num;
        String numStr1 = numTV.getText().toString();
        if (TextUtils.isEmpty(numStr1)) {
            // An empty label is reported as a NullPointerException rather than as a default value.
            throw new NullPointerException("num is empty");
        } else {
            num = Integer.parseInt(numStr1);
            return num;
        }
    }

    /**
     * 数字变化监听器
     *
     */
    public interface NumChangeListener {

        /**
         * 当数字变化时调用
         *
         * @param value 变化后的值
         */
        public void onNumChange(int value);

    }

}
