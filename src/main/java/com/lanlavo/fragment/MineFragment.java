/*
 * Runs the user's profile page. initView writes the app version label and asks the server for the
 * service phone number and hours. onResume reloads avatar and name from the account service.
 * onClick routes taps to other activities, a browser link, the phone call flow or a version check.
 * Server calls run on Schedulers.io and deliver results on the main thread so the callbacks can
 * touch views. On API 23 and later, calling goes through a CALL_PHONE request whose outcome
 * arrives in allPermissionsAllow or permissionDeny.
 */
package com.lanlavo.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.BaseFragment;
import com.dalvolor.utils.ImageUtils;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.activity.AdoptActivity;
import com.lanlavo.activity.ModifyPasswordActivity;
import com.lanlavo.activity.UserInformActivity;
import com.lanlavo.entity.Result;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.retrofit.RetrofitUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment{
    /**
     * These fields are assigned by MineFragment$$ViewBinder.bind and set to null by its unbind, so
     * they are only usable between the two.
     */
    @Bind(R.id.frag_mine_tv_name)
    TextView tvName;
    @Bind(R.id.frag_mine_iv_head_image)
    ImageView ivHeader;
    @Bind(R.id.textView25)
    TextView tv_modify_pass;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.ll_version)
    LinearLayout ll_version;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Override
    public void initView(View parent) {
        super.initView(parent);
        // Fallback label kept if the package lookup throws; otherwise a versionName of 1.2.3
        // becomes V1.2.3.
        String version="V1.0";
        try {
            version="V"+MyApplication.getInstance().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tv_version.setText(version);
        // Contact info request with argument 2 and the current token; errors are ignored, so on
        // failure the phone and time labels keep their layout text.
        RetrofitUtil.getService().getphone(2,
                MyApplication.getInstance().accountService().token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<JSONObject>>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<JSONObject> jsonObjectResult) {
                            // Only event 200 updates the labels: service_phone goes in as is,
                            // time_window is wrapped in a parenthesised service-hours prefix.
                            if (jsonObjectResult.getEvent()== 200){
                                tv_phone.setText(jsonObjectResult.getObj().getString("service_phone"));
                                tv_time.setText("(服务时间:"+jsonObjectResult.getObj().getString("time_window")+")");
                            }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so avatar and name always reflect the account
        // service's current profile.
        UserInfo info=MyApplication.getInstance().accountService().profile();
        ImageUtils.loadImage(info.getHeadimg(),ivHeader);
        tvName.setText(info.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @OnClick({R.id.frag_mine_iv_head_image,R.id.textView25,R.id.frag_mine_tv_caigou,
            R.id.textView28,R.id.ll_version,R.id.tv_phone,R.id.textView32})
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then dispatches on the view id.
        super.onClick(v);
        switch (v.getId()){

            case R.id.frag_mine_iv_head_image:
                UserInformActivity.showUserInformActivity((BaseActivity) getActivity());
                break;
            case R.id.textView25:
                ModifyPasswordActivity.showModifyPassActivity((BaseActivity) getActivity());
                break;
            case R.id.frag_mine_tv_caigou:
                AdoptActivity.showAdoptActivity((BaseActivity) getActivity());
                break;
            case R.id.textView28:
                startActivity("house://introduce");
                break;
            case R.id.textView32:
                startActivity("house://suggestion");
                break;
            case R.id.tv_phone:
                // API 23 and later need a runtime CALL_PHONE grant; request code 0 comes back
                // through allPermissionsAllow, which shows the same dialog as the else branch.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    requestPermissions(0,new String[]{Manifest.permission.CALL_PHONE});

                }else {
                    // Older devices hold the permission from install, so the confirm dialog opens
                    // at once; the number is reread from the label when confirmed.
                    new AlertDialog.Builder(getContext()).setMessage(tv_phone.getText().toString())
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL places the call without the dialer's own
                                    // confirmation, which is why the dialog comes first.
                                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText().toString()));
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;

            case R.id.ll_version:
                // The Handler is made on the main thread, where clicks arrive, and runs the
                // request after this click handler returns.
                Handler handler=new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RetrofitUtil.getService().getVersion(2,2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Result<JSONObject>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();

                                    }

                                    @Override
                                    public void onNext(final Result<JSONObject> jsonObjectResult) {
                                        // Only event 200 is checked. Both versions are split on
                                        // dots, so server 1.10.0 becomes 1, 10, 0.
                                        if (jsonObjectResult.getEvent()==200){
                                            String[] serverVersion=null;
                                            String[] localVersion=null;
                                            try{
                                                 localVersion=MyApplication.getInstance().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionName.split("\\.");
                                            } catch (PackageManager.NameNotFoundException e) {
                                            }
                                             serverVersion=jsonObjectResult.getObj().getString("version").split("\\.");
                                            // A newer server version offers the upgrade dialog; an
                                            // equal or older one shows an already-latest toast.
                                            if (compareVersion(serverVersion,localVersion)){
                                                    new AlertDialog.Builder(getActivity()).setMessage("发现新版本,是否升级?")
                                                            .setNegativeButton("取消",null)
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                        Uri uri=Uri.parse(jsonObjectResult.getObj().getString("url"));
                                                                        if (TextUtils.isEmpty(uri.getScheme())){
                                                                            uri=Uri.parse("http://"+uri.toString());
                                                                        }
                                                                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                                                                        startActivity(intent);
                                                                }
                                                            })
                                                            .show();

                                            }else {
                                                showToast("已经是最新版本.");
                                            }
                                        }

                                    }
                                });

                    }
                });
                break;
        }
    }

    @Override
    protected void allPermissionsAllow(int requestCode) {
        // Reached after CALL_PHONE is granted; requestCode is not checked, since 0 is the only
        // request this fragment makes.
        super.allPermissionsAllow(requestCode);
        new AlertDialog.Builder(getContext()).setMessage(tv_phone.getText().toString())
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_phone.getText().toString()));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    protected void permissionDeny(int requestCode) {
        super.permissionDeny(requestCode);
        // On denial only a no-call-permission toast appears and nothing is dialed.
        showToast("无通话权限");
    }
    // true when the server version is newer than the local version
    private boolean compareVersion(String[] serverVersion, String[] localVersion){
        // Segments are compared as integers left to right over the shorter length, and the first
        // difference decides: server 1.10 vs local 1.9 gives 10 > 9, so true, where a string
        // compare would put 1.9 first. A non-numeric segment makes parseInt throw
        // NumberFormatException.
        for (int v=0;v<serverVersion.length&&v<localVersion.length;v++){
            int v1=Integer.parseInt(serverVersion[v]);
            int v2=Integer.parseInt(localVersion[v]);
            if (v1>v2){
                return true;
            }
            if (v1<v2){
                return false;
            }
        }
        // All shared segments equal: the longer array counts as newer, so 1.2.1 beats 1.2, while
        // equal lengths return false.
        if (serverVersion.length>localVersion.length){
            return true;
        }else if (serverVersion.length<localVersion.length){
            return false;
        }else
        return false;
    }
}
