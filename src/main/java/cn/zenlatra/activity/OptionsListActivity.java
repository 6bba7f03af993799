/*
 * Lets the user pick one entry from a list of strings passed in the "Passport_Visiting" extra,
 * then returns the choice to the caller. The incoming "Passport_Visiting_NumberOrDate" value is a
 * 1-based index that becomes the adapter's 0-based selection. Taps move the selection, and both
 * the back key and the top-bar button finish with the selection converted back to 1-based under
 * "RESULT". A seven-entry array switches the title to the date label.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlatra.adapter.OptionsAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

public class OptionsListActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	private OptionsAdapter optionsAdapter;
	
	private String[] options;
	/**
	 * 1-based index from the caller; it defaults to 1 when the extra is missing and stays 0 when
	 * there are no extras at all.
	 */
	private int selectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optionslist);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.passport_number);
		
		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_options);
		listView = mPullToRefreshListView.getRefreshableView();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			options = bundle.getStringArray("Passport_Visiting");
			selectedIndex = bundle.getInt("Passport_Visiting_NumberOrDate", 1);
		}
		// With no options the list gets no adapter, and the result falls back to selectedIndex.
		if(options != null){
			if(options.length == 7){
				title.setText(R.string.passport_date);
			}
			
			optionsAdapter = new OptionsAdapter(this, Arrays.asList(options));
			// With selectedIndex 3, this highlights the third row, which is adapter position 2.
			optionsAdapter.setSelectedPosition(selectedIndex - 1);
			listView.setAdapter(optionsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// the list's header view takes position 0
					optionsAdapter.setSelectedPosition(position - 1);
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and it returns the result instead of finishing the
		// default way; other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finishWithResult();
			break;
		default:
			break;
		}
	}
	
	private void finishWithResult(){
		Intent intent = new Intent();
		// Converts back to 1-based, so adapter position 2 returns 3. Without options the index
		// passed in goes back unchanged.
		intent.putExtra("RESULT", optionsAdapter != null ? optionsAdapter.getSelectedPosition()+1 : selectedIndex);
		setResult(RESULT_OK, intent);
		
		finish();
	}


}
