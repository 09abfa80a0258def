/*
 * Binds products to checkbox rows whose checked state mirrors whether the product is stored
 * through ProductDBProvider. Each bind queries the provider by product ID. A tap on a row's check
 * area adds or deletes that product and flips the box, so the database rather than the list
 * decides the boxes. Rows with product ID 0 are shown grey and smaller, with no checkbox and no
 * click handling.
 */
package com.telvolia.ylcrmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.ylcrmapp.db.ProductDBProvider;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylmc.R;

import java.util.ArrayList;

/**
 * 代表品管理模块的适配器
 */
public class ManageProductAdapter extends AdapterBase<Product> {

    private Context context;
    /**
     * Consulted on every bind and every tap; a GetExistsProductByID count above zero means the box
     * is checked.
     */
    private ProductDBProvider pdtprovider;

    public ManageProductAdapter(Context context, ArrayList<Product> _list, ProductDBProvider pdtprovider) {
        this.context = context;
        this.pdtprovider = pdtprovider;
        this.setList(_list);
    }

    /**
     * Empty, so reaching the end of the list loads nothing more.
     */
    @Override
    protected void onReachBottom() {

    }

    /**
     * Stored in the row view's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView txt_product;
        public TextView et_quantity;
        public CheckBox ibt_del;
        public LinearLayout ll_check;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflater);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.cm_publishdetailitem, parent, false);
            holder.txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            holder.et_quantity = (TextView) convertView.findViewById(R.id.et_quantity);
            holder.ibt_del = (CheckBox) convertView.findViewById(R.id.cbx_check);
            holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_product.setText(getList().get(position).getShortName());
        holder.ibt_del.setChecked(pdtprovider.GetExistsProductByID(getList().get(position).getID()) > 0);
        // The quantity field of the shared layout is always hidden in this list.
        holder.et_quantity.setVisibility(View.GONE);

        // Both branches reset colour, size, checkbox visibility and listener, because a recycled
        // view may still carry another row's settings.
        if (getList().get(position).getID() == 0) {// 产品id是0的时候更改字体大小
            holder.txt_product.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.ibt_del.setVisibility(View.GONE);
            holder.txt_product.setTextSize(14);
            // Clearing the listener stops a recycled row from keeping another product's toggle.
            holder.ll_check.setOnClickListener(null);
        } else {
            holder.txt_product.setTextSize(16);
            holder.txt_product.setTextColor(Color.rgb(0, 0, 0));
            holder.ibt_del.setVisibility(View.VISIBLE);
            holder.ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-queries the database at tap time instead of trusting the checkbox, then
                    // updates the box found inside the tapped layout.
                    if (pdtprovider.GetExistsProductByID(getList().get(position).getID()) > 0) {
                        pdtprovider.DelProductByID(getList().get(position).getID());
                        ((CheckBox) v.findViewById(R.id.cbx_check)).setChecked(false);
                    } else {
                        ((CheckBox) v.findViewById(R.id.cbx_check)).setChecked(true);
                        // The row's list position is passed to AddProduct together with the
                        // product.
                        pdtprovider.AddProduct(getList().get(position), position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Returns the products whose IsCheck field is true; taps in this adapter change the database,
     * not IsCheck.
     */
    public ArrayList<Product> getCheckList() {
        ArrayList<Product> items = new ArrayList<Product>();
        for (Product m : getList()) {
            if (m.IsCheck == true) {
                items.add(m);
            }
        }
        return items;
    }
}
