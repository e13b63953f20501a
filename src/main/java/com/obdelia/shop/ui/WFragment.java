/*
 * Builds the account screen as a single RecyclerView. Row 0 is a profile header, row 1 holds the
 * order and emergency-call buttons, and rows 2 onward come from two parallel lists of icons and
 * labels. User details are copied from MyApplication when the activity is created. The header row
 * is rebound on every resume so a newly set avatar appears. The emergency-call button either
 * offers to add a contact or dials the stored number, asking for the CALL_PHONE permission first
 * when needed. If permission has to be asked for, the call is placed from
 * onRequestPermissionsResult using the number saved in telPhone.
 */
package com.obdelia.shop.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelia.shop.BaseFragment;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.microDoctor.MicroDoctorActivity;
import com.obdelia.shop.myApplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class WFragment extends BaseFragment {

    //拨打电话请求码
    public static final int REQUEST_CALL_PERMISSION = 10111;
    private RecyclerView mMineRecycler;
    /**
     * Kept index-aligned with imgResList, so entry i gives the label for the row at position i +
     * 2.
     */
    private List<String> itemTxtList = new ArrayList<>();
    /**
     * Its size sets the row count, which is seven menu rows plus the two fixed rows.
     */
    private List<Integer> imgResList = new ArrayList<>();
    private MineRecyclerAdapter adapter;

    /**
     * Loginnum through governmentCode are copied from MyApplication in onActivityCreated. Of
     * these, only nickName is read by the adapter.
     */
    private String Loginnum;
    private String touXiang;//用户头像
    private String nickName;//昵称
    private int userType;//用户类型
    private String userCode;//用户id
    private String governmentCode;//区域编码

    /**
     * Holds the number to dial while a permission request is pending, so call() can use it after
     * the user grants it.
     */
    private String telPhone;

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_w,null);
    }

    @Override
    protected void bind_var(View bindLayout) {
        mMineRecycler = bindLayout.findViewById(R.id.mine_recycler);
        // initRes clears both lists first, so rebuilding the view keeps exactly seven entries
        // instead of adding them again.
        initRes();
        initAdapter();
    }

    private void initRes(){
        imgResList.clear();
        itemTxtList.clear();
        imgResList.add(R.mipmap.icon_jf);
        imgResList.add( R.mipmap.icon_address);
        imgResList.add(R.mipmap.ic_share);
        imgResList.add(R.mipmap.icon_wt);
        imgResList.add(R.mipmap.icon_set);
        imgResList.add(R.mipmap.mic_huiyaun);
        imgResList.add(R.mipmap.icon_version);
        itemTxtList.add("我的乐豆");
        itemTxtList.add("收货地址");
        itemTxtList.add("分享APP");
        itemTxtList.add("问题反馈");
        itemTxtList.add("用户设置");
        itemTxtList.add("家庭医生开通");
        itemTxtList.add("版本更新");
    }

    private void initAdapter(){
        // The adapter keeps these two list objects and reads them by index on every bind.
        adapter = new MineRecyclerAdapter(imgResList,itemTxtList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
       mMineRecycler.setLayoutManager(layoutManager);
       mMineRecycler.setAdapter(adapter);
    }

    /**
     * Builds the view by calling bindLayout and then bind_var itself, and returns the result to
     * the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater);
        bind_var(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the logged-in user's details from the application object at this point in the
        // lifecycle.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Loginnum = application.getLoginnum();
        touXiang = application.getTouXiang();
        nickName = application.getNickName();
        userType = application.getUserType();
        userCode = application.getUserCode();
        governmentCode = application.getGovernmentCode();
    }

    /** The head image may have been set meanwhile (HeadSetsubActivity). */
    @Override
    public void onResume() {
        super.onResume();
        // Rebinding row 0 makes the header read the avatar from MyApplication again.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dials telPhone directly with ACTION_CALL. It is reached only after the permission has been
     * granted in onRequestPermissionsResult.
     */
    public void call(){
        //使用intent调用系统拨号
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
       startActivity(intent);
    }

    /**
     * 检测权限
     * @param permission 需要申请的权限
     * @param requestCode 权限请求码
     * @return 权限通过返回true
     */
    public boolean checkReadPermission(String permission,int requestCode) {
        // Returns true only when the permission is already held. Otherwise it starts the request,
        // returns false, and the outcome arrives later in onRequestPermissionsResult with the same
        // requestCode.
        boolean bl = true;
        //判断是否已授予权限
        if (ContextCompat.checkSelfPermission(mContext, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            //申请 相应权限
            requestPermissions(new String[]{permission}, requestCode);
            bl = false;
        }
        return bl;
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call request is handled here. An empty grantResults array counts as a denial
        // and shows a toast instead of dialling.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            //判断请求码 是拨打电话
            if (grantResults.length==0 || grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                //权限 没有通过
                Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            }else{
                //权限 通过
                Log.e("成功：","已允许权限");
                // Uses the number stored in telPhone when the button was pressed.
                call();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    class MineRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<Integer> drawableList;
        private List<String> txtList;
        /**
         * View types match the row layout: header at position 0, orders at position 1 and menu
         * items after that.
         */
        private static final int POSITION_HEAD = 0;
        private static final int POSITION_ORDER = 1;
        private static final int POSITION_ITEMS = 2;
        public MineRecyclerAdapter(List<Integer> drawableList, List<String> txtList) {
            this.drawableList = drawableList;
            this.txtList = txtList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only ever returns these three values, so the default branch is not
            // reached.
            switch (viewType){
                case POSITION_HEAD:
                    return new PositionHead(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_recycler_head,parent,false));
                case POSITION_ORDER:
                    return new PositionOrder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_recycler_order,parent,false));
                case POSITION_ITEMS:
                    return new PositionItems(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_list_item,parent,false));
                default:
                    return null;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // One Intent is shared by the click listeners of this bind. Each listener sets the
            // class, and for order rows the same extras keys, before starting it, so earlier
            // clicks leave no stale values.
            Intent inIntent = new Intent();

            if(holder instanceof PositionHead){
                ((PositionHead) holder).mTxtName.setText(nickName);
                // The avatar is read from MyApplication on each bind instead of the cached
                // touXiang field, so a change made elsewhere shows up. An empty or null path
                // leaves the image as it is.
                String head = ((MyApplication) getActivity().getApplication()).getTouXiang();
                if (head != null && !head.isEmpty()) {
                    Glide.with(mContext).load(MyCommon.getImgUrl(head)).into(((PositionHead) holder).mImg_Head);
                }
                ((PositionHead) holder).mImgSettingClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inIntent.setClass(mContext, HeadSetActivity.class);
                        startActivity(inIntent);
                    }
                });
                ((PositionHead) holder).mImg_Head.setOnClickListener(v -> {
                    inIntent.setClass(mContext, HeadSetActivity.class);
                    startActivity(inIntent);
                });
                ((PositionHead) holder).sign_in_click.setOnClickListener(view -> {
                    startActivity(new Intent(mContext, SignInActivity.class));
                });
            }else if(holder instanceof PositionOrder){
                ((PositionOrder) holder).mImgVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                ((PositionOrder) holder).press_police.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty stored number means no emergency contact has been saved yet.
                        String phone = MyCommon.get_sp(WFragment.this.mContext, "SavePhone", "data");
                        //跳转到本地拨打电话界面
                        if(phone.length() == 0){
                            // The button passed as positive only closes the dialog, and the one
                            // passed as negative opens the page for adding an emergency contact.
                            new CustomDialog.Builder(mContext)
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
                                            startActivity(new Intent(mContext, EmergencyContactActivity.class));
                                        }
                                    }).create().show();
                        }else {
                            //权限回调后拨打此号码
                            telPhone = phone;
                            // When permission is already held the call is placed here at once.
                            // Otherwise telPhone, set just above, is dialled from the permission
                            // callback.
                            if(checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL_PERMISSION)){
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }
                    }
                });
                ((PositionOrder) holder).normal_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both order buttons open MyOrdersActivity. Normal orders are sent with
                        // flag "normal" and orderType 1, and service orders with "server" and 2.
                        inIntent.setClass(mContext, MyOrdersActivity.class);
                        inIntent.putExtra("title","普通订单");
                        inIntent.putExtra("flag","normal");
                        inIntent.putExtra("orderType",1);
                        startActivity(inIntent);
                    }
                });
                ((PositionOrder) holder).server_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inIntent.setClass(mContext, MyOrdersActivity.class);
                        inIntent.putExtra("title","服务订单");
                        inIntent.putExtra("flag","server");
                        inIntent.putExtra("orderType",2);
                        startActivity(inIntent);
                    }
                });
            }else if(holder instanceof PositionItems){

                ((PositionItems) holder).mItemIcon.setImageResource(drawableList.get(position-2));
                ((PositionItems) holder).mItemTxt.setText(txtList.get(position-2));
                // Only the last row, position 8 with seven items, shows the version name and hides
                // the arrow. All other rows reset these views because holders are reused.
                if(getItemCount() == position+1){
                    ((PositionItems) holder).mView1.setVisibility(View.GONE);
                    ((PositionItems) holder).mView2.setVisibility(View.VISIBLE);
                    ((PositionItems) holder).mTxt_Version.setText(MyCommon.getVersionName(mContext));
                    ((PositionItems) holder).mItemArrow.setVisibility(View.GONE);
                    ((PositionItems) holder).mTxt_Version.setVisibility(View.VISIBLE);
                }else {
                    ((PositionItems) holder).mView1.setVisibility(View.VISIBLE);
                    ((PositionItems) holder).mView2.setVisibility(View.GONE);
                    ((PositionItems) holder).mTxt_Version.setVisibility(View.GONE);
                    ((PositionItems) holder).mItemArrow.setVisibility(View.VISIBLE);
                }
                ((PositionItems) holder).mListItemClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the adapter position back into a list index. For example, position
                        // 2 gives index 0.
                        jumpActivity(position-2);
                    }
                });

            }

        }
        /**
         * Indices 0 to 5 each open a page, and index 0 opens the same SignInActivity as the
         * header's sign-in button. Index 6, the version row, falls to default and does nothing.
         */
        private  void jumpActivity(int position){
            Intent intent = new Intent();
            switch (position){
                case  0:
                    startActivity(new Intent(mContext, SignInActivity.class));
                   break;
                case  1:
                    intent.setClass(mContext, MyAddressActivity.class);
                    startActivity(intent);
                    break;
                case  2:
                    intent.setClass(mContext, MyShareActivity.class);
                    startActivity(intent);
                    break;
                case  3:
                    intent.setClass(mContext, WtfkActivity.class);
                    startActivity(intent);
                    break;
                case  4:
                    intent.setClass(mContext, MySettingActivity.class);
                    startActivity(intent);
                    break;
                case  5:
                    intent.setClass(mContext, MicroDoctorActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }
        @Override
        public int getItemCount() {

            // Adds 2 for the header row and the order row, so seven entries give nine rows.
            return imgResList == null ? 0 : imgResList.size()+2;
        }

        @Override
        public int getItemViewType(int position) {

            if(position == 0){
                return POSITION_HEAD;
            }else if(position == 1){
                return POSITION_ORDER;
            }else {
                return POSITION_ITEMS;
            }
        }

        private class PositionHead extends RecyclerView.ViewHolder{
            private ImageView mImg_Head;
            private TextView mTxtName;
            private ImageView mImgSettingClick;
            private LinearLayoutCompat sign_in_click;
            public PositionHead(@NonNull View inflate) {
                super(inflate);
                mImg_Head = inflate.findViewById(R.id.img_head);
                mTxtName = inflate.findViewById(R.id.txt_name);
                mImgSettingClick = inflate.findViewById(R.id.img_setting_click);
                sign_in_click = inflate.findViewById(R.id.sign_in_click);
            }
        }
        private class PositionOrder extends RecyclerView.ViewHolder{
            private LinearLayoutCompat press_police;
            private ImageView mImgVip;
            private LinearLayoutCompat server_order;
            private LinearLayoutCompat normal_order;
            public PositionOrder(@NonNull View inflate) {
                super(inflate);

                press_police = inflate.findViewById(R.id.press_police);
                mImgVip = inflate.findViewById(R.id.img_vip);
                server_order = inflate.findViewById(R.id.server_order);
                normal_order = inflate.findViewById(R.id.normal_order);
            }
        }
        private class PositionItems extends RecyclerView.ViewHolder{
            private LinearLayoutCompat mListItemClick;
            private ImageView mItemIcon;
            private TextView mItemTxt;
            private ImageView mItemArrow;
            private View mView1;
            private View mView2;
            private TextView mTxt_Version;
            public PositionItems(@NonNull View inflate) {
                super(inflate);
                mListItemClick = inflate.findViewById(R.id.list_item_click);
                mItemIcon = inflate.findViewById(R.id.item_icon);
                mItemTxt = inflate.findViewById(R.id.item_txt);
                mItemArrow = inflate.findViewById(R.id.item_arrow);
                mView1 = inflate.findViewById(R.id.view1);
                mView2 = inflate.findViewById(R.id.view2);
                mTxt_Version = inflate.findViewById(R.id.txt_version);
            }
        }


    }

}
