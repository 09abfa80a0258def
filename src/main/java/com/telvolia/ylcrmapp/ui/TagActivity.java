/*
 * Hosts an MC_TagView under a title and sends the function button's click to its submit method.
 * The back button goes back, and the activity itself is the click listener for both buttons.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.MC_TagView;
import com.telvolia.ylmc.R;

public class TagActivity extends BaseActivity
{

	MC_TagView ll_tag;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		findView();
	}
	private void findView()
	{
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ll_tag = (MC_TagView) findViewById(R.id.ll_tag);
		txtTitle.setText("标签");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.funBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view ID; other IDs are ignored.
		switch (v.getId())
		{
			case R.id.funBtn:
				ll_tag.submit();
				break;
			case R.id.navBack:
				onBackPressed();
				break;
			default:
				break;
		}
	}
}
