/*
 * Shows a full-screen popup listing MicroCard packages, with a close icon. Tapping a row opens
 * MicroMainActivity for that card's package type, then dismisses the popup and finishes the host
 * activity. The host must be a SwipeBackActivity, because the code uses its window manager and
 * finishes it. showPopupWindow toggles the popup: it shows it below an anchor view when hidden and
 * dismisses it when already showing.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdelia.shop.Adapter.MicroChangeAdapter;
import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.microDoctor.bean.MicroCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class ChangePopupWindow extends PopupWindow implements
        View.OnClickListener {
    private View contentView;

    private ImageView closeIv;
    private Context mContext;
    private ListView change_lv;

    private MicroChangeAdapter microChangeAdapter;

    /**
     * The same microCards list is given to the adapter and read by the row click handler. Because
     * of that, the row position maps directly to the card at that index.
     */
    public ChangePopupWindow(final SwipeBackActivity mContext,
                             final List<MicroCard> microCards) {

        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_change, null);
        closeIv = (ImageView) contentView.findViewById(R.id.popup_close);
        closeIv.setOnClickListener(this);
        change_lv = (ListView) contentView.findViewById(R.id.change_lv);
        microChangeAdapter = new MicroChangeAdapter();
        microChangeAdapter.setOrderDetailsBeans(microCards);
        change_lv.setAdapter(microChangeAdapter);
        change_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(ImageLoader.TAG, "onItemClick: " + position);
                Intent intent = new Intent(mContext, MicroMainActivity.class);
                // The package type is always sent as the "TYPE" extra, whatever its value.
                int cardType = microCards.get(position).getPackageType();
                intent.putExtra("TYPE", cardType);
                // Types 1 through 6 each add a matching "TITLE" extra. Any other type launches the
                // screen with no "TITLE" extra at all.
                if (cardType == 1) {
                    intent.putExtra("TITLE", "标准套餐");
                }
                if (cardType == 2) {
                    intent.putExtra("TITLE", "至尊套餐");
                }
                if (cardType == 3) {
                    intent.putExtra("TITLE", "私人医生");
                }
                if (cardType == 4) {
                    intent.putExtra("TITLE", "视频医生");
                }
                if (cardType == 5) {
                    intent.putExtra("TITLE", "绿通协助");
                }
                if (cardType == 6) {
                    intent.putExtra("TITLE", "健康管理");
                }
                // Order matters here. The new screen is started first, then the popup is dismissed
                // while its host still exists, and only then is the host finished. The user
                // therefore ends up on MicroMainActivity, not back on the host.
                mContext.startActivity(intent);
                dismiss();
                mContext.finish();
            }
        });


        int height = mContext.getWindowManager().getDefaultDisplay().getHeight();
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(contentView);

        // Both dimensions fill the parent, so the popup covers the screen and the translucent
        // background set below shades everything behind the list.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);


        // Focusable lets the popup take key and touch input, including back. Outside touches are
        // also allowed to dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.pop_color));
        this.setBackgroundDrawable(dw);

    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // When hidden, it is shown below parent, shifted right by half the anchor's layout width
        // and down by 18. For example, a width of 200 gives an x offset of 100. A match_parent
        // width of -1 gives 0 through integer division.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2,
                    18);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_close) {
            this.dismiss();
        }
    }
}
