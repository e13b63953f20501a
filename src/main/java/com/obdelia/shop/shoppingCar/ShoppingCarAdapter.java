/*
 * Shows one row per shop in a shopping cart, each holding a nested vertical list of that shop's
 * goods driven by a ShopCarItemAdapter. Each shop bean keeps a selected-goods count and a
 * select-all flag. Clicks on a row's select-all icon and selection callbacks from the nested
 * adapter both update that state, pass the whole list to shopParent and then redraw every row. For
 * shops whose goods type is not 1, a planned-time row opens a date-time picker; the bottom
 * navigation is hidden through timeCallBack while the picker is open and shown again on submit or
 * dismiss.
 */
package com.obdelia.shop.shoppingCar;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obdelia.shop.Adapter.PlanTimeCallBack;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShoppingCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IShopView.ShopItems {
    /**
     * Shop rows in display order; the position passed to selectItems indexes this list.
     */
    private List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans;
    /**
     * Replaced on every bind and on every select-all click, so it refers to the adapter created
     * most recently.
     */
    private ShopCarItemAdapter itemAdapter;
    private TimePickerView pvTime;
    private IShopView.ShopParent shopParent;
    private PlanTimeCallBack timeCallBack;

    public ShoppingCarAdapter(IShopView.ShopParent shopParent, PlanTimeCallBack timeCallBack) {
        this.shopParent = shopParent;
        this.timeCallBack = timeCallBack;
    }


    /**
     * Replaces the whole list and redraws all rows; passing null shows zero rows through
     * getItemCount.
     */
    public void setListCartBusinessDTOBeans(List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans) {
        this.listCartBusinessDTOBeans = listCartBusinessDTOBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; attachToRoot is false
        // because the RecyclerView adds the row itself.
        return new ShoppingCarItems(LayoutInflater.from(parent.getContext()).inflate(R.layout.shooping_car_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShoppingCarItems) {
            ShoppingCarItems shoppingCarItems = (ShoppingCarItems) holder;
            shoppingCarItems.shopName.setText(listCartBusinessDTOBeans.get(position).getBusinessName());
            // Requires at least one goods item, because the shop's planned time is read from the
            // first item.
            if (listCartBusinessDTOBeans.get(position).getGoodsType() != 1) {
                shoppingCarItems.planTimeLayout.setVisibility(View.VISIBLE);
                shoppingCarItems.planTimeTxt.setText(MyCommon.formatTime(listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().get(0).getPlanTime().toString()));
            } else {
                shoppingCarItems.planTimeLayout.setVisibility(View.GONE);
            }
            if (listCartBusinessDTOBeans.get(position).isSelectAll()) {
                shoppingCarItems.shopSelectAll.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.is_check));
            } else {
                shoppingCarItems.shopSelectAll.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.check_normal));
            }
            shoppingCarItems.carRecycler.setFocusableInTouchMode(false);
            // A fresh nested adapter is built from the bean's goods list on each bind, so a redraw
            // resets the nested list to the model.
            itemAdapter = new ShopCarItemAdapter(this, listCartBusinessDTOBeans.get(position).getListCartGoodsDTO());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false);
            shoppingCarItems.carRecycler.setLayoutManager(linearLayoutManager);
            // Tells the nested adapter which shop row it belongs to, so its callbacks can index
            // listCartBusinessDTOBeans.
            itemAdapter.setParentPosition(position);
            // Select-all toggles the shop. Clearing sets the count to 0, and selecting sets it to
            // the goods count. This keeps the rule in selectItems that the flag is true only when
            // the count equals the list size.
            shoppingCarItems.shopSelectAll.setOnClickListener(v -> {
                Log.e("打印当前positionTAG", "onBindViewHolder: " + position);
                itemAdapter = new ShopCarItemAdapter(this, listCartBusinessDTOBeans.get(position).getListCartGoodsDTO());
                itemAdapter.notifyDataSetChanged();
                if (listCartBusinessDTOBeans.get(position).isSelectAll()) {
                    itemAdapter.selectOptions(0);
                    listCartBusinessDTOBeans.get(position).setSelectAll(false);
                    listCartBusinessDTOBeans.get(position).setSelectNum(0);
                    ((ShoppingCarItems) holder).shopSelectAll.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.check_normal));
                } else {
                    itemAdapter.selectOptions(1);
                    listCartBusinessDTOBeans.get(position).setSelectAll(true);
                    listCartBusinessDTOBeans.get(position).setSelectNum(listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().size());
                    ((ShoppingCarItems) holder).shopSelectAll.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.is_check));
                }
                // Passes the full list up so the parent can recompute its own totals before every
                // row is rebound.
                shopParent.selectParentAll(listCartBusinessDTOBeans);
                notifyDataSetChanged();
            });
            shoppingCarItems.planTimeLayout.setOnClickListener(v -> {
                timeCallBack.hideBottomNav();
                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                // The picker cannot go earlier than the current minute.
                startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH),
                        selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
                Calendar endDate = Calendar.getInstance();
                // Calendar months are zero-based, so 11 with day 31 is the last day of the year
                // nine years ahead.
                endDate.set(selectedDate.get(Calendar.YEAR) + 9, 11, 31);

                pvTime = new TimePickerBuilder(holder.itemView.getContext(), (date, v1) -> {
                    // Stores the picked time on the first goods item only, matching where the row
                    // reads it from, and sends that item's cart code to the parent.
                    listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().get(0).setPlanTime(getTimes(date));
                    shopParent.modifyPlanTime(getTimes(date), listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().get(0).getCartGoodsCode());
                    timeCallBack.showBottomNav();
                })
                        .setType(new boolean[]{true, true, true, true, true, false})//年月日时分秒 的显示与否
                        .setLabel("年", "月", "日", "时", "", "")
                        .isCenterLabel(false)
                        .setDividerColor(holder.itemView.getResources().getColor(R.color.line_color))
                        .setContentTextSize(18)
                        .setDate(selectedDate)
                        .setOutSideCancelable(true)
                        .setSubmitColor(holder.itemView.getResources().getColor(R.color.mainColor))
                        .setCancelColor(holder.itemView.getResources().getColor(R.color.mainColor))
                        .setRangDate(startDate, endDate)
                        .setDecorView(null)
                        .build();
                // Dismissal redraws the rows and restores the navigation whether or not a time was
                // submitted.
                pvTime.setOnDismissListener(o -> {
                    notifyDataSetChanged();
                    timeCallBack.showBottomNav();
                });
                pvTime.show();
            });
            // The nested adapter is attached after the listeners are set. Those listeners capture
            // this bind's position.
            shoppingCarItems.carRecycler.setAdapter(itemAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty cart.
        return listCartBusinessDTOBeans == null ? 0 : listCartBusinessDTOBeans.size();
    }

    @Override
    public void selectItems(boolean istrue, int position) {
        Log.e("selectItemsTAG", "selectItems: " + position);
        if (istrue) {
            // Adds or removes one from the shop's selected count. For example, with 3 goods and a
            // count of 2, checking one more gives 3, which equals the size, so the shop becomes
            // select-all.
            listCartBusinessDTOBeans.get(position).setSelectNum(listCartBusinessDTOBeans.get(position).getSelectNum() + 1);
        } else {
            listCartBusinessDTOBeans.get(position).setSelectNum(listCartBusinessDTOBeans.get(position).getSelectNum() - 1);
        }
        if (listCartBusinessDTOBeans.get(position).getSelectNum() == listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().size()) {
            listCartBusinessDTOBeans.get(position).setSelectAll(true);
        } else {
            listCartBusinessDTOBeans.get(position).setSelectAll(false);
        }
        Log.e("子选项选中数量TAG", "selectItems: 选中状态:" + istrue + "-----选中数量:" + listCartBusinessDTOBeans.get(position).getSelectNum() + "---集合长度：" + listCartBusinessDTOBeans.get(position).getListCartGoodsDTO().size());
        shopParent.selectParentAll(listCartBusinessDTOBeans);
        notifyDataSetChanged();
    }

    private String getTimes(Date date) {
        // The 24-hour "HH" pattern with seconds gives the same text form as the value sent to the
        // parent. It uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    public void modifyNumber(int toInt, String cartGoodsCode) {
        // Passes the current list along with the change so the parent has the cart state with it.
        shopParent.modifyNumber(toInt, cartGoodsCode, listCartBusinessDTOBeans);
    }

    @Override
    public void modifyAttribute(String modifyGoodsCode, String modifieCartGoodsCode, String modifyAttribute, String planTime, String headImg, String price) {
        Log.e("modifyAttributeTAG", "modifyAttribute: " + price);
        shopParent.modifyAttribute(modifyGoodsCode, modifieCartGoodsCode, modifyAttribute, planTime, headImg, price);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different row.
        return position;
    }

    /**
     * Looks up the row's child views once, when the row is inflated.
     */
    private class ShoppingCarItems extends RecyclerView.ViewHolder {
        private ImageView shopSelectAll;
        private TextView shopName;
        private RecyclerView carRecycler;
        private RelativeLayout planTimeLayout;
        private ImageView timeIcon;
        private TextView planTimeTxt;
        private ImageView rightArrow;

        public ShoppingCarItems(View inflate) {
            super(inflate);
            shopSelectAll = inflate.findViewById(R.id.shop_select_all);
            shopName = inflate.findViewById(R.id.shop_name);
            carRecycler = inflate.findViewById(R.id.car_recycler);
            planTimeLayout = inflate.findViewById(R.id.plan_time_layout);
            timeIcon = inflate.findViewById(R.id.time_icon);
            planTimeTxt = inflate.findViewById(R.id.plan_time_txt);
            rightArrow = inflate.findViewById(R.id.right_arrow);
        }
    }
}
