/*
 * Shows a fade-in splash, asks for phone-state and storage permissions, stores the device ID and
 * opens a screen chosen from the saved profile. Control passes from the animation's end to
 * requestPermissions, then to allPermissionsAllow, then to redirectTo, which closes the splash.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.dalvolor.base.BaseActivity;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏、全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		// Fades the whole layout from 50% to full opacity over 800 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(800);
		view.startAnimation(alphaAnimation);
		// 添加动画事件监听器
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Permissions are requested only once the fade ends, so any prompt follows the
				// animation.
				requestPermissions(0, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
			}
		});
	}

	@Override
	protected void allPermissionsAllow(int requestCode) {
		// 获取手机设备ID(IMEI)
		String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The ID is kept in a private "device_id" preferences file under a key of the same name,
		// replacing any earlier value.
		SharedPreferences sharedPreferences = getSharedPreferences("device_id", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("device_id", deviceId).apply();
		redirectTo();
	}

	private void redirectTo(){
		UserInfo user = MyApplication.getInstance().accountService().profile();
		System.out.println(JSON.toJSONString(user));
		// Routing goes to login when there is no profile, to completeuserinform for status "0", to
		// login for status "2", and to index for any other status.
		if(user == null){
			startActivity("house://login");
		}else if(user != null && user.getStatus().equals("0")){
			startActivity("house://completeuserinform");
		}else if(user != null && user.getStatus().equals("2")){
			startActivity("house://login");
		}else{
			startActivity("house://index");
		}
		// finish() removes the splash so Back from the next screen does not return to it.
		finish();
	}
}
