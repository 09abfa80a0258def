/*
 * Lists products, each with an entered sales quantity kept in ht_quantity as a count of the
 * smallest unit, keyed by the product ID as a string. Binding splits that count by the product's
 * convert factor into whole larger packages and a leftover for display. When CurID is 0, tapping a
 * row with a positive ID opens a QuantityPickDialog whose number replaces the stored count and
 * refreshes the list; otherwise rows are read-only. Rows with ID 0 are grey and smaller, without
 * arrow or quantity.
 */
package com.telvolia.ylcrmapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.ylcrmapp.component.QuantityPickDialog;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylmc.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 呈现产品的规格和名称，以及对应数量的适配器
 */

public class ProductViewAdapter extends AdapterBase<Product> {
    private Context context;
    static class ViewHolder {
        public TextView txt_product;
        public TextView et_quantity;
        ImageView iv_jr;
    }

    /**
     * A value of zero enables quantity entry; any other value makes every row read-only.
     */
    private int CurID;

    public void setCurID(int value) {
        CurID = value;
    }

    /**
     * 数量容器<br>
     * key是产品ID,value是数量
     */
    private Hashtable<String, String> ht_quantity = new Hashtable<String, String>();

    /**
     * Seeds every product ID with "0" so each row starts with a stored quantity; products with the
     * same ID share one entry.
     */
    public ProductViewAdapter(Context context, ArrayList<Product> listProduct) {
        this.context = context;
        setList(listProduct);
        ht_quantity.clear();
        for (int i = 0; i < listProduct.size(); i++) {
            Product p = listProduct.get(i);
            ht_quantity.put(String.valueOf(p.getID()), "0");
        }
    }

    /**
     * Returns the live map, so callers read and change the same counts the list shows.
     */
    public Hashtable<String, String> getht_quantity() {
        return ht_quantity;
    }

    /**
     * Replaces the map outright; the list shows the new values the next time rows are bound.
     */
    public void setht_quantity(Hashtable<String, String> value) {
        ht_quantity = value;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        final int curposition = position;
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflater);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.cm_salevolumeproduct_item, parent, false);
            holder.txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            holder.et_quantity = (TextView) convertView.findViewById(R.id.et_quantity);
            holder.iv_jr = (ImageView) convertView.findViewById(R.id.iv_jr);
            convertView.setTag(holder); // 用 ViewHolder来管理
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 产品ID为0时去掉那个箭头
        holder.iv_jr.setVisibility(getList().get(position).getID() == 0 ? View.GONE : View.VISIBLE);
        holder.txt_product.setText(getList().get(position).getShortName());
        String value = ht_quantity.get(String.valueOf(getList().get(position).getID()));
        // Defaults to 0, so a non-numeric entry or a zero count shows 0 rather than a recycled
        // row's text.
        holder.et_quantity.setText("0");
        // 如果当前输入的数量合法
        if (TextUtils.isDigitsOnly(value)) {
            int quantity = Integer.parseInt(value);
            // For example, 25 units with a convert factor of 12 give 2 whole packs and 1 left
            // over, shown as 2, the traffic packaging name, 1, then the packaging name.
            int Quantity_T = quantity / getList().get(position).getConvertFactor();// 先算件数
            int Quantity_P = quantity % getList().get(position).getConvertFactor(); // 再算支数
            if (Quantity_T > 0 || Quantity_P > 0) {
                holder.et_quantity.setText(Quantity_T + getList().get(position).getTrafficPackagingName() + Quantity_P + getList().get(position).getPackagingName());
            }
        }
        if (getList().get(position).getID() == 0) {
            holder.et_quantity.setVisibility(View.GONE);
            holder.txt_product.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.txt_product.setTextSize(14);
        } else {
            holder.txt_product.setTextSize(16);
            holder.txt_product.setTextColor(context.getResources().getColor(R.color.black));
            holder.et_quantity.setVisibility(View.VISIBLE);
        }

        // The else branch clears the listener, because a recycled view would otherwise keep an
        // earlier row's dialog.
        if (CurID == 0 && getList().get(position).getID() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog always opens at 0, not at the stored value, and its title names
                    // the product and its smallest unit.
                    QuantityPickDialog dialog = new QuantityPickDialog(context, getList().get(position).getFullName() + "(单位:" + getList().get(position).getPackagingName() + ")销量录入", "0", new QuantityPickDialog.OnMyNumberSetListener() {
                        @Override
                        public void onNumberSet(String number) {
                            // The raw string is stored under the clicked product's ID, and the
                            // split into packs happens at the next bind.
                            ht_quantity.put(String.valueOf(getList().get(curposition).getID()), number);
                            notifyDataSetChanged(); // 通知数据改变
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Empty, so no extra loading happens at the end of the list.
     */
    @Override
    protected void onReachBottom() {

    }
}
