/*
 * Drives the home screen RecyclerView, turning banner images, first-level classes and recommended
 * goods into rows, and wiring each tap to a screen launch. The caller hands data in through the
 * setters. getItemCount grows the list as each piece arrives, getItemViewType maps a position to a
 * row type, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it by
 * holder class. The function row nests an IndexFunctionAdapter for the classes, and its icons read
 * the micro cards list and a saved phone number when tapped. Goods rows index the recommend list
 * at the position minus the four fixed rows.
 */
package com.obdelia.shop.Adapter.index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.itheima.roundedimageview.RoundedImageView;
import com.obdelia.shop.Adapter.index.indexBean.AppFirstClassList;
import com.obdelia.shop.Adapter.index.indexBean.AppRecommend;
import com.obdelia.shop.R;
import com.obdelia.shop.classify.ClassifyActivity;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyLoader;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.index.IndexToWenYuActivity;
import com.obdelia.shop.microDoctor.MicroDoctorActivity;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.microDoctor.bean.MicroCard;
import com.obdelia.shop.ui.EmergencyContactActivity;
import com.obdelia.shop.utils.CheckPermission;
import com.obdelia.shop.zhiYuanZhe.VolunteerActivity;
import com.obdelia.shop.zhiXiang.ZhiXiangActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen list with a fixed layout: row 0 is the banner, row 1 the function icons, row 2 the
 * volunteer entry, row 3 the recommend header, and every row from 4 on is one recommended goods item.
 */
