/*
 * Shows sales-volume detail lines whose quantities are stored on each SalesVolumeDetail as a total
 * plus large-package and small-package parts. With State 1, tapping a line with a positive product
 * opens a QuantityPickDialog prefilled with the line's total. The chosen number is written back as
 * total, whole packs and leftover before the list redraws. Any other State leaves rows read-only.
 * Lines with product 0 are grey and smaller, with no arrow or quantity.
 */
package com.telvolia.ylcrmapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.ylcrmapp.component.QuantityPickDialog;
import com.telvolia.ylcrmapp.model.SalesVolumeDetail;
import com.telvolia.ylmc.R;

import java.util.ArrayList;

/**
 * 销量录入的适配器
 */
public class SalesVolumeDetailAdapter extends AdapterBase<SalesVolumeDetail> {
    private Context context;
    static class ViewHolder {
        public TextView txt_product;
        public TextView et_quantity;
        ImageView iv_jr;
    }

    /**
     * Only the value 1 enables editing; it is set once in the constructor.
     */
    private int State = 0;

    public SalesVolumeDetailAdapter(Context context, ArrayList<SalesVolumeDetail> listProduct, int _state) {
        this.context = context;
        this.setList(listProduct);
        this.State = _state;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflater);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 填充产品的格式
            convertView = layoutInflater.inflate(R.layout.cm_salevolumeproduct_item, parent, false);
            holder.txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            holder.iv_jr = (ImageView) convertView.findViewById(R.id.iv_jr);
            holder.et_quantity = (TextView) convertView.findViewById(R.id.et_quantity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow appears only for lines with a non-zero product.
        holder.iv_jr.setVisibility(getList().get(position).getProduct() == 0 ? View.GONE : View.VISIBLE);
        holder.txt_product.setText(getList().get(position).getProductName());
        // The display reads the stored parts rather than the total, so they must be kept in step
        // with the quantity; when both parts are zero it shows 0.
        if (getList().get(position).getQuantity_T() > 0 || getList().get(position).getQuantity_P() > 0) {
            holder.et_quantity.setText(getList().get(position).getQuantity_T() + getList().get(position).getPackingName_T() + getList().get(position).getQuantity_P() + getList().get(position).getPackingName_P());
        } else {
            holder.et_quantity.setText("0");
        }
        // Each branch resets visibility, colour and size, since recycled rows keep earlier
        // settings.
        if (getList().get(position).getProduct() == 0) {
            holder.et_quantity.setVisibility(View.GONE);
            holder.txt_product.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.txt_product.setTextSize(14);
        } else {
            holder.et_quantity.setVisibility(View.VISIBLE);
            holder.txt_product.setTextColor(context.getResources().getColor(R.color.black));
            holder.txt_product.setTextSize(16);
        }
        if (State == 1 && getList().get(position).getProduct() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getList().get(position).getProduct() != 0) {
                        // The dialog is prefilled with the line's current total, and its title
                        // uses the small-package name as the unit.
                        QuantityPickDialog dialog = new QuantityPickDialog(context, getList().get(position).getProductName() + "(单位:" + getList().get(position).getPackingName_P() + ")销量录入", getList().get(position).getQuantity() + "", new QuantityPickDialog.OnMyNumberSetListener() {
                            @Override
                            public void onNumberSet(String number) {
                                // For example, entering 30 with a convert factor of 12 stores a
                                // total of 30, 2 whole packs and 6 left over.
                                getList().get(position).setQuantity(Integer.parseInt(number));
                                getList().get(position).setQuantity_T(Integer.parseInt(number) / getList().get(position).getConvertFactor());
                                getList().get(position).setQuantity_P(Integer.parseInt(number) % getList().get(position).getConvertFactor());
                                notifyDataSetChanged();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from editing another line.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Empty, so nothing more loads at the end of the list.
     */
    @Override
    protected void onReachBottom() {

    }
}
