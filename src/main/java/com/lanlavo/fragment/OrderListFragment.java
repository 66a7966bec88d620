/*
 * Shows one tab of the order list as a paged recycler list of ten orders per page, filtered by the
 * type argument given to instance, and lets the user move each order to its next state. observable
 * builds the page request from type and the current account token. convert fills each row and, by
 * order status, picks the action buttons; their confirm dialogs each call one service method.
 * Every successful action, and every onResume, calls refreshData so the list reloads with the new
 * statuses. Cancelling goes through showReasonDialog, which loads the reasons, shows a picker and
 * sends the chosen reason.
 */
package com.lanlavo.fragment;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.BaseRecyclerListFragment;
import com.dalvolor.base.baseadapter.BaseAdapterHelper;
import com.dalvolor.flux.stores.BaseRecyclerListStore;
import com.dalvolor.utils.ImageUtils;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.ListActionCreator;
import com.lanlavo.activity.OrderDetailActivity;
import com.lanlavo.entity.Order;
import com.lanlavo.entity.Reason;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListFragment extends BaseRecyclerListFragment<Order,
        BaseRecyclerListStore<Order>, ListActionCreator<Order>> {
    /**
     * Order type filter, read from the arguments in onCreate and sent as the type request
     * parameter. It stays 0 when no arguments were set, which is also the value the all-orders tab
     * passes.
     */
    private int type;

    /**
     * Stores type under the key "type" in the fragment's arguments rather than in a constructor
     * field, so the value comes back with the arguments when the system recreates the fragment.
     */
    public static OrderListFragment instance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because a fragment created without instance has no arguments; type then keeps
        // its default 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    protected int pageSize() {
        // Ten orders per page; this value reaches observable as pageSize and is sent as the
        // pagesize parameter.
        return 10;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected Observable observable(int page, int pageSize) {
        // Builds the query map for one page, with numbers sent as decimal strings: page 2 with
        // size 10 gives currentpage "2" and pagesize "10".
        HashMap<String, String> params = new HashMap<>();
        params.put("currentpage", page + "");
        params.put("pagesize", pageSize + "");
        String typeStr = type + "";
        // Type 6 is widened to the pipe-joined value "6|7", so one request asks for both types 6
        // and 7, which convert labels as awaiting review and reviewed. Every other type is sent as
        // its plain number.
        if (type == 6) typeStr = "6|7";
        params.put("type", typeStr);
        params.put("group", "2");
        // The token is read on each call, so every page request uses the account's current token.
        params.put("token", MyApplication.getInstance().accountService().token());
        return RetrofitUtil.getService().getOrderList(params);
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.view_item_order;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final Order item) {
        helper.setText(R.id.orderlist_shopname_tv, item.getDname());
        helper.setText(R.id.orderlist_people_name_tv, item.getRec_name());
        helper.setText(R.id.orderlist_people_phone_tv, item.getPhone());
        // The order date is in seconds and goes through getTime; the suffix 下单 (ordered) is then
        // appended.
        helper.setText(R.id.orderlist_ordertime_tv, getTime(item.getOrderdate()) + "下单");
        // areaname is pipe-separated. With exactly three parts the first two get the province and
        // city suffixes 省 and 市, so "A|B|C" becomes "A省B市C" before the street address is appended.
        // Any other part count is joined without suffixes, so "A|B" gives "AB".
        String[] area = item.getAreaname().split("\\|");
        if (area.length == 3) {
            area[0] = area[0] + "省";
            area[1] = area[1] + "市";
        }
        String areaString = "";
        for (String temp : area) {
            areaString += temp;
        }
        helper.setText(R.id.orderlist_location_tv, areaString + item.getAddress());
        helper.setText(R.id.orderlist_price_tv, "¥" + item.getOrdertotal());
        // The array is indexed directly by the numeric status, so status 4 shows the fifth entry.
        String[] statusStr = getResources().getStringArray(R.array.order_status);
        helper.setText(R.id.orderlist_status_tv, statusStr[item.getStatus()]);

        ImageUtils.loadImage(item.getHeadimg(), helper.getImageView(R.id.orderlist_shopimg_sdv));

        helper.setVisible(R.id.orderlist_finishtime_tv, true); // status 1 hides it, 3 sets no text
        helper.setText(R.id.orderlist_finishtime_tv, "");
        // Every row starts from the same baseline before the switch: both buttons hidden and the
        // finish-time text empty. Rows can be reused for other orders, so without this reset a row
        // could keep the previous order's buttons. A status the switch does not list, such as 0,
        // keeps this baseline and shows no buttons.
        helper.setVisible(R.id.btn_cancel, false);
        helper.setVisible(R.id.btn_ok, false);
        // Colours and backgrounds are restored on every binding because case 5 replaces them with
        // red ones.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.item_btn_txt_selector);
        helper.getTextView(R.id.btn_ok).setTextColor(colorStateList);
        helper.getTextView(R.id.btn_cancel).setTextColor(colorStateList);
        helper.setBackgroundRes(R.id.btn_ok, R.drawable.item_btn_selector);
        helper.setBackgroundRes(R.id.btn_cancel, R.drawable.item_btn_selector);

        // Each case sets which buttons show, their labels and what a confirmed tap sends. Status 1
        // offers confirm or cancel, 2 cancel only, 3 mark processing done, 4 ship, 5 confirm
        // receipt, and 6 to 8 show a disabled label.
        switch (item.getStatus()) {
            case 1:
                // Cases 1 to 5 re-enable btn_ok because cases 6 to 8 disable it, and the view may
                // still be disabled from an earlier binding.
                helper.getView(R.id.btn_ok).setEnabled(true);
                helper.setVisible(R.id.btn_cancel, true);
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.orderlist_finishtime_tv, false);
                helper.setText(R.id.btn_cancel, "取消订单");
                helper.setText(R.id.btn_ok, "确认订单");

                // The listeners capture the bound item, so a tap acts on the order this row was
                // last bound to.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReasonDialog(item.getId());
                    }
                });

                helper.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only from the positive button. The negative button
                        // has a null listener, so it just closes the dialog.
                        new AlertDialog.Builder(getContext())
                                .setMessage("是否确认订单?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        // The call runs on the io scheduler and reports on the
                                        // main thread so the callbacks can show toasts and reload
                                        // the list. Only event 200 counts as success. Any other
                                        // event, or a request error, shows the same failure toast
                                        // and leaves the list unchanged.
                                        RetrofitUtil.getService().confirmOrder(item.getId(), 2, token)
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
                                                            refreshData();
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });
                break;
            case 2:
                helper.getView(R.id.btn_ok).setEnabled(true);
                helper.setVisible(R.id.btn_cancel, true);
                helper.setVisible(R.id.btn_ok, false);
                // Status 2 shows the finish date with no suffix and only the cancel button, which
                // opens the same reason picker as status 1.
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()));
                helper.setText(R.id.btn_cancel, "取消订单");
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReasonDialog(item.getId());
                    }
                });
                break;
            case 3:
                helper.getView(R.id.btn_ok).setEnabled(true);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_ok, true);
                helper.setBackgroundRes(R.id.btn_ok, R.drawable.item_btn_selector);
                helper.setText(R.id.btn_ok, "加工完成");
                helper.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("是否确定加工完成?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        // Same confirm flow as status 1 but calls editFinish:
                                        // event 200 shows the success toast and reloads, anything
                                        // else the failure toast.
                                        RetrofitUtil.getService().editFinish(item.getId(), 2, token)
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
                                                            refreshData();
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });
                break;
            case 4:
                helper.getView(R.id.btn_ok).setEnabled(true);
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setText(R.id.btn_ok, "确认发货");
                // From status 4 on, the finish-time line shows finishdate plus a state suffix:
                // confirmed, shipped, completed, reviewed or cancelled for statuses 4 through 8.
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()) + "已确认");
                helper.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("是否确认发货?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        // Same pattern with sendFinish; a success reloads the list
                                        // so the row moves on to its next status.
                                        RetrofitUtil.getService().sendFinish(item.getId(), 2, token)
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
                                                            refreshData();
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });
                break;
            case 5:
                helper.getView(R.id.btn_ok).setEnabled(true);
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.btn_cancel, false);
                // Status 5 is the only case that paints btn_ok red; the baseline above undoes this
                // for the next binding.
                helper.setBackgroundRes(R.id.btn_ok, R.drawable.item_btn_bg_red);
                helper.setTextColor(R.id.btn_ok, getResources().getColor(android.R.color.holo_red_light));
                helper.setText(R.id.btn_ok, "确认收货");
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()) + "已发货");
                helper.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("是否确认对方已收到货物?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = MyApplication.getInstance().accountService().token();
                                        // Same pattern with confirmGet, sent only after the user
                                        // confirms the buyer received the goods.
                                        RetrofitUtil.getService().confirmGet(item.getId(), 2, token)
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
                                                            refreshData();
                                                        } else {
                                                            showToast("确认失败.");
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });
                break;
            case 6:
                // Statuses 6 to 8 use a disabled btn_ok as a status label. A disabled view
                // delivers no clicks, so these rows have no action.
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()) + "已完成");
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setText(R.id.btn_ok, "待评价");
                helper.getView(R.id.btn_ok).setEnabled(false);
                break;
            case 7:
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()) + "已评价");
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setText(R.id.btn_ok, "交易完成");
                helper.getView(R.id.btn_ok).setEnabled(false);
                break;
            case 8:
                helper.setText(R.id.orderlist_finishtime_tv, getTime(item.getFinishdate()) + "已取消");
                helper.setVisible(R.id.btn_ok, true);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setText(R.id.btn_ok, "交易关闭");
                helper.getView(R.id.btn_ok).setEnabled(false);
                break;
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Looks up the tapped order by position in the store and opens its detail screen by id.
        // The cast requires the host activity to be a BaseActivity.
        OrderDetailActivity.showOrderDetailActivity((BaseActivity) getActivity(), store().getItem(position).getId());
    }

    /**
     * Converts a timestamp in seconds to milliseconds and formats it as month-day hour:minute in
     * the device's default time zone. For example, 86400 gives "01-02 00:00" in UTC.
     */
    private String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time * 1000));
    }

    @Override
    protected View getEmptyView() {
        // Layout shown when the list has no rows.
        return inflateView(R.layout.list_empty );
    }

    /**
     * Picker for the current cancellation; showReasonDialog replaces it on every call.
     */
    private OptionsPickerView pvOptions;
    /**
     * Reasons from the last getReason reply with event 200. The picker's select listener reads the
     * chosen entry from here by index.
     */
    private List<Reason> reasons;

    /**
     * The first load is onResume's, so the list is not fetched twice when it first shows.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the order detail screen, or back to the app,
        // shows current statuses.
        refreshData();
    }

    /**
     * Fetches the cancel reasons again on every tap, then shows a single-column picker. A request
     * error shows 取消失败.; on a non-200 event the picker is not shown and no message appears.
     */
    private void showReasonDialog(final String id) {
        // The picker is created before the reasons are requested and is configured only once they
        // arrive.
        pvOptions = new OptionsPickerView(getContext());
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
                        if (reasonResult.getEvent() == 200) {
                            // The cast on the next line requires the deserialized list to be an
                            // ArrayList.
                            reasons = reasonResult.getObj();
                            pvOptions.setPicker((ArrayList<Reason>) reasons);//一级选择器
                            pvOptions.setTitle("");
                            pvOptions.setCyclic(false);
                            //设置默认选中的项目
                            pvOptions.setSelectOptions(0);
                            //监听确定选择按钮
                            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    // The wait dialog opens before the request and is closed in
                                    // both onError and onNext, so it does not stay up after a
                                    // failed call.
                                    showWaitDialog("正在取消.");
                                    // options1 is the selected row and indexes reasons; the other
                                    // two values are unused by a single-column picker.
                                    String reason = reasons.get(options1).getReason();
                                    String token = MyApplication.getInstance().accountService().token();
                                    // Sends the order id with the chosen reason text. Event 200
                                    // shows success and reloads the list; anything else shows
                                    // 取消失败. (cancel failed).
                                    RetrofitUtil.getService().cancelOrder(id, reason, 2, token)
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
                                                        refreshData();
                                                    } else {
                                                        showToast("取消失败.");
                                                    }
                                                }
                                            });
                                }
                            });
                            pvOptions.show();

                        }

                    }
                });
    }
}
