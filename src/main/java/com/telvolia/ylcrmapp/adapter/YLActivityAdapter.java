/*
 * Binds each YLActivity to a list row, showing its classification name in a text view and loading
 * its classification image through the shared Universal Image Loader instance. The display options
 * are built once in the constructor and reused for every row, with the logo drawable shown while
 * loading, on an empty URI and on failure.
 */
package com.telvolia.ylcrmapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telvolia.ylcrmapp.adapter.abslistview.CommonAdapter;
import com.telvolia.ylcrmapp.adapter.abslistview.ViewHolder;
import com.telvolia.ylcrmapp.model.YLActivity;
import com.telvolia.ylmc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class YLActivityAdapter  extends CommonAdapter<YLActivity>{

    /**
     * Built once per adapter, so every row's load uses the same caching and decoding settings.
     */
    private DisplayImageOptions options;
    public YLActivityAdapter(Context context, int layoutId, ArrayList<YLActivity> datas) {
        super(context, layoutId, datas);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) //设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //启用内存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)//设置最常用的解码图片格式
                .cacheOnDisk(true)  //启用外存缓存
                .considerExifParams(true) //启动EXIF信息
                .build();
    }

    @Override
    protected void convert(ViewHolder viewHolder, YLActivity item, int position) {
        viewHolder.setText(R.id.textview,item.getClassifyName());
        viewHolder.getConvertView().setBackgroundResource(R.color.white);
        // Only a non-empty value other than this fixed string is passed to the loader as an image
        // URI.
        if (!TextUtils.isEmpty(item.getClassifyImage())&&!item.getClassifyImage().equals("00000000-0000-0000-0000-000000000000"))
        {
            ImageLoader.getInstance().displayImage(item.getClassifyImage(),(ImageView)viewHolder.getView(R.id.imageview),options);
        }
        else
        {
            ImageView imageView = (ImageView)viewHolder.getView(R.id.imageview);
            // Rows are recycled, so a load still pending from an earlier item is cancelled before
            // the logo is set; otherwise that load could finish later and replace the logo.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.logo);
        }
    }
}
