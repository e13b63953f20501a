/*
 * Drives the bean page's RecyclerView from state pushed in by setters: a sign-in header, one task
 * row, then a tail of goods cards read from a JSONArray. The screen that implements
 * ISignView.ISignIn receives every tap and the header's measured height, so the adapter itself
 * only binds. The setters only replace fields, and the list shows the new values once the caller
 * notifies the adapter.
 */
package com.obdelia.shop.Adapter.sign_in;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.Adapter.sign_in.sign_bean.SignTaskBean;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bean page: row 0 is the bean count with the sign-in button, row 1 the day's tasks, and then the
 * goods bought with beans, two a row (each opens its detail).
 */
public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types double as positions: position 0 is HEAD, 1 is TASKS, and every later position
     * maps to GOODS.
     */
    private static final int HEAD = 0, TASKS = 1, GOODS = 2;
    private final ISignView.ISignIn signIn;
    /**
     * Defaults shown before any value is set: a bean count of "0", the button not selected, and
     * the tap-to-sign label.
     */
    private String signLd = "0";
    private boolean sign;
    private String signTxt = "点击签到";
    private List<SignTaskBean> tasks = new ArrayList<>();
    private JSONArray goods = new JSONArray();

    public SignInAdapter(ISignView.ISignIn signIn) {
        this.signIn = signIn;
    }

    public void setSignLd(String signLd) {
        this.signLd = signLd;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setSignTxt(String signTxt) {
        this.signTxt = signTxt;
    }

    public void setSignTaskBeanList(List<SignTaskBean> tasks) {
        this.tasks = tasks;
    }

    public void setList(JSONArray goods) {
        this.goods = goods;
    }

    @Override
    public int getItemViewType(int position) {
        // Clamping the position gives the type: position 0 gives 0, 1 gives 1, and 7 gives 2.
        return Math.min(position, GOODS);
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are always present, so an empty goods array still gives a count of 2.
        return 2 + goods.length();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == HEAD ? R.layout.sign_in_head : viewType == TASKS ? R.layout.sign_in_tasks : R.layout.sign_in_goods_item;
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated layout, and
        // binding looks views up by id each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // Comparing the position with HEAD and TASKS works because the first two view types equal
        // their positions.
        if (position == HEAD) {
            ((TextView) v.findViewById(R.id.sign_ld_count)).setText(signLd);
            TextView button = v.findViewById(R.id.sign_btn);
            button.setText(signTxt);
            button.setSelected(sign);
            button.setOnClickListener(b -> signIn.SignIn(1));
            // Posted so the height is read after layout, since during binding the row may not be
            // measured yet and would report 0.
            v.post(() -> signIn.getBgHeight(v.getHeight()));
        } else if (position == TASKS) {
            LinearLayout list = v.findViewById(R.id.sign_task_list);
            // A row can be rebound, so old task views are cleared first; without this they would
            // pile up on each bind.
            list.removeAllViews();
            for (SignTaskBean task : tasks) {
                View row = LayoutInflater.from(v.getContext()).inflate(R.layout.sign_task_item, list, false);
                ((ImageView) row.findViewById(R.id.task_icon)).setImageDrawable(task.getIcon());
                ((TextView) row.findViewById(R.id.task_title)).setText(task.getTitle());
                ((TextView) row.findViewById(R.id.task_subtitle)).setText(task.getSubtitle());
                boolean share = "share".equals(task.getKind());
                TextView go = row.findViewById(R.id.task_go);
                // A done task reads as completed whatever its kind; otherwise the label follows
                // the kind.
                go.setText(task.isDone() ? "已完成" : share ? "去分享" : "去购买");
                go.setOnClickListener(b -> {
                    // Any kind other than "share" goes to payGoods.
                    if (share) {
                        signIn.share();
                    } else {
                        signIn.payGoods();
                    }
                });
                list.addView(row);
            }
        } else {
            // Goods rows start at position 2, so position 2 reads goods index 0 and position 5
            // reads index 3.
            JSONObject g = goods.optJSONObject(position - 2);
            ((TextView) v.findViewById(R.id.goods_name)).setText(g.optString("name"));
            ((TextView) v.findViewById(R.id.goods_ld)).setText(g.optInt("leBeansPrice") + "乐豆");
            // Relative image paths get the image host in front; absolute http addresses pass
            // through unchanged.
            Glide.with(v).load(MyCommon.getImgUrl(g.optString("head1"))).into((ImageView) v.findViewById(R.id.goods_img));
            // Each card opens the goods detail screen, keyed by that item's goodsCode.
            v.setOnClickListener(b -> b.getContext().startActivity(new Intent(b.getContext(), IndexToGoodsDetailActivity.class)
                    .putExtra("goodsCode", g.optString("goodsCode"))));
        }
    }
}
