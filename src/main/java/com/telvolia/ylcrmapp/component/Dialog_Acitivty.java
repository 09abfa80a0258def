package com.telvolia.ylcrmapp.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvolia.ylcrmapp.adapter.YLActivityAdapter;
import com.telvolia.ylcrmapp.model.YLActivity;
import com.telvolia.ylmc.R;

import java.util.ArrayList;

/**
 * 活动选择对话框：网格显示活动，点选后回调所选位置并关闭。
 */
public class Dialog_Acitivty extends Dialog {
    private ArrayList<YLActivity> mList;
    private SelectedListener selectedListener;

    public Dialog_Acitivty(Context context, ArrayList<YLActivity> list, SelectedListener selectlistener) {
        super(context);
        mList = list;
        selectedListener = selectlistener;
    }

    public interface SelectedListener {
        void setSelect(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        GridView gv_Activity = (GridView) findViewById(R.id.gv_Activity);
        gv_Activity.setAdapter(new YLActivityAdapter(getContext(), R.layout.tab_item_view, mList));
        gv_Activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedListener.setSelect(position);
                dismiss();
            }
        });
    }
}
