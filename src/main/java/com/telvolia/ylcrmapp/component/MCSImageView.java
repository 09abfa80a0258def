package com.telvolia.ylcrmapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MCSImageView extends ImageView {

    public MCSImageView(Context context) {
        super(context);
    }

    public MCSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
