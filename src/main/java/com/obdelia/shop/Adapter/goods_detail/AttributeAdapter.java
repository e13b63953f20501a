/*
 * Shows one row per goods attribute group, each a title over a flow layout of option tags, and
 * turns tag taps into a stock and price lookup. Each tap clears the selection in the tapped group
 * and resets every tag's hasStock to true. It then stores the tapped tag's code as the remembered
 * size or color and searches the price entries for one matching both remembered codes. The result
 * goes to IAttribute, and the whole list redraws from the select and hasStock flags kept in
 * goodsBean's attribute lists. goodsSizeCode and goodsColorCode persist across taps, so a choice
 * in one group combines with the last choice in the other.
 */
package com.obdelia.shop.Adapter.goods_detail;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.index.bean.GoodsBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class AttributeAdapter extends BaseAdapter {
    private GoodsBean goodsBean;
    private TagFlowLayout attributeFlowlayout;
    private TextView txtAttribute;
    private IAttribute iAttribute;
    /**
     * Empty until a tag of that kind is tapped; the no-match branch only reports when both are
     * non-empty.
     */
    private String goodsSizeCode="";
    private String goodsColorCode="";

    public AttributeAdapter(GoodsBean goodsBean, IAttribute iAttribute){
        this.goodsBean=goodsBean;
        this.iAttribute=iAttribute;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null attribute list yields an empty list view.
        return goodsBean.getAttribute()==null?0:goodsBean.getAttribute().size();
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
        // A fresh row is inflated on every call and convertView is ignored, so the view fields
        // below always point at the most recently built row.
        View rowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_selector_layout,null);
        txtAttribute=rowView.findViewById(R.id.txt_attribute);
        attributeFlowlayout=rowView.findViewById(R.id.attribute_flowlayout);
        List<GoodsBean.AttributeBean> attribute=goodsBean.getAttribute();
        txtAttribute.setText(attribute.get(position).getAttributeName());
        // Each row gets its own TagAdapter over that group's option list, captured by position for
        // the click handler.
        attributeFlowlayout.setAdapter(new TagAdapter<GoodsBean.AttributeBean.AttributeListBean>(attribute.get(position).getAttributeList()) {
            @Override
            public View getView(FlowLayout parent, int tagPosition, GoodsBean.AttributeBean.AttributeListBean o) {
                View item=LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_flowlayout_tag,null);
                TextView txtTag=item.findViewById(R.id.flow_tag_txt);
                GoodsBean.AttributeBean.AttributeListBean AttributeListBean=attribute.get(position).getAttributeList().get(tagPosition);
                txtTag.setText(AttributeListBean.getName());
                if (AttributeListBean.isSelect()){
                    txtTag.setBackground(parent.getContext().getResources().getDrawable(R.drawable.attribute_flow_tag_selector));
                    txtTag.setTextColor(parent.getContext().getResources().getColor(R.color.mainColor));
                }else{
                    txtTag.setBackground(parent.getContext().getResources().getDrawable(R.drawable.attribute_flow_tag_normal));
                    txtTag.setTextColor(parent.getContext().getResources().getColor(R.color.global_txt_color));
                }
                // Checked after the selection styling, so an out-of-stock tag shows the grey style
                // even when it is selected, and its label gets an out-of-stock suffix.
                if (!AttributeListBean.isHasStock()){
                    txtTag.setBackground(parent.getContext().getResources().getDrawable(R.drawable.attribute_flow_tag_no_stock));
                    txtTag.setTextColor(parent.getContext().getResources().getColor(R.color.default_gary));
                    txtTag.setText(txtTag.getText().toString().trim()+"(缺货)");
                }
                return item;
            }
        });
        attributeFlowlayout.setOnTagClickListener((view, pos, layout) -> {
            //当点击flowlayout时1、赋值上；
            //2、查询是否在GoodsPriceDTOList里有，有的话算出库存
            //3、要是选中的flowlayout库存为0，则此tag背景变成灰色
            GoodsBean.AttributeBean attributeBean=goodsBean.getAttribute().get(position);
            // Only groups whose attribute code equals the tapped group's lose their selection;
            // choices in other groups stay marked.
            clearSelector(attributeBean.getAttributeCode());
            // Every tag's hasStock goes back to true before recomputing, so a tag greyed by an
            // earlier tap is restored unless this tap marks it again.
            initStock();
            List<GoodsBean.GoodsPriceDTOListBean> goodsPriceDTOListBeans=goodsBean.getGoodsPriceDTOList();
            boolean hasStock=false;
            // The code assignment sits inside this loop, so with an empty price list neither
            // remembered code changes and nothing is reported.
            for (int i=0;i<goodsPriceDTOListBeans.size();i++){
                // Groups coded "GoodsSizeCode" feed goodsSizeCode; every other group code feeds
                // goodsColorCode.
                if (attributeBean.getAttributeCode().equals("GoodsSizeCode")){  //衣服尺码
                    goodsSizeCode=attributeBean.getAttributeList().get(pos).getGoodsSizeCode();
                }else {  //衣服颜色
                    goodsColorCode=attributeBean.getAttributeList().get(pos).getGoodsSizeCode();
                }
                // A price entry matches only when both codes agree; with size "M" remembered and
                // color "Red" just tapped, only the entry coded Red and M matches.
                if (goodsPriceDTOListBeans.get(i).getGoodsColorCode().equals(goodsColorCode) && goodsPriceDTOListBeans.get(i).getGoodsSizeCode().equals(goodsSizeCode)){
                    Log.e("getViewTAG", "getView: GoodsColorCode:"+goodsPriceDTOListBeans.get(i).getGoodsColorName()+
                            "GoodsSizeCode:"+goodsPriceDTOListBeans.get(i).getGoodsSizeName()+"---tag:"+
                            goodsBean.getAttribute().get(position).getAttributeList().get(pos).getName());
                    Log.e("选中库存TAG", "getView: 库存:"+goodsPriceDTOListBeans.get(i).getStock()+"---选中属性：--"+
                            goodsPriceDTOListBeans.get(i).getGoodsColorName()+"；"+ goodsPriceDTOListBeans.get(i).getGoodsColorName());
                    // Each matching entry reports its stock and price; with duplicate entries the
                    // last match's values are the final ones reported.
                    iAttribute.setSelectAttribute(goodsPriceDTOListBeans.get(i).getStock(),goodsPriceDTOListBeans.get(i).getPrice());
                    // A matching entry with stock 0 greys out the tag just tapped, not the tag in
                    // the other group.
                    if (goodsPriceDTOListBeans.get(i).getStock()==0){
                        attribute.get(position).getAttributeList().get(pos).setHasStock(false);
                    }
                    hasStock=true;
                }
            }
            if (!hasStock){
                // With no match and both dimensions chosen, the combination is reported as stock 0
                // at price 0; with only one dimension chosen, nothing is reported.
                if (!goodsSizeCode.equals("")&&!goodsColorCode.equals("")){
                    iAttribute.setSelectAttribute(0,0);
                    attribute.get(position).getAttributeList().get(pos).setHasStock(false);
                }
            }
            //选中
            attribute.get(position).getAttributeList().get(pos).setSelect(true);
            // Rebuilds every row so all tags redraw from the updated select and hasStock flags.
            notifyDataSetChanged();
            // Returning true marks the tag click as handled.
            return true;
        });
        return rowView;
    }
    /**
     * Clears the select flag on every option of each group whose attribute code equals code, so
     * groups that share a code are cleared together.
     */
    private void clearSelector(String code){
        List<GoodsBean.AttributeBean> attribute=goodsBean.getAttribute();
        for (int i=0;i<attribute.size();i++){
            if (attribute.get(i).getAttributeCode().equals(code)){
                List<GoodsBean.AttributeBean.AttributeListBean> attributeListBeans=attribute.get(i).getAttributeList();
                for (int j=0;j<attributeListBeans.size();j++){
                    attributeListBeans.get(j).setSelect(false);
                }
            }
        }
    }
    /**
     * Sets hasStock to true on every option of every group.
     */
    private void initStock(){
        List<GoodsBean.AttributeBean> attribute=goodsBean.getAttribute();
        for (int i=0;i<attribute.size();i++){
            List<GoodsBean.AttributeBean.AttributeListBean> attributeListBeans=attribute.get(i).getAttributeList();
            for (int j=0;j<attributeListBeans.size();j++){
                attributeListBeans.get(j).setHasStock(true);
            }
        }
    }
}
