/*
 * Dialog that shows a title and a list of strings, one row per entry, and forwards row clicks to
 * the OnItemClickListener given at construction. Its views and the inner adapter are created only
 * in onCreate. The adapter reads whatever array mList holds each time a row is drawn, so calling
 * setData and then notifyDataChanged refreshes the list once the dialog has been created.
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

public class ChoiceItemDialog extends Dialog {

    private Context mContext;
    private String title;
    private String[] mList=null;
    private ListView listView;
    private ImageButton btnOK;	
    private AdapterView.OnItemClickListener onItemClickListener;  	
    private TextView txtTitle;
    public ChoiceItemDialog(Context context, String title,String[] list, AdapterView.OnItemClickListener clickListener) {
    	super(context);
        mContext = context;
        this.title = title;
        mList = list; 
        onItemClickListener = clickListener;
 
    }
    public void setData(String[] list) {
    	mList=list;
    }
    @Override   
    public void setTitle(CharSequence title){   
    	// txtTitle is assigned in onCreate, so this override works only after the dialog has been
    	// created.
    	txtTitle.setText(title);
    }   
    ItemAddAdapter adapter;  
    @Override   
    public void onCreate(Bundle savedInstanceState) {   
    	super.onCreate(savedInstanceState);   
    	// Requested before setContentView, because window features must be set before content is
    	// added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
    	setContentView(R.layout.choiceitem_dialog);       	
    	txtTitle=(TextView) findViewById(R.id.txtTitle);
    	setTitle(title);
    	btnOK = (ImageButton)findViewById(R.id.btnCancel);    	
    	btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});  		
    	
        listView = (ListView) findViewById(R.id.lst); 
        adapter=new ItemAddAdapter();
        listView.setAdapter(adapter);
        // The caller's listener receives the clicks unchanged, and the dialog does not dismiss
        // itself when a row is selected.
        listView.setOnItemClickListener(onItemClickListener);        
     }
    
    @Override   
    protected void onStart() {
        super.onStart();
        // Scrolls back to the first entry each time the dialog is shown.
        listView.setSelection(0);
    }   
    public void notifyDataChanged(){
    	adapter.notifyDataSetChanged();
    }    
    public class ItemAddAdapter extends BaseAdapter { 
    	  	
		@Override
		public int getCount() {
			// A null array gives an empty list instead of a failure.
			return   mList !=null ? mList.length:0;
		}

		@Override
		public Object getItem(int position) {
			return  mList !=null ? mList[position]:null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			   String selectId = (String) getItem(position);
				View view = null;
				if (convertView == null) {
					view = View.inflate(mContext, R.layout.choiceitem_dialog_list_tem, null);
				} else {
					view = convertView;
				}

			TextView value = (TextView) view
						.findViewById(R.id.value);								
				value.setText(selectId);
			
				return view;
		}
 	
	} 
   
 }
