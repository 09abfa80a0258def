/*
 * Shows a checkable list of dictionary items in a dialog and reports the ticked ones to a
 * SelectedListener. Each item holds its own check state in IsCheck. The constructor clears that
 * state, the adapter reads and writes it as boxes are clicked, and OK turns it into a '|'-joined
 * value string and a newline-joined name string.
 */
package com.telvolia.ylcrmapp.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylmc.R;

import java.util.ArrayList;

public class MultiDropDownDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String title;
    private ArrayList<DicDataItem> mList;
    private SelectedListener selectedListener;
    ListView lst;
    TextView txtTitle;

    public MultiDropDownDialog(Context context, String title, ArrayList<DicDataItem> list, SelectedListener selectlistener) {
        super(context, R.style.SelfDialog);
        mContext = context;
        this.title = title;
        mList = list;
        this.selectedListener = selectlistener;
        // The list belongs to the caller, so this clears the caller's items too, and each new
        // dialog starts with nothing ticked.
        for (DicDataItem m : mList){
            m.IsCheck = false;
        }
    }

    /**
     * Uses the default dialog theme and leaves the title, list and listener unset.
     */
    public MultiDropDownDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_choice);
        this.setCancelable(true);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        this.findViewById(R.id.bt_OK).setOnClickListener(this);
        this.findViewById(R.id.bt_Cancle).setOnClickListener(this);
        lst = (ListView) this.findViewById(R.id.lst);

        ItemAddAdapter adapter = new ItemAddAdapter();
        lst.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_OK:
                // Ticked items are gathered in list order; with items 3=A and 7=B ticked, the
                // values are "3|7" and the names are A and B on two lines. With none ticked, both
                // strings are empty and the listener is still called.
                StringBuilder choiceValus = new StringBuilder();
                StringBuilder choiceNames = new StringBuilder();
                for (DicDataItem m : mList){
                    if (m.IsCheck){
                        if (choiceValus.length() > 0) {
                            choiceValus.append("|");
                        }
                        choiceValus.append(m.getValue());
                        if (choiceNames.length() > 0){
                            choiceNames.append("\n");
                        }
                        choiceNames.append(m.getName());
                    }
                }
                selectedListener.setSelect(choiceValus.toString(), choiceNames.toString());
                this.dismiss();
                break;
            case R.id.bt_Cancle:
                this.dismiss();
                break;
        }
    }
    public interface SelectedListener {
        void setSelect(String values,String Names);
    }
    public class ItemAddAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Rows are recycled, so the text, check state and click listener are reset on every
            // call to match the item at this position.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.dialog_choice_item, null);
            } else {
                view = convertView;
            }
            CheckBox value = (CheckBox) view.findViewById(R.id.cb_Check);
            value.setText("    " + mList.get(position).getName());
            value.setChecked(mList.get(position).IsCheck);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's new state is written back to the item, so a row that scrolls away
                    // and back keeps its tick, and OK sees it.
                    mList.get(position).IsCheck = ((CheckBox)v).isChecked();
                }
            });
            return view;
        }
    }
}
