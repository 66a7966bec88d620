/*
 * Shows one order, fetched by the id in the screen's query string, and lets the user act on it
 * according to its status. createRequest supplies the request, and the loaded OrderDetail reaches
 * bindView. bindView fills the header texts, picks the bottom buttons for the status and rebuilds
 * one row per detail item. Each action button confirms in a dialog, sends a request with the
 * account token, toasts the outcome and, on an event of 200, asks the action creator to load the
 * order again. Calls to the customer or delivery phone share the phone field with the permission
 * callback allPermissionsAllow.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalvolor.base.BaseActivity;
import com.dalvolor.flux.actions.BaseLoadDataActionCreator;
import com.dalvolor.flux.stores.BaseLoadDataStore;
import com.dalvolor.utils.ImageUtils;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.OrderDetail;
import com.lanlavo.entity.Reason;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;
import com.lanlavo.widget.VoicePlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The three type arguments tie the base class's store and action creator to OrderDetail, so
 * store().getData() below returns the loaded order.
 */
public class OrderDetailActivity extends BaseLoadDataActivity<OrderDetail, BaseLoadDataStore<OrderDetail>,
        BaseLoadDataActionCreator<OrderDetail>> {


    @Bind(R.id.act_order_detail_tv_status)
    TextView tvStatus;

    @Bind(R.id.act_order_detail_tv_shop_name)
    TextView tvShopName;

    @Bind(R.id.act_order_detail_tv_shipping_name)
    TextView tvShippingNameAndPhone;

    @Bind(R.id.act_order_detail_tv_shipping_address)
    TextView tvShippingAddress;

    @Bind(R.id.act_order_detail_tv_shipping_wuliu)
    TextView tvShippingWuliu;

    @Bind(R.id.act_order_detail_tv_shipping_price)
    TextView tvShippingPrice;

    @Bind(R.id.act_order_detail_tv_shipping_time_and_num)
    TextView tvShippingTimeAndNum;

    @Bind(R.id.act_order_detail_linearlayout_shop_list)
    LinearLayout linDetail;

    @Bind(R.id.btn_cancel)
    Button btn_cancel;

    @Bind(R.id.btn_ok)
    Button btn_ok;

    @Bind(R.id.tv_phone)
    TextView tv_phone;

    @Bind(R.id.ll_button)
    LinearLayout ll_button;

    /**
     * Built in showReasonDialog and filled only once the reason list has arrived.
     */
    private OptionsPickerView pvOptions;
    /**
     * Holds the last list returned by getReason. The picker's select listener indexes it by the
     * chosen position, so it must be the same list that was passed to setPicker.
     */
    private List<Reason> reasons;

    /**
     * The base setup runs first. Title, right-button image and content layout follow, with setView
     * given the layout that holds the ids bound to the fields above.
     */
    @Override
    public void initView() {
        super.initView();
        setTitle("订单详情");
        setRightBtnImg(R.drawable.btn_yuwolianxi);
        setView(R.layout.activity_order_detail);
    }

    /**
     * Reads the phone from the loaded order in the store; an empty or null phone only shows a
     * toast. On Android M and above the number is stored in phone, CALL_PHONE is requested, and
     * dialing happens in allPermissionsAllow. Below M the dialer opens directly.
     */
    @Override
    protected void onTitleRightBtnClick(View v) {
        super.onTitleRightBtnClick(v);
        if (TextUtils.isEmpty(store().getData().getPhone())) {
            showToast("手机号为空.");
        } else {
            //拨号：调用系统的拨号服务实现
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // phone must be assigned before requestPermissions, because allPermissionsAllow
                // builds the tel: URI from this field rather than from the store.
                phone = store().getData().getPhone();
                requestPermissions(0,new String[]{Manifest.permission.CALL_PHONE});
            }else {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store().getData().getPhone()));
                startActivity(intent);
            }
        }
    }

    /**
     * Number to dial once permission is granted. Both the title button and the tv_phone click set
     * it, so it holds whichever was asked for last.
     */
    private String phone;
    /**
     * The request code is not checked. Both requests in this class pass 0, and this method always
     * opens the dialer for phone.
     */
    @Override
    protected void allPermissionsAllow(int requestCode) {
        super.allPermissionsAllow(requestCode);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Fills the screen from one loaded order: header texts, status-dependent buttons, address,
     * price, times, delivery phone and item rows. Each click listener captures this order, so the
     * ids sent in requests come from the data bound at that time.
     */
    @Override
    protected void bindView(final OrderDetail order) {

        tvShopName.setText(order.getWname());
        tvShippingNameAndPhone.setText(order.getRec_name() + " " + order.getPhone());
        // The area name is split on a literal '|', escaped because split takes a regex. For
        // example "A|B|C" gives three parts, later joined as "A省B市C".
        String[] area = order.getAreaname().split("\\|");

        // Hidden first so that a status reaching default also leaves the bar hidden; each numbered
        // case makes it visible again.
        ll_button.setVisibility(View.GONE);
        // Each case sets the texts, visibility and listener of the two buttons for that status.
        // setOnClickListener replaces any listener left from an earlier bind.
        switch (order.getStatus()){

            // Status 1 shows both buttons: btn_cancel opens the reason picker, and btn_ok confirms
            // the order through confirmOrder.
            case 1:
                ll_button.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_cancel.setText("取消订单");
                btn_ok.setText("订单确认");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReasonDialog(order.getId());
                    }
                });

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until 确定 is pressed. 取消 passes a null listener, which
                        // only dismisses the dialog.
                        new AlertDialog.Builder(OrderDetailActivity.this)
                                .setMessage("是否确认订单?")
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The token is read at click time, not at bind time, so a
                                        // token changed while the screen is open is the one used.
                                        String token = MyApplication.getInstance().accountService().token();
                                        // The request runs on the io scheduler and its result is
                                        // delivered on the main thread, which lets onNext and
                                        // onError show toasts.
                                        RetrofitUtil.getService()
                                                .confirmOrder(order.getId(), 2, token)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<Result>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        showToast("确认失败.");
                                                    }

                                                    @Override
                                                    public void onNext(Result result) {
                                                        // A reply counts as success only when its event
                                                        // equals 200. Any other event shows the same failure
                                                        // toast as a request error and does not reload.
                                                        if (result.getEvent() == 200) {
                                                            showToast("确认成功.");
                                                            // Loads the order again through the action creator,
                                                            // so the screen can show the order's new status.
                                                            actionsCreator().loadData(transformer());
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show();
                    }
                });

                break;
            // Status 2 offers only cancellation, placed on btn_ok with the text 取消订单. It opens the
            // same reason picker as btn_cancel in status 1.
            case 2:
                ll_button.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("取消订单");
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReasonDialog(order.getId());
                    }
                });

                break;
            // Status 3 sends editFinish after the 加工完成 confirmation, with the same success test
            // and reload as status 1.
            case 3:
                ll_button.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("加工完成");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(OrderDetailActivity.this)
                                .setMessage("是否确定加工完成?")
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        RetrofitUtil.getService()
                                                .editFinish(order.getId(), 2, token)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<Result>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        showToast("确认失败.");
                                                    }

                                                    @Override
                                                    public void onNext(Result result) {
                                                        if (result.getEvent() == 200) {
                                                            showToast("确认成功.");
                                                            actionsCreator().loadData(transformer());
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show();
                    }
                });
                break;
            // Status 4 does the same with sendFinish behind 确认发货.
            case 4:
                ll_button.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("确认发货");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(OrderDetailActivity.this)
                                .setMessage("是否确认发货?")
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        RetrofitUtil.getService()
                                                .sendFinish(order.getId(), 2, token)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<Result>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        showToast("确认失败.");
                                                    }

                                                    @Override
                                                    public void onNext(Result result) {
                                                        if (result.getEvent() == 200) {
                                                            showToast("确认成功.");
                                                            actionsCreator().loadData(transformer());
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show();
                    }
                });
                break;
            // Status 5 does the same with confirmGet behind 确认收货.
            case 5:
                ll_button.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("确认收货");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(OrderDetailActivity.this)
                                .setMessage("是否确认收货?")
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        RetrofitUtil.getService()
                                                .confirmGet(order.getId(), 2, token)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<Result>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        showToast("确认失败.");
                                                    }

                                                    @Override
                                                    public void onNext(Result result) {
                                                        if (result.getEvent() == 200) {
                                                            showToast("确认成功.");
                                                            actionsCreator().loadData(transformer());
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show();
                    }
                });
                break;
            // Statuses 6, 7 and 8 show btn_ok only as a disabled, recoloured label with no new
            // listener. The label text is the only difference between them.
            case 6:
                ll_button.setVisibility(View.VISIBLE);
                btn_ok.setBackgroundColor(getResources().getColor(R.color.main_line));
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setEnabled(false);
                btn_ok.setText("待评价");
                btn_cancel.setVisibility(View.GONE);
                break;
            case 7:
                ll_button.setVisibility(View.VISIBLE);
                btn_ok.setBackgroundColor(getResources().getColor(R.color.main_line));
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setEnabled(false);
                btn_ok.setText("已评价");
                btn_cancel.setVisibility(View.GONE);

                break;

            case 8:
                ll_button.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setBackgroundColor(getResources().getColor(R.color.main_line));
                btn_ok.setEnabled(false);
                btn_ok.setText("交易关闭");
                btn_cancel.setVisibility(View.GONE);

                break;

            // Any status outside 1 to 8 keeps the button bar hidden.
            default:
                ll_button.setVisibility(View.GONE);
                break;
        }


        // Suffixes are added only when there are exactly three parts: 省 after the first and 市
        // after the second. With two or four parts the pieces are joined unchanged, so "A|B" gives
        // "AB".
        if(area.length ==3) {
            area[0] = area[0] + "省";
            area[1] = area[1] + "市";
        }
        // Parts are concatenated with no separator, and the street address from getAddress follows
        // directly.
        String areaString = "";
        for (String temp :area) {
            areaString = areaString + temp;
        }
        tvShippingAddress.setText(areaString + order.getAddress());
        tvShippingWuliu.setText(order.getLname());

        // Both arrays come from resources. payType is indexed from 0 while payment starts at 1,
        // and status is indexed by the raw status value.
        String[] payType = getResources().getStringArray(R.array.pay_type);
        String[] status = getResources().getStringArray(R.array.order_status);
        // Payment 1 to 3 maps to payType[payment - 1], so payment 2 shows payType[1]. A payment of
        // 0, 4 or any other value shows 支付方式未知.
        tvShippingPrice.setText("订单金额: ¥" + order.getOrdertotal()+ "(" +
                ((order.getPayment() >= 1 && order.getPayment() <=3) ? (payType[order.getPayment() - 1]) : "支付方式未知" ) +")");
        // Builds two lines. The first holds the order time with 下单, then the finish time followed
        // by the status text; the second holds the order number.
        String timeAndNum = getTime(order.getOrderdate())+ "下单,"+getTime(order.getFinishdate()) + status[order.getStatus()]+"\n";
        timeAndNum = timeAndNum + "订单号: "+order.getOrdernum();
        tvShippingTimeAndNum.setText(timeAndNum);

        // tv_phone shows the delivery phone, not the customer phone used by the title button.
        tv_phone.setText(order.getDeliveryphone());
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On M and above this reuses the title button's permission path, so the dialer
                // opens via allPermissionsAllow. Below M a dialog shows the number first, and 拨打
                // starts ACTION_CALL, which places the call directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    phone = store().getData().getDeliveryphone();
                    requestPermissions(0,new String[]{Manifest.permission.CALL_PHONE});
                }else {
                    new AlertDialog.Builder(OrderDetailActivity.this)
                            .setMessage(order.getDeliveryphone())
                            .setNegativeButton("取消",null)
                            .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The number is read from the store at click time, not from
                                    // the captured order.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + store().getData().getDeliveryphone()));
                                    startActivity(intent);
                                }
                            })
                            .show();
                }

            }
        });

        // The status header uses the same order_status array as the time line.
        tvStatus.setText(status[order.getStatus()]);

        linDetail.removeAllViews(); // a reload after an action draws the rows again
        // With no detail list the method returns here, after the header and buttons are already
        // filled, and the item list stays empty.
        if (order.getDetail() == null) {
            return;
        }

        // One row per detail item is inflated and appended to linDetail in list order.
        for (OrderDetail.Detail detail : order.getDetail()) {
            View view = inflateView(R.layout.view_item_order_detail);

            TextView tvName = (TextView) view.findViewById(R.id.view_item_order_detail_tv_name);
            TextView tvPrice = (TextView) view.findViewById(R.id.view_item_order_detail_tv_price);
            TextView tvSize = (TextView) view.findViewById(R.id.view_item_order_detail_tv_size);
            TextView tvCount = (TextView) view.findViewById(R.id.view_item_order_detail_tv_count);

            // The name shows brand and model as "brand  (model)". Price gets ¥ in front, size gets
            // cm after it and count gets × in front, so quantity 3 shows ×3.
            tvName.setText(detail.getBrand() + "  (" + detail.getModel() + ")");
            tvPrice.setText("¥" + detail.getPrice());
            tvSize.setText(detail.getSpec() + "cm");
            tvCount.setText("×" + detail.getQuantity());

            ImageView iv1 = (ImageView) view.findViewById(R.id.act_order_detail_img1);
            ImageView iv2 = (ImageView) view.findViewById(R.id.act_order_detail_img2);
            ImageView iv3 = (ImageView) view.findViewById(R.id.act_order_detail_img3);

            // show turns true if any of the three image remarks is non-empty. Only non-empty slots
            // get an image loaded; an empty slot keeps whatever the layout gives it.
            boolean show = false;

            if (!TextUtils.isEmpty(detail.getImg1_remark())) {
                ImageUtils.loadImage(detail.getImg1_remark(), iv1);
                show = true;
            }
            if (!TextUtils.isEmpty(detail.getImg2_remark())) {
                ImageUtils.loadImage(detail.getImg2_remark(), iv2);
                show = true;
            }
            if (!TextUtils.isEmpty(detail.getImg3_remark())){
                ImageUtils.loadImage(detail.getImg3_remark(), iv3);
                show = true;
            }

            // The image row is hidden when none of the three remarks has a value, and shown
            // otherwise.
            if (!show) {
                view.findViewById(R.id.act_order_detail_linearlayout_image).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.act_order_detail_linearlayout_image).setVisibility(View.VISIBLE);
            }
            VoicePlayer voicePlayer = (VoicePlayer) view.findViewById(R.id.view_item_order_detail_voice_player);
            TextView tvRemark = (TextView) view.findViewById(R.id.view_item_order_detail_tv_remark);

            // A voice remark takes precedence over a text remark. With a recording path the player
            // is shown and the text hidden; with only text the reverse; with neither, the whole
            // remark row is hidden.
            if (!TextUtils.isEmpty(detail.getRecord_remark())) {
                tvRemark.setVisibility(View.GONE);
                voicePlayer.setVisibility(View.VISIBLE);
                voicePlayer.setDataPath(detail.getRecord_remark());
            } else if (!TextUtils.isEmpty(detail.getText_remark())) {
                tvRemark.setVisibility(View.VISIBLE);
                voicePlayer.setVisibility(View.GONE);
                tvRemark.setText(detail.getText_remark());
            } else  {
                view.findViewById(R.id.view_item_order_detail_linear_remark).setVisibility(View.GONE);
            }

            // Rows take the full width of linDetail and the height of their own content.
            linDetail.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Takes a time in seconds and multiplies by 1000 because Date expects milliseconds, so 90
     * becomes 90000 ms. The output is month-day and hour:minute in the device's default time zone
     * and locale, with no year.
     */
    private String getTime (long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time * 1000));
    }

    @Override
    protected Observable<Result<OrderDetail>> createRequest() {
        // The order id comes from the "id" query parameter of the URI that opened this screen;
        // showOrderDetailActivity puts it there.
        return RetrofitUtil.getService().getOrderDetail(getQueryParameter("id"),
                2, MyApplication.getInstance().accountService().token());
    }

    /**
     * Opens this screen by URI rather than by class, with the id appended as is as the id query
     * parameter, which createRequest reads back.
     */
    public static void showOrderDetailActivity(BaseActivity activity, String id) {
        activity.startActivity("house://order_detail?id=" + id);
    }

    /**
     * Takes the id of the order to cancel. It is called from btn_cancel in status 1 and from
     * btn_ok in status 2.
     */
    private void showReasonDialog (final String id) {
        pvOptions = new OptionsPickerView(this);
        // A new picker is built and the reason list is fetched again on every call. If the request
        // fails, 取消失败. is shown; on an event other than 200 no picker appears and nothing is
        // shown to the user.
        RetrofitUtil.getService().getReason(2, MyApplication.getInstance().accountService().token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<Reason>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("取消失败.");
                    }

                    @Override
                    public void onNext(Result<List<Reason>> reasonResult) {
                        // Only on event 200 is the list stored and the picker filled and shown.
                        // setPicker takes an ArrayList, so the list is cast to one. The picker has
                        // no title, does not wrap, and preselects the first reason.
                        if (reasonResult.getEvent() == 200) {
                            reasons = reasonResult.getObj();
                            pvOptions.setPicker((ArrayList)reasons);
                            pvOptions.setTitle("");
                            pvOptions.setCyclic(false);
                            pvOptions.setSelectOptions(0);
                            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                // options1 is the index of the chosen reason in reasons. The other
                                // two indexes are unused because only one column is set.
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    // A wait dialog covers the cancel request and is hidden on
                                    // both the success and error paths before the toast.
                                    showWaitDialog("正在取消.");
                                    String reason = reasons.get(options1).getReason();
                                    String token = MyApplication.getInstance().accountService().token();
                                    // The reason text, not its index, is sent together with the
                                    // order id.
                                    RetrofitUtil.getService()
                                            .cancelOrder(id, reason, 2, token)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Result>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    hideWaitDialog();
                                                    showToast("取消失败.");
                                                }

                                                @Override
                                                public void onNext(Result result) {
                                                    hideWaitDialog();
                                                    if (result.getEvent() == 200) {
                                                        showToast("取消成功.");
                                                        // On success the order is loaded again, as after the
                                                        // status actions.
                                                        actionsCreator().loadData(transformer());
                                                    } else {
                                                        showToast("取消失败.");
                                                    }
                                                }
                                            });
                                }
                            });
                            // The picker is shown only after it is fully configured inside this
                            // callback.
                            pvOptions.show();
                        }
                    }
                });


    }
}
