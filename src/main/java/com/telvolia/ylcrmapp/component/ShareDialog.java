/*
 * Sharing dialog that offers WeChat, WeChat Moments and a copy-link option, built on ShareSDK's
 * OnekeyShare. The constructor stores the title, content, image URL and link. onCreate connects
 * the close button and the three option rows to onClick. Each click runs its option and then
 * dismisses the dialog, so the close button only dismisses.
 */
package com.telvolia.ylcrmapp.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

    private String title;
    private String content;
    private String imgUrl;
    private String titleUrl;
    private Context context;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, String title, String content, String imgUrl, String titleUrl) {
        super(context);
        this.context = context;
        this.content = content;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.titleUrl = titleUrl;
    }

    /**
     * Builds a new share for the given platform name and shows it with the stored context, using
     * the link as the page URL. For Moments the second setTitle call replaces the title with the
     * content text.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        if(platform.equals(WechatMoments.NAME)){
            oks.setTitle(content);
        }
        oks.setText(content);
        oks.setUrl(titleUrl);
        oks.setImageUrl(imgUrl);
        oks.setPlatform(platform);
        oks.show(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        findViewById(R.id.ibtn_Close).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_wechatmoments).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        switch (v.getId()) {
            case R.id.ll_wechat: {
                showShare(Wechat.NAME);
                break;
            }
            case R.id.ll_wechatmoments: {
                showShare(WechatMoments.NAME);
                // Besides sharing, this puts the title on the clipboard. The cast requires the
                // context passed to the constructor to be an Activity.
                ClipboardManager cmb1 = (ClipboardManager) ((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
                cmb1.setText(title);
                break;
            }
            case R.id.ll_copy: {
                ClipboardManager cmb = (ClipboardManager) ((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link URL, then confirms with a long toast.
                cmb.setText(titleUrl);
                MessageTools.showLongToast(context, "已成功复制链接");
                break;
            }
            default:
                break;
        }
        // Runs for every view id, including the close button, which has no case of its own.
        dismiss();
    }

}
