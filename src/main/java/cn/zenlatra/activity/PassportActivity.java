/*
 * Collects the details of a visitor pass and asks the server to issue it. Visiting-nature options
 * come from the districtPass entry of the app config and become radio buttons. The checked
 * button's text is stored in visitingNature. Visitor count and valid days are picked on
 * OptionsListActivity and come back through onActivityResult. The top bar's right button sends
 * these values with an expiry date built from the day count. On success a Passport is built from
 * the reply and shown in PassportInfoActivity, and this screen finishes.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.Passport;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.FlowRadioGroup;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassportActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout visitingNumberLayout;
	private TextView visitingNumberView;
	
	private LinearLayout effectiveDateLayout;
	private TextView effectiveDateView;
	
	private List<Value> districtValues;
	/**
	 * Label of the checked radio button, sent to the server as the visit's nature; null until the
	 * listener has run.
	 */
	private String visitingNature;
	
	/**
	 * Both start at 1 and are replaced by the value returned from OptionsListActivity.
	 */
	private int visitingNumber = 1;
	private int effectiveDays = 1;
	
	private FlowRadioGroup visitingRadioGroup;
	private FlowRadioGroup.OnCheckedChangeListener visitingNatureListener = new FlowRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId)
		{
			// Compares the checked id with each button the group reports and keeps that button's
			// label, stopping at the first match.
			for (int i = 0; i < group.getRadioButtonCount(); i++)
			{
				RadioButton rb = group.getRadioButton(i);
				if (checkedId == rb.getId())
				{
					Log.i("来访性质切换 ", rb.getText().toString());
					visitingNature = rb.getText().toString();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passport);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发放");
		
		title.setText(R.string.passport);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		initViews();
		initData();
	}
	
	private void initViews()
	{
		visitingNumberLayout = (LinearLayout) findViewById(R.id.ll_visiting_number);
		visitingNumberView = (TextView) findViewById(R.id.tv_visiting_number);
		effectiveDateLayout = (LinearLayout) findViewById(R.id.ll_effective_date);
		effectiveDateView = (TextView) findViewById(R.id.tv_effective_date);
		visitingRadioGroup = (FlowRadioGroup) findViewById(R.id.rg_visiting);
		
		visitingNumberLayout.setOnClickListener(this);
		effectiveDateLayout.setOnClickListener(this);
		visitingRadioGroup.setOnCheckedChangeListener(visitingNatureListener);
	}

	private void initData()
	{
		// Only the first Data entry named districtPass is used.
		Root root = AppConfig.getRoot();
		if(root != null && root.getData() != null)
		{
			List<Data> datas = root.getData();
			for(Data data : datas)
			{
				if(data.getName().equals("districtPass"))
				{
					districtValues = data.getValue();
					break;
				}
			}
		}
		
		// Without a districtPass entry there are no visiting natures to offer.
		if(districtValues != null)
			addRadioButtons();
		visitingNumberView.setText(visitingNumber + "人");
		effectiveDateView.setText(effectiveDays + "天");
	}
	
	private void addRadioButtons()
	{
		visitingRadioGroup.setOnCheckedChangeListener(visitingNatureListener);
		int columnSize = 4;
		// Rows needed is the option count divided by columnSize, rounded up, e.g. 10 options give
		// 3 rows filled with 4, 4 and 2.
		int size = districtValues.size() % columnSize == 0 ? (districtValues.size() / columnSize) : (districtValues.size() / columnSize + 1);
		// one inflated row per columnSize options
		for (int i = 0; i < size; i++)
		{
			View radioGroupItem = LayoutInflater.from(this).inflate(R.layout.item_radiogroup, null);
			visitingRadioGroup.addView(radioGroupItem, visitingRadioGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Button indexes run across all rows, so row i fills buttons i*4 up to the smaller of
			// (i+1)*4 and the option count, and only those filled are made visible.
			for(int j = i * columnSize; j < districtValues.size() && j < (i + 1) * columnSize; j++)
			{
				visitingRadioGroup.getRadioButton(j).setText(districtValues.get(j).getName());
				visitingRadioGroup.getRadioButton(j).setVisibility(View.VISIBLE);
			}
		}
		// The first option starts checked.
		visitingRadioGroup.getRadioButton(0).setChecked(true);
	}
	
	private String formatDate(int number)
	{
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Adds number whole days in milliseconds to now. The product is computed in int, which
		// holds for the 1 to 7 days offered (7 days is 604,800,000); e.g. 3 gives the date three
		// days ahead as yyyy/MM/dd.
		Date expiryDate = new Date(now.getTime() + (60 * 60 * 24 *number * 1000));
		return dateFormat.format(expiryDate);
	}

	private void submitPassport()
	{
		// The expiry goes as a formatted date string, not as the day count.
		ApiClient.getInstance().addDistrictPass(visitingNature, visitingNumber, formatDate(effectiveDays), new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				LoadingDialog.showWithMessageId(PassportActivity.this, R.string.message_loading);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(PassportActivity.this, msg, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo)
			{
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result))
				{
					JSONObject jsonObject = JSON.parseObject(responseinfo.result);
					// Status "0" means issued: the pass is rebuilt locally from the sent nature
					// and count with pass_status "0", plus pass_code, validity_period and
					// visiting_time from the reply, and this screen closes after opening the info
					// screen.
					if(jsonObject.getString("status").equals("0"))
					{
						Passport passport = new Passport();
						passport.setVisiting_nature(visitingNature);
						passport.setVisiting_numbers(visitingNumber);
						passport.setPass_status("0");
						passport.setPass_code(jsonObject.getString("pass_code"));
						passport.setValidity_period(jsonObject.getLong("validity_period"));
						passport.setVisiting_time(jsonObject.getLong("visiting_time"));
						
						Intent intent = new Intent(PassportActivity.this, PassportInfoActivity.class);
						intent.putExtra("Passport", passport);
						intent.putExtra("Passport_New", true);
						startActivity(intent);
						finish();
					}
					else if(jsonObject != null && jsonObject.getString("status").equals("70009"))
					{
						DialogHelper.showOkDialog(PassportActivity.this, jsonObject.getString("message"), new DialogHelper.DialogClickListener()
						{

							@Override
							public void onConfirm()
							{
							}

							@Override
							public void onCancel()
							{}

						});
					}
					else if(jsonObject != null)
						ToastUtils.showToast(PassportActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100)
		{
			// Both requests read the pick from the RESULT extra: 100 carries the visitor count,
			// 101 the number of days.
			visitingNumber = data.getExtras().getInt("RESULT");
			visitingNumberView.setText(visitingNumber + "人");
		}
		else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_101)
		{
			effectiveDays = data.getExtras().getInt("RESULT");
			effectiveDateView.setText(effectiveDays + "天");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ll_visiting_number :
				Intent intentVisiting = new Intent(PassportActivity.this, OptionsListActivity.class);
				// The current count and the labels 1人 to 5人 go to the list screen, and the pick
				// returns under request code 100.
				intentVisiting.putExtra("Passport_Visiting_NumberOrDate", visitingNumber);
				intentVisiting.putExtra("Passport_Visiting", new String[] { "1人", "2人", "3人", "4人", "5人" });
				startActivityForResult(intentVisiting, Constant.Activity_ResultCode_100);
				break;
			case R.id.ll_effective_date :
				Intent intentDate = new Intent(PassportActivity.this, OptionsListActivity.class);
				// The current days and the labels 1天 to 7天 go to the list screen, and the pick
				// returns under request code 101.
				intentDate.putExtra("Passport_Visiting_NumberOrDate", effectiveDays);
				intentDate.putExtra("Passport_Visiting", new String[] { "1天", "2天", "3天", "4天", "5天", "6天", "7天" });
				startActivityForResult(intentDate, Constant.Activity_ResultCode_101);
				break;
			case R.id.leftButton :
				finish();
				break;
			case R.id.rightButton :
				submitPassport();
				break;
			default:
		}
	}

}
