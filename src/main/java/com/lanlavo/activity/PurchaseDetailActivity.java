/*
 * Shows one purchase request loaded over the network, together with an optional offer attached to
 * it, and lets the user call the listed number or go on to a feedback screen. The inherited
 * loading flow ties it together: createRequest builds the request from the id in the launch URI,
 * and bindView receives the loaded PurchaseDetail. bindView then fills the image carousel, text
 * fields, remark and offer section, hiding each section whose data is empty. onClick reads the
 * same data back through store(), so the call and feedback actions rely on a completed load. The
 * submit button's tag is set only when an offer exists, and it switches the button from opening
 * feedback to calling.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.widget.cycleviewpager.CycleViewPager;
import com.dalvolor.flux.actions.BaseLoadDataActionCreator;
import com.dalvolor.flux.stores.BaseLoadDataStore;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.ViewUtil;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.PurchaseDetail;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;
import com.lanlavo.widget.VoicePlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * 采购信息详情
 */
public class PurchaseDetailActivity extends BaseLoadDataActivity<PurchaseDetail, BaseLoadDataStore<PurchaseDetail>, BaseLoadDataActionCreator<PurchaseDetail>>
{
	@Bind(R.id.act_purchase_detail_tv_size)
	TextView tvSize;
	@Bind(R.id.act_purchase_detail_tv_time)
	TextView tvTime;
	@Bind(R.id.act_purchase_detail_tv_info)
	TextView tvInfo;
	@Bind(R.id.act_order_detail_img1)
	ImageView iv1;
	@Bind(R.id.act_order_detail_img2)
	ImageView iv2;
	@Bind(R.id.act_order_detail_img3)
	ImageView iv3;
	@Bind(R.id.view_item_order_detail_voice_player)
	VoicePlayer voicePlayer;
	@Bind(R.id.view_item_order_detail_tv_remark)
	TextView tvRemark;
	@Bind(R.id.my_feed_back_tv_info)
	TextView tvFeedBackInfo;
	@Bind(R.id.my_feed_back_tv_remark_text)
	TextView tvFeedBackRemark;
	@Bind(R.id.my_feed_back_tv_price)
	TextView tvFeedBackPrice;
	@Bind(R.id.act_pruchase_detail_voice_player)
	VoicePlayer voicePlayerFeedback;
	@Bind(R.id.my_feed_back_flowlayout_image)
	LinearLayout flowLayoutFeedBackImage;
	@Bind(R.id.my_feed_back_linearlayout_remark_text)
	LinearLayout linFeedbackRemarkText;
	@Bind(R.id.my_feed_back_linearlayout_remark_voice)
	LinearLayout linFeedbackRemarkVoice;
	@Bind(R.id.my_feed_back__img1)
	ImageView ivFeedback1;
	@Bind(R.id.my_feed_back__img2)
	ImageView ivFeedback2;
	@Bind(R.id.my_feed_back__img3)
	ImageView ivFeedback3;
	@Bind(R.id.act_pruchase_detail_btn_submit)
	Button btnSubmit;
	private CycleViewPager cycleViewPager;
	/**
	 * Holds the number across a runtime permission request so allPermissionsAllow can dial it
	 * after the grant; it is assigned only on the API 23+ path.
	 */
	private String phone;

	@Override
	public void initView()
	{
		super.initView();
		hideTitleBar();
		setView(R.layout.activity_pruchase_detail);
	}

