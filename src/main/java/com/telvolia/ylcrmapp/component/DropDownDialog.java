/*
 * Generic list-picker dialog that shows any list of objects and lets the user tap one. Each row's
 * text comes from reflection: the getter named "get" plus TextData is called on the item. A tap
 * goes to the supplied OnItemClickListener, or, when none is given, to SelectedListener with the
 * position, after which the dialog closes itself. setData and notifyDataChanged let callers
 * replace or refresh the list once the dialog exists.
 */
package com.telvolia.ylcrmapp.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.ylmc.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 自定义的模板
 *
 * @param <T>
 */
public class DropDownDialog<T> extends Dialog {
    private Context mContext;
    private String title;
    /**
     * Property name used for row text; for example "Name" makes each row show getName().
     */
    private String TextData;
    private ArrayList<T> mList = null;
    private ListView listView;
    ItemAddAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private TextView txtTitle;
    private ImageButton btnOK;
    private SelectedListener selectedListener;
    /**
     * When true the dialog cannot be cancelled and its close button is hidden, so only a selection
     * closes it.
     */
    private boolean mustSelect = false;

    /**
     * A caller-supplied click listener replaces the default handler, so the dialog is not
     * dismissed on a tap unless that listener does it.
     */
    public DropDownDialog(Context context, String title, String mTextData, ArrayList<T> list, AdapterView.OnItemClickListener onItemClickListener){
        super(context);
        mContext  =context;
        this.title = title;
        this.mList = list;
        this.TextData = mTextData;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The default handler reports the tapped position to this listener and then dismisses.
     */
    public DropDownDialog(Context context, String title, String mTextData, ArrayList<T> list, SelectedListener selectlistener) {
        super(context);
        mContext = context;
        this.title = title;
        this.mList = list;
        this.TextData = mTextData;
        this.selectedListener = selectlistener;
    }

    public DropDownDialog(Context context, String title, String mTextData,  boolean mustSelect, ArrayList<T> list, SelectedListener selectlistener) {
        super(context);
        mContext = context;
        this.title = title;
        this.mList = list;
        this.TextData = mTextData;
        this.selectedListener = selectlistener;
        this.mustSelect = mustSelect;
    }

    /**
     * Only swaps the list reference; notifyDataChanged must be called for a shown dialog to
     * redraw.
     */
    public void setData(ArrayList<T> list) {
        this.mList = list;
    }

    public void setTextData(String value) {
        TextData = value;
    }

    public interface SelectedListener {
        void setSelect(int position);
    }

    /**
     * Writes straight to txtTitle, which exists only once onCreate has found it.
     */
    @Override
    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choiceitem_dialog);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        setTitle(title);
        // Although named btnOK, it is the btnCancel view and simply dismisses the dialog.
        btnOK = (ImageButton) findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mustSelect) {
            this.setCancelable(false);
            btnOK.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.lst);
        adapter = new ItemAddAdapter();
        listView.setAdapter(adapter);
        // Only one click handler is installed; the supplied listener takes priority over
        // selectedListener.
        if (onItemClickListener!=null){
            listView.setOnItemClickListener(onItemClickListener);
        }else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    selectedListener.setSelect(position);
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scrolls back to the first row each time the dialog starts.
        listView.setSelection(0);
    }

    /**
     * Depends on adapter, which onCreate creates.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 自动加载数据
     */
    public class ItemAddAdapter extends BaseAdapter {

        /**
         * A null list shows as an empty dialog instead of failing.
         */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            //用反射获取T对象属性值
            String item = "";
            // Reflection is done per row, so any item type works as long as it has a public
            // no-argument getter for TextData.
            Class<?> objClazz = mList.get(position).getClass();
            try {
                // A missing getter or one that throws is caught and printed, leaving the row
                // blank; a null value also leaves it blank.
                Method fieldGetMet = objClazz.getMethod("get" + TextData);
                Object fieldVal = fieldGetMet.invoke(mList.get(position));
                if (fieldVal != null) {
                    item = String.valueOf(fieldVal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recycled row views are reused, and only a new row inflates the layout.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.choiceitem_dialog_list_tem, null);
            }
            TextView value = (TextView) convertView.findViewById(R.id.value);
            value.setText(item);

            return convertView;
        }

    }

}
