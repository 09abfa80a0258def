/*
 * Web-view screen that loads the URL passed in the "TOURL" extra. Each resume consumes one-shot
 * util flags: "Re" reloads, "ccm" clears the cache and reloads, and "CB" loads its stored URL.
 * Each key is removed after use. Back steps through web history before exiting.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvolia.ylcrmapp.hybrid.HyBridActivity;

public class HY_MainLoadURLActivity extends HyBridActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Intent thisIntent = getIntent();
		String toUrl = thisIntent.getStringExtra("TOURL");
		
        super.loadUrl(toUrl);

	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		
		//判断是否需要重新加载数据
        if (util.getBooleanValue("Re", false) == true)
        {
        	//只需重新加载数据，不需要跳到第一步
        	appView.reload();
        	util.RemoveKey("Re");
        }
        if (util.getBooleanValue("ccm", false) == true)
        {
        	appView.clearCache(true);
        	appView.reload();
        	util.RemoveKey("ccm");
        }
        if (!TextUtils.isEmpty(util.getStringValue("CB")))
        {
        	appView.loadUrl(util.getStringValue("CB"));
        	util.RemoveKey("CB");
        }


	}
	
	@Override
	  public void onBackPressed() {
		  if (appView.canGoBack()) {
			  appView.goBack();
		   } else {
		        exit();
		   }
	  }
	
}