	/**
	 * Runs after the requested permission is granted and dials phone without checking requestCode;
	 * 0 is the only code this class passes to requestPermissions.
	 */
	@Override
	protected void allPermissionsAllow(int requestCode)
	{
		super.allPermissionsAllow(requestCode);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	/**
	 * Fills the screen from one loaded PurchaseDetail: an empty image, remark or offer field hides
	 * its container instead of leaving a blank space, and the offer section stays only when
	 * getOffer() is non-null.
	 */
	@Override
	protected void bindView(PurchaseDetail purchaseDetail)
	{
		// Carousel pages are built from the request's three image URLs in the order 1, 2, 3,
		// skipping empty ones; the same URLs are loaded again into iv1 to iv3 further down.
		List<View> views = new ArrayList<>();
		if (!TextUtils.isEmpty(purchaseDetail.getImg1_remark()))
		{
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtils.loadImage(purchaseDetail.getImg1_remark(), imageView);
			views.add(imageView);
		}
		if (!TextUtils.isEmpty(purchaseDetail.getImg2_remark()))
		{
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtils.loadImage(purchaseDetail.getImg2_remark(), imageView);
			views.add(imageView);
		}
		if (!TextUtils.isEmpty(purchaseDetail.getImg3_remark()))
		{
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtils.loadImage(purchaseDetail.getImg3_remark(), imageView);
			views.add(imageView);
		}
		// wrap the pages for the cycling pager
		if (views.size() > 0)
		{
			// With three images A, B, C, inserting the last at the front gives C, A, B, C, and
			// appending the element now at index 1 gives C, A, B, C, A, so each end mirrors the
			// opposite real page.
			views.add(0, views.get(views.size() - 1));
			views.add(views.get(1));
		}
		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.frag_main_index_cycleViewPager);
		cycleViewPager.setCycle(true);
		if (views.size() > 0)
		{
			if (views.size() > 1)
			{
				cycleViewPager.setWheel(true);
			} else
			{
				cycleViewPager.setWheel(false);
			}
			cycleViewPager.setData(views);
			cycleViewPager.setIndicatorCenter();

			// The pager fragment's root is made as tall as the screen is wide; getView() is null
			// if the fragment has no view yet, and then the height stays as laid out.
			View v = cycleViewPager.getView();
			if (v != null)
				v.getLayoutParams().height = ViewUtil.getScreenWidthPixels(this);
		} else
			findViewById(R.id.frag_main_index_cycleViewPager).setVisibility(View.GONE);

		tvSize.setText(purchaseDetail.getSpec() + "cm");
		// getPurchasedate() is in seconds, and getTime turns it into a day-level date string.
		tvTime.setText("发布时间:" + getTime(purchaseDetail.getPurchasedate()));

		StringBuilder info = new StringBuilder();
		// Four lines: the count with its unit, address, recipient name and phone; each value is
		// concatenated as is, so a null field prints as the word null.
		info.append(purchaseDetail.getNum() + "片\n")
				.append(purchaseDetail.getAddress() + "\n")
				.append(purchaseDetail.getRec_name() + "\n")
				.append(purchaseDetail.getPhone() + "\n");
		tvInfo.setText(info.toString());

		// iv1 to iv3 are loaded one by one, and the whole image row is hidden only when all three
		// URLs are empty.
		boolean show = false;
		if (!TextUtils.isEmpty(purchaseDetail.getImg1_remark()))
		{
			ImageUtils.loadImage(purchaseDetail.getImg1_remark(), iv1);
			show = true;
		}
		if (!TextUtils.isEmpty(purchaseDetail.getImg2_remark()))
		{
			ImageUtils.loadImage(purchaseDetail.getImg2_remark(), iv2);
			show = true;
		}
		if (!TextUtils.isEmpty(purchaseDetail.getImg3_remark()))
		{
			ImageUtils.loadImage(purchaseDetail.getImg3_remark(), iv3);
			show = true;
		}
		if (!show)
			findViewById(R.id.act_order_detail_linearlayout_image).setVisibility(View.GONE);

		// A recorded remark takes precedence over a text remark: with both present only the player
		// shows, and with neither the whole remark block is hidden.
		if (!TextUtils.isEmpty(purchaseDetail.getRecord_remark()))
		{
			tvRemark.setVisibility(View.GONE);
			voicePlayer.setVisibility(View.VISIBLE);
			voicePlayer.setDataPath(purchaseDetail.getRecord_remark());
		} else if (!TextUtils.isEmpty(purchaseDetail.getText_remark()))
		{
			tvRemark.setVisibility(View.VISIBLE);
			voicePlayer.setVisibility(View.GONE);
			tvRemark.setText(purchaseDetail.getText_remark());
		} else
			findViewById(R.id.view_item_order_detail_linear_remark).setVisibility(View.GONE);
		// Each optional part of the offer is hidden on its own, so an offer with only a price
		// still shows its brand, model and price.
		if (purchaseDetail.getOffer() != null)
		{
			PurchaseDetail.Offer offer = purchaseDetail.getOffer();
			tvFeedBackInfo.setText(offer.getBrand() + "\n" + offer.getModel());
			tvFeedBackPrice.setText("¥" + offer.getPrice());
			if (TextUtils.isEmpty(offer.getText_remark()))
				linFeedbackRemarkText.setVisibility(View.GONE);
			else
				tvFeedBackRemark.setText(offer.getText_remark());
			if (TextUtils.isEmpty(offer.getRecord_remark()))
				linFeedbackRemarkVoice.setVisibility(View.GONE);
			else
				voicePlayerFeedback.setDataPath(offer.getRecord_remark());
			boolean showImage = false;
			if (!TextUtils.isEmpty(offer.getImg1_remark()))
			{
				ImageUtils.loadImage(offer.getImg1_remark(), ivFeedback1);
				ivFeedback1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The list is rebuilt on every click from the offer's images that are set,
						// always in the order 1, 2, 3; each image opens at its place in that list.
						ArrayList<String> urls = new ArrayList<>();
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg1_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg1_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg2_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg2_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg3_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg3_remark());
						}
						// Index 0 fits here because img1, whenever it is set, is always the first
						// entry of urls.
						PreViewPictureActivity.showPictures(PurchaseDetailActivity.this, urls, 0);
					}
				});
				showImage = true;
			}
			if (!TextUtils.isEmpty(offer.getImg2_remark()))
			{
				ImageUtils.loadImage(offer.getImg2_remark(), ivFeedback2);
				ivFeedback2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ArrayList<String> urls = new ArrayList<>();
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg1_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg1_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg2_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg2_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg3_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg3_remark());
						}
						// indexOf finds this image's place in the filtered list: with img1 empty
						// and img2, img3 set, urls is [img2, img3], so this opens at 0 and the
						// third image opens at 1.
						PreViewPictureActivity.showPictures(PurchaseDetailActivity.this, urls, urls.indexOf(purchaseDetail.getOffer().getImg2_remark()));
					}
				});
				showImage = true;
			}
			if (!TextUtils.isEmpty(offer.getImg3_remark()))
			{
				ImageUtils.loadImage(offer.getImg3_remark(), ivFeedback3);
				ivFeedback3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ArrayList<String> urls = new ArrayList<>();
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg1_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg1_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg2_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg2_remark());
						}
						if (!TextUtils.isEmpty(purchaseDetail.getOffer().getImg3_remark()))
						{
							urls.add(purchaseDetail.getOffer().getImg3_remark());
						}
						PreViewPictureActivity.showPictures(PurchaseDetailActivity.this, urls, urls.indexOf(purchaseDetail.getOffer().getImg3_remark()));
					}
				});
				showImage = true;
			}
			if (!showImage)
				flowLayoutFeedBackImage.setVisibility(View.GONE);
			// A getAdopted() value of 0 hides the my_feed_back_iv_caina view; any other value
			// leaves it as laid out.
			if (offer.getAdopted() == 0)
				findViewById(R.id.my_feed_back_iv_caina).setVisibility(View.GONE);
			// Tag 1 records that an offer exists; onClick reads it to dial the number instead of
			// opening the feedback screen.
			btnSubmit.setText("联系商家");
			btnSubmit.setTag(1);
		} else
			findViewById(R.id.act_pruchase_detail_layout_feedback).setVisibility(View.GONE);
	}

	/**
	 * time is in seconds since the epoch and is multiplied by 1000 for Date's milliseconds; for
	 * example, 86400 becomes 86,400,000 ms, which is 1970-01-02 in UTC, though the format uses the
	 * device's default time zone.
	 */
	private String getTime(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time * 1000));
	}

	/**
	 * Back, phone and submit all arrive here through the binder's listeners, so the ids in this
	 * annotation must match the ones the binder looks up.
	 */
	@OnClick({R.id.act_pruchase_detail_btn_back, R.id.act_pruchase_detail_btn_phone, R.id.act_pruchase_detail_btn_submit})
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		int id = v.getId();
		switch (id)
		{
			case R.id.act_pruchase_detail_btn_back:
				finish();
				break;
			case R.id.act_pruchase_detail_btn_phone:
				// An empty number on the loaded data stops with a toast before any permission
				// request or dial.
				if (TextUtils.isEmpty(store().getData().getPhone()))
				{
					showToast("手机号为空.");
					break;
				}
				// From API 23, CALL_PHONE is granted at runtime, so the number is kept in phone
				// and dialing continues in allPermissionsAllow; older versions dial at once with
				// ACTION_CALL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					phone = store().getData().getPhone();
					requestPermissions(0, new String[]{Manifest.permission.CALL_PHONE});
				} else
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + store().getData().getPhone()));
					startActivity(intent);
				}
				break;
			case R.id.act_pruchase_detail_btn_submit:
				// No tag means no offer was bound: the loaded data goes to the feedback screen and
				// this screen closes.
				if (v.getTag() == null)
				{
					PurchaseFeedbackActivity.showPurchaseFeedbackActivity(this, store().getData());
					finish();
				} else
				{
					// Unboxes the Integer tag set in bindView; 1 is the only value it is given,
					// and that branch repeats the phone-button path.
					int tag = (int) v.getTag();
					if (tag == 1)
					{
						if (TextUtils.isEmpty(store().getData().getPhone()))
						{
							showToast("手机号为空.");
							break;
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							phone = store().getData().getPhone();
							requestPermissions(0, new String[]{Manifest.permission.CALL_PHONE});
						} else
						{
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + store().getData().getPhone()));
							startActivity(intent);
						}
					}
				}
				break;
		}
	}

	/**
	 * The id is read from the launch URI's query, which showPurchaseDetailActivity builds, and is
	 * sent with the literal 2 and the current account token.
	 */
	@Override
	protected Observable<Result<PurchaseDetail>> createRequest()
	{
		return RetrofitUtil.getService().getPurchaseDetail(getQueryParameter("id"), 2, MyApplication.getInstance().accountService().token());
	}

	/**
	 * Starts by URI, so id travels as the id query parameter that createRequest reads back.
	 */
	public static void showPurchaseDetailActivity(BaseActivity activity, String id)
	{
		activity.startActivity("house://purchase_detail?id=" + id);
	}
}
