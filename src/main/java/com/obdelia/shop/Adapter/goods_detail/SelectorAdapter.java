/*
 * Lists saved delivery addresses, each row showing a selection mark, a default badge, the area
 * path and street with commas removed, and a masked phone number. Selection lives in each
 * AddressBean's select flag, shared by getView and the row click handler. Tapping a row makes it
 * the only selected bean, passes its fields to ISelectorAddress and redraws the list.
 * userAddressCode names the address to pre-select.
 */
package com.obdelia.shop.Adapter.goods_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.index.bean.AddressBean;

import java.util.List;

public class SelectorAdapter extends BaseAdapter {
    private List<AddressBean> addressBeans;
    private LinearLayout addressItemClick;
    private TextView addressName;
    private TextView addressPhone;
    private TextView defaultMark;
    private TextView detailsAddress;
    private ImageView imgEdit;
    private View viewLines;
    /**
     * Set to null once its row has been pre-selected, so the pre-selection happens at most once
     * per adapter.
     */
    private String userAddressCode;
    private ISelectorAddress iSelectorAddress;

    public SelectorAdapter(List<AddressBean> addressBeans, ISelectorAddress iSelectorAddress, String userAddressCode){
        this.addressBeans=addressBeans;
        this.iSelectorAddress=iSelectorAddress;
        this.userAddressCode=userAddressCode;
    }

    @Override
    public int getCount() {
        return addressBeans==null?0:addressBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew on each call with convertView ignored; the view fields therefore always
        // refer to the last row built.
        View popupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_recycler_item, null);
        addressItemClick = popupView.findViewById(R.id.address_item_click);
        addressName = popupView.findViewById(R.id.address_name);
        addressPhone = popupView.findViewById(R.id.address_phone);
        defaultMark = popupView.findViewById(R.id.default_mark);
        detailsAddress = popupView.findViewById(R.id.details_address);
        imgEdit = popupView.findViewById(R.id.img_edit);
        viewLines = popupView.findViewById(R.id.view_lines);
        // On its first bind, the row matching userAddressCode clears all flags and takes the selection
        // once. notifyDataSetChanged then redraws rows already shown.
        if (userAddressCode!=null&&userAddressCode.equals(addressBeans.get(position).getUserAddressCode())){ //有用户选中的收货地址
            initBeans();
            addressBeans.get(position).setSelect(true);
            userAddressCode = null;
            notifyDataSetChanged();
        }
        if (addressBeans.get(position).isSelect()) {//选中
            imgEdit.setImageResource(R.mipmap.ic_blue_selected);
        } else {
            imgEdit.setImageResource(R.mipmap.unselected);
        }
        // The default badge shows only when defaultStatus is exactly 1.
        if (addressBeans.get(position).getDefaultStatus() == 1) {
            defaultMark.setVisibility(View.VISIBLE);
        } else {
            defaultMark.setVisibility(View.GONE);
        }
        addressName.setText(addressBeans.get(position).getReceiveName());
        // Area path and street are joined before commas are removed, so "Guangdong,Shenzhen," plus
        // "Road 1" displays as "GuangdongShenzhenRoad 1".
        detailsAddress.setText(replaceComma(addressBeans.get(position).getAreaNamePath() + addressBeans.get(position).getReceiveAddress()));
        addressPhone.setText(hidePhoneNum(addressBeans.get(position).getReceivePhone()));
        addressItemClick.setOnClickListener(view -> {
            // Re-tapping the selected row skips the reset but still fires the callback below.
            if (!addressBeans.get(position).isSelect()) {
                initBeans();
                addressBeans.get(position).setSelect(true);
            }
            iSelectorAddress.selectorItem(addressBeans.get(position).getAreaNamePath(),
                    addressBeans.get(position).getReceiveAddress(), addressBeans.get(position).getAreaCode(),
                    addressBeans.get(position).getUserAddressCode(), addressBeans.get(position).getReceiveName(),
                    addressBeans.get(position).getReceivePhone());
            notifyDataSetChanged();
        });
        return popupView;
    }
    private String replaceComma(String str) {
        // replaceAll takes a regular expression; a comma has no special meaning there, so every
        // comma is removed.
        return str.replaceAll(",", "");
    }
    private String hidePhoneNum(String str) {
        // Masks the middle four digits of the first eleven-digit run and of any later ones, so
        // "13812345678" becomes "138****5678"; strings without such a run come back unchanged.
        str = str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return str;
    }
    /**
     * Clears the select flag on every address bean, leaving none selected until a caller sets one.
     */
    private void initBeans() {
        for (int i = 0; i < addressBeans.size(); i++) {
            addressBeans.get(i).setSelect(false);
        }
    }
}
