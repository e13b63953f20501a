/*
 * Shows a full-screen popup that describes one paid package and leads to the payment screen. The
 * constructor inflates popup_micro, sets the title and hides detail rows according to type, and
 * fills in the note and price text. It also shows pop_mai_ll only when mai is true.
 * showPopupWindow toggles the popup under an anchor view. onClick either dismisses it or opens
 * DoctorPayActivity with the same price and type given at construction.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.DoctorPayActivity;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MicroPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View contentView;//引入的布局
    private ImageView closeIv;//关闭图标
    private TextView payTwo;//支付按钮


    private LinearLayoutCompat pop_eczl;
    private LinearLayoutCompat pop_zyss;
    private LinearLayoutCompat pop_jhc;
    private LinearLayoutCompat pop_zjjy;
    private LinearLayoutCompat pop_myyy;
    private LinearLayoutCompat pop_spys;
    private LinearLayoutCompat pop_srys;

    private LinearLayoutCompat pop_mai_ll;


    /**
     * Package type, normally 1 to 6; it picks the title and visible rows here and is forwarded
     * unchanged to the payment screen.
     */
    private int type;
    private double price = 0.00;
    private String content;

    private TextView pop_title , pop_price , pop_beizhu ;



    /**
     * The activity serves as the context for inflating, reading resources and later starting the
     * payment screen; mai is applied once here and never re-read.
     */
    public MicroPopupWindow(SwipeBackActivity swipeBackActivity, int type, boolean mai,double price , String content) {
        this.mContext=swipeBackActivity;
        this.type=type;
        this.price=price;
        this.content=content;
        LayoutInflater inflater = (LayoutInflater)swipeBackActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popup_micro, null);

        closeIv = contentView.findViewById(R.id.popup_close);
        closeIv.setOnClickListener(this);
        payTwo = contentView.findViewById(R.id.payTwo);
        payTwo.setOnClickListener(this);

        pop_mai_ll=contentView.findViewById(R.id.pop_mai_ll);

        if(mai) {
            pop_mai_ll.setVisibility(View.VISIBLE);
        }else {
            pop_mai_ll.setVisibility(View.GONE);
        }
        pop_title=contentView.findViewById(R.id.pop_title);


        pop_eczl=contentView.findViewById(R.id.pop_eczl);
        pop_zyss=contentView.findViewById(R.id.pop_zyss);
        pop_jhc=contentView.findViewById(R.id.pop_jhc);
        pop_zjjy=contentView.findViewById(R.id.pop_zjjy);
        pop_myyy=contentView.findViewById(R.id.pop_myyy);
        pop_spys = contentView.findViewById(R.id.pop_spys);
        pop_srys=contentView.findViewById(R.id.pop_srys);

        pop_beizhu=contentView.findViewById(R.id.pop_beizhu);
        pop_beizhu.setText(content);

        // Rows start as the layout defines them, and each type block only hides some. Type 2 hides
        // none of the seven rows, type 6 hides all seven, and a type outside 1 to 6 hides nothing
        // and leaves the layout's own title text.
        if(type == 1){
            pop_title.setText("标准套餐");
            pop_eczl.setVisibility(View.GONE);
            pop_zyss.setVisibility(View.GONE);
            pop_jhc.setVisibility(View.GONE);
        }

        if(type == 2){
            pop_title.setText("至尊套餐");
        }

        if(type == 3){//私人医生
            pop_title.setText("私人医生");
            pop_eczl.setVisibility(View.GONE);
            pop_zyss.setVisibility(View.GONE);
            pop_jhc.setVisibility(View.GONE);
            pop_zjjy.setVisibility(View.GONE);
        }

        if(type == 4){//视频医生
            pop_title.setText("视频医生");
            pop_eczl.setVisibility(View.GONE);
            pop_zyss.setVisibility(View.GONE);
            pop_jhc.setVisibility(View.GONE);
            pop_zjjy.setVisibility(View.GONE);
            pop_srys.setVisibility(View.GONE);
        }

        // Type 5 is the only one that keeps pop_eczl, pop_zyss and pop_jhc while hiding pop_zjjy,
        // pop_spys and pop_srys.
        if(type == 5){//绿通协助
            pop_title.setText("绿通协助");
            pop_zjjy.setVisibility(View.GONE);
            pop_spys.setVisibility(View.GONE);
            pop_srys.setVisibility(View.GONE);
        }

        if(type == 6){//健康管理
            pop_eczl.setVisibility(View.GONE);
            pop_zyss.setVisibility(View.GONE);
            pop_jhc.setVisibility(View.GONE);
            pop_zjjy.setVisibility(View.GONE);
            pop_myyy.setVisibility(View.GONE);
            pop_spys.setVisibility(View.GONE);
            pop_srys.setVisibility(View.GONE);
            pop_title.setText("健康管理");
        }


        pop_price = contentView.findViewById(R.id.pop_price);
        // Concatenation uses Double.toString, so 99 shows as "99.0" and 0.5 as "0.5", with no
        // fixed two decimals.
        pop_price.setText(""+price);

        swipeBackActivity.getWindowManager().getDefaultDisplay().getHeight();
        swipeBackActivity.getWindowManager().getDefaultDisplay().getWidth();



        // 设置弹出窗体的布局
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(-1);
        // 设置弹出窗体的高
        this.setHeight(-1);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置外部可点击
        this.setOutsideTouchable(true);
        // Width and height of -1 set above equal MATCH_PARENT, so the popup fills the window.
        this.update();

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(swipeBackActivity.getResources().getColor(R.color.pop_color));

        // The pop_color drawable fills the whole popup area behind the inflated content.
        this.setBackgroundDrawable(dw);


    }

    /**
     * Works as a toggle: a call while hidden shows the popup below view, and a call while showing
     * dismisses it. The x offset is half the anchor's layout-params width, so 200 gives 100 px,
     * and MATCH_PARENT (-1) gives 0 because integer division truncates toward zero. The y offset
     * is a fixed 18 px.
     */
    public void showPopupWindow(View view){

        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(view,view.getLayoutParams().width/2,18);

        } else {
            this.dismiss();
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_close:
                dismiss();
                break;

            case R.id.payTwo:
                // The price goes as a double under payMoney and the type as an int under
                // PackageType, so the payment screen must read them with those keys and types. The
                // popup then dismisses itself.
                Intent intent = new Intent(mContext, DoctorPayActivity.class);
                intent.putExtra("payMoney",price);//支付金额
                //套餐类型，1是标准套餐，2是至尊套餐，3是私人医生，4是视频医生，5是绿通协助，6是健康管理
                intent.putExtra("PackageType",type);//套餐类型
                mContext.startActivity(intent);


                this.dismiss();
                break;
            default:
                break;
        }
    }



}