public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes, which are not row positions: getItemViewType gives TYPE_VOLUNTEER (4) for
     * position 2 and TYPE_RECOMMEND (2) for position 3.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_FUNCTION = 1;
    private static final int TYPE_RECOMMEND = 2;
    private static final int TYPE_GOODS = 3;
    private static final int TYPE_VOLUNTEER = 4;

    /**
     * Context used for the class grid's layout manager, the call permission check and the
     * volunteer launch.
     */
    private Activity mActivity;
    private int isOpenCard = 0;
    private String microUrl = null;

    public IndexAdapter(Activity activity) {
        mActivity = activity;
    }
    /**
     * Read by the ys icon's click handler at tap time, so a list replaced through setMicroCards
     * takes effect on the next tap without a rebind. It starts empty, which sends taps to
     * MicroDoctorActivity.
     */
    private List<MicroCard> microCards = new ArrayList<>();

    /**
     * Returns the live list, so changes the caller makes to it are seen by the next tap.
     */
    public List<MicroCard> getMicroCards() {
        return microCards;
    }

    public void setMicroCards(List<MicroCard> microCards) {
        this.microCards = microCards;
    }

    public void setIsOpenCard(int isOpenCard, String microUrl) {
        this.isOpenCard = isOpenCard;
        this.microUrl = microUrl;
    }

    /**
     * Null until set, and while null getItemCount reports no rows at all. It is handed to the
     * banner on every bind of row 0.
     */
    private List<String> bannerlist;

    /**
     * Does not notify the adapter, so the new list shows only once a notify runs, such as the one
     * in setAppFirstClassList.
     */
    public void setBannerlist(List<String> bannerlist) {
        this.bannerlist = bannerlist;
    }

    private List<AppRecommend> appRecommends;

    /**
     * Like setBannerlist, this does not refresh the list by itself.
     */
    public void setAppRecommends(List<AppRecommend> appRecommends) {
        this.appRecommends = appRecommends;
    }

    private List<AppFirstClassList> appFirstClassList;

    public void setAppFirstClassList(List<AppFirstClassList> appFirstClassList) {
        this.appFirstClassList = appFirstClassList;
        // The only setter that calls notifyDataSetChanged, so data given to the other setters
        // before this call shows up together with it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_GOODS and any unknown type fall through to the goods item holder below.
        switch (viewType) {
            // Each case inflates its own layout with attachToRoot false, because RecyclerView
            // attaches the row view itself.
            case TYPE_BANNER:
                return new IndexBannerItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_banner_item, parent, false));
            case TYPE_FUNCTION:
                return new IndexFunction(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_funcation, parent, false));
            case TYPE_VOLUNTEER:
                return new IndexVolunteer(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_volunteer, parent, false));
            case TYPE_RECOMMEND:
                return new IndexRecommend(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_recommend, parent, false));
            default:
        }
        return new IndexRecommendItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_recommend_main_item, parent, false));

    }

    /**
     * Chooses the branch by holder class, which matches the type onCreateViewHolder picked for the
     * position. Each bind rebuilds the listeners and, for rows 0 and 1, the banner setup and the
     * nested grid, so a rebind after a notify picks up new data.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recommended goods start after the banner, function, volunteer and recommend header rows
        int curPosition = position - 4;
        // curPosition is negative for rows 0 to 3 and is used only in the goods branch.
        if (holder instanceof IndexBannerItem) {
            IndexBannerItem indexBannerItem = (IndexBannerItem) holder;
            // Loads the current bannerlist through MyLoader and auto-plays it, with pages changing
            // every 5000 ms and a scale in-out animation between them.
            indexBannerItem.banner.setBannerStyle(1)
                    .setImageLoader(new MyLoader())
                    .setImages(bannerlist)
                    .setBannerAnimation(Transformer.ScaleInOut)
                    .setIndicatorGravity(6)
                    .isAutoPlay(true)
                    .setDelayTime(5000);
            // Clipping follows the outline provider set below: a rectangle the size of the view
            // with 40 px corner radius, which gives the banner rounded corners.
            indexBannerItem.banner.setClipToOutline(true);
            // start() comes after every setter above so the pages are built from the current list
            // and options.
            indexBannerItem.banner.start();
            indexBannerItem.banner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 40f);
                }
            });
        } else if (holder instanceof IndexFunction) {
            IndexFunction indexFunction = (IndexFunction) holder;
            // The first-level classes fetched with the home page, under the six icons.
            indexFunction.classRecycler.setLayoutManager(new GridLayoutManager(mActivity, 4));
            // A new 4-column grid and a new adapter are made on each bind, so a changed
            // appFirstClassList shows once this row rebinds.
            indexFunction.classRecycler.setAdapter(new IndexFunctionAdapter(appFirstClassList));

            // The fw and sc icons open the same ClassifyActivity; only the IntentState extra, 1 or
            // 2, tells it which icon was tapped.
            indexFunction.fwIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), ClassifyActivity.class);
                    intent.putExtra("IntentState", 1);
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            indexFunction.scIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), ClassifyActivity.class);
                    intent.putExtra("IntentState", 2);
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            // The dx and zx icons each open their own screen with no extras.
            indexFunction.dxIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), IndexToWenYuActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            indexFunction.zxIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), ZhiXiangActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            indexFunction.bjIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The emergency number is read at tap time rather than at bind time, so a
                    // number saved later is used without a rebind.
                    String phone = MyCommon.get_sp(holder.itemView.getContext(), "SavePhone", "data");
                    // An empty number shows a prompt and stops here. The positive button only
                    // dismisses, while the negative one dismisses and opens
                    // EmergencyContactActivity so a contact can be added.
                    if (phone.length() == 0) {
                        new CustomDialog.Builder(holder.itemView.getContext())
                                .setTitle("提示")
                                .setMessage("您还未添加紧急联系人，是否前往添加?")
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), EmergencyContactActivity.class));
                                    }
                                }).create().show();
                        return;
                    }

                    // The call goes ahead only when the CALL_PHONE check returns true, with 10111
                    // passed along as the request code. When it returns false, this tap does
                    // nothing more.
                    if (CheckPermission.checkReadPermission(Manifest.permission.CALL_PHONE, 10111, mActivity)) {
                        // ACTION_CALL dials the number directly without showing a dialer, which is
                        // why the CALL_PHONE check has to pass first.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        holder.itemView.getContext().startActivity(intent);
                    }
                }
            });

            indexFunction.ysIamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With at least one card, only the first card decides: its package type goes
                    // into TYPE, and types 1 to 6 also get a matching TITLE, while any other type
                    // sends TYPE alone. For example, a first card of type 4 opens
                    // MicroMainActivity with TYPE 4 and the type-4 title.
                    if (microCards.size() > 0) {
                        Intent intent = new Intent(holder.itemView.getContext(), MicroMainActivity.class);
                        int type = microCards.get(0).getPackageType();
                        intent.putExtra("TYPE", type);

                        if (type == 1) {
                            intent.putExtra("TITLE", "标准套餐");
                        }
                        if (type == 2) {
                            intent.putExtra("TITLE", "至尊套餐");
                        }
                        if (type == 3) {
                            intent.putExtra("TITLE", "私人医生");
                        }
                        if (type == 4) {
                            intent.putExtra("TITLE", "视频医生");
                        }
                        if (type == 5) {
                            intent.putExtra("TITLE", "绿通协助");
                        }
                        if (type == 6) {
                            intent.putExtra("TITLE", "健康管理");
                        }
                        holder.itemView.getContext().startActivity(intent);
                    } else {
                        // With no cards, the tap opens MicroDoctorActivity instead.
                        Intent intent = new Intent(holder.itemView.getContext(), MicroDoctorActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof IndexVolunteer) {
            // the volunteer sign-up, which goes on to the volunteer centre
            ((IndexVolunteer) holder).volunteer.setOnClickListener(v -> mActivity.startActivity(new Intent(mActivity, VolunteerActivity.class)));
        } else if (holder instanceof IndexRecommend) {
            IndexRecommend indexRecommend = (IndexRecommend) holder;
            indexRecommend.recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof IndexRecommendItem) {
            // curPosition drops the four fixed rows. For example, with 5 recommends getItemCount
            // is 9, and position 8 binds appRecommends.get(4).
            Glide.with(holder.itemView.getContext()).load(MyCommon.getImgUrl(appRecommends.get(curPosition).getHead1())).into(((IndexRecommendItem) holder).productImage);
            ((IndexRecommendItem) holder).productName.setText(appRecommends.get(curPosition).getName());
            ((IndexRecommendItem) holder).fuName.setText(appRecommends.get(curPosition).getNameMore());
            ((IndexRecommendItem) holder).productPrice.setText(MyCommon.changePriceSize(String.valueOf(appRecommends.get(curPosition).getFloorPrice())));
            ((IndexRecommendItem) holder).goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // curPosition is fixed when the row binds, but the goods code is read from
                    // appRecommends only when the row is tapped.
                    Intent intent = new Intent(holder.itemView.getContext(), IndexToGoodsDetailActivity.class);
                    intent.putExtra("goodsCode", appRecommends.get(curPosition).getGoodsCode());
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Rows appear in stages as data arrives. There are 0 rows without a banner list and 1 without
     * first-level classes. There are 4 when recommends are null, and otherwise 4 plus the number
     * of recommends. An empty recommend list also gives 4.
     */
    @Override
    public int getItemCount() {
        if (bannerlist == null) {
            return 0;
        } else if (appFirstClassList == null) {
            return 1;
        } else {
            if (appRecommends == null) {
                return 4;
            } else {
                return 4 + appRecommends.size();
            }

        }
    }

    /**
     * Positions 0 to 3 are the fixed rows and every later position is a goods row; for example,
     * position 10 gives TYPE_GOODS and binds appRecommends.get(6).
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = TYPE_BANNER;
                break;
            case 1:
                type = TYPE_FUNCTION;
                break;
            case 2:
                type = TYPE_VOLUNTEER;
                break;
            case 3:
                type = TYPE_RECOMMEND;
                break;
            default:
                type = TYPE_GOODS;
        }

        return type;
    }

    private class IndexBannerItem extends RecyclerView.ViewHolder {
        private final Banner banner;

        public IndexBannerItem(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Looks up the six icon views and the nested class grid once, when the holder is created, so
     * each bind only sets listeners and the grid adapter.
     */
    private class IndexFunction extends RecyclerView.ViewHolder {
        ImageView fwIamgeView, scIamgeView, dxIamgeView, zxIamgeView, ysIamgeView, bjIamgeView;
        RecyclerView classRecycler;

        public IndexFunction(View itemView) {
            super(itemView);
            fwIamgeView = (ImageView) itemView.findViewById(R.id.index_fw_iv);
            scIamgeView = (ImageView) itemView.findViewById(R.id.index_sc_iv);
            dxIamgeView = (ImageView) itemView.findViewById(R.id.index_dx_iv);
            zxIamgeView = (ImageView) itemView.findViewById(R.id.index_zx_iv);
            ysIamgeView = (ImageView) itemView.findViewById(R.id.index_ys_iv);
            bjIamgeView = (ImageView) itemView.findViewById(R.id.index_bj_iv);
            classRecycler = itemView.findViewById(R.id.index_class_recycler);
        }
    }

    private class IndexCombo extends RecyclerView.ViewHolder {
        private final RoundedImageView image1;
        private final RoundedImageView image2;
        private final RoundedImageView image3;

        public IndexCombo(View itemView) {
            super(itemView);
            image1 = (RoundedImageView) itemView.findViewById(R.id.image_1);
            image2 = (RoundedImageView) itemView.findViewById(R.id.image_2);
            image3 = (RoundedImageView) itemView.findViewById(R.id.image_3);
        }
    }

    /**
     * Holds the volunteer entry layout, whose click opens VolunteerActivity through mActivity.
     */
    private class IndexVolunteer extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat volunteer;

        public IndexVolunteer(View itemView) {
            super(itemView);
            volunteer = (LinearLayoutCompat) itemView.findViewById(R.id.volunteer);
        }
    }

    private class IndexRecommend extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat recommend;

        public IndexRecommend(View itemView) {
            super(itemView);
            recommend = (LinearLayoutCompat) itemView.findViewById(R.id.recommend);
        }
    }

    /**
     * Holds the views of one goods row, which the goods branch of onBindViewHolder fills with
     * image, name, second name and price.
     */
    private class IndexRecommendItem extends RecyclerView.ViewHolder {
        private final RoundedImageView productImage;
        private final LinearLayoutCompat addShopLayout;
        private final TextView productName;
        private final TextView productPrice;
        private final LinearLayoutCompat goodsLayout;
        private final TextView fuName;

        public IndexRecommendItem(View itemView) {
            super(itemView);
            productImage = (RoundedImageView) itemView.findViewById(R.id.product_image);
            addShopLayout = (LinearLayoutCompat) itemView.findViewById(R.id.add_shop_layout);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            goodsLayout = (LinearLayoutCompat) itemView.findViewById(R.id.goods_layout);
            fuName = (TextView) itemView.findViewById(R.id.index_fu_name_tv);
            itemView.findViewById(R.id.index_gs_name_tv);
        }
    }
}
