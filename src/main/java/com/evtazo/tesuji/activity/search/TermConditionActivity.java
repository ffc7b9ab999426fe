/*
 * Lets the user pick a start date and an end date with two DatePickers and returns them as
 * strings. restoreTerm fills six Integer fields from int extras, falling back to the same day one
 * year earlier for the start and today for the end. These fields seed the pickers, and the change
 * listeners overwrite them as the user scrolls. Submit reuses the launching intent, replaces its
 * int extras under the same keys with strings, and returns RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
package com.evtazo.tesuji.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evtazo.tesuji.R;

import java.util.Calendar;

public class TermConditionActivity extends Activity {
	
	private DatePicker startDatePicker;
	private DatePicker endDatePicker;
	
	private DatePicker.OnDateChangedListener startDateChangedListener;
	private DatePicker.OnDateChangedListener endDateChangedListener;
		
	private Button submitButton;
	private Button cancelButton;
	
	/**
	 * Months are 0-based, as DatePicker reports them. Because of the listeners, these fields
	 * always hold each picker's current date.
	 */
	Integer startYear;
	Integer startMonth;
	Integer startDay;
	Integer endYear;
	Integer endMonth;
	Integer endDay;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_condition);
		
		// Must run before the init calls below, which unbox these fields.
		restoreTerm();
		
		startDateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	startYear = year;
            	startMonth = monthOfYear;
            	startDay = dayOfMonth;
            }
        };
		
		this.startDatePicker = (DatePicker)findViewById(R.id.startDatePicker);
		// init sets both the shown date and the listener; without the listener, user changes would
		// never reach the fields that submit reads.
		this.startDatePicker.init(startYear, startMonth, startDay, startDateChangedListener);

		endDateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	endYear = year;
            	endMonth = monthOfYear;
            	endDay = dayOfMonth;
            }
        };
		
		this.endDatePicker = (DatePicker)findViewById(R.id.endDatePicker);
		this.endDatePicker.init(endYear, endMonth, endDay, endDateChangedListener);

		this.submitButton = (Button)findViewById(R.id.submitButton);
		this.submitButton.setOnClickListener(this.submitButtonClicked);

		this.cancelButton = (Button)findViewById(R.id.cancelButton);
		this.cancelButton.setOnClickListener(this.cancelButtonClicked);


		// Google AdMob
		AdView adView = (AdView)this.findViewById(R.id.adViewTop);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	
	private View.OnClickListener submitButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Intent intent = getIntent();
			intent.putExtra("startYear", startYear.toString());	
			// Months are shifted back to 1-based, and months and days are zero-padded to two
			// digits. Example: startMonth 2 and startDay 7 give "03" and "07". The year goes out
			// via toString with no padding.
			intent.putExtra("startMonth", String.format("%02d", startMonth + 1));	
			intent.putExtra("startDay", String.format("%02d", startDay));	
			intent.putExtra("endYear", endYear.toString());	
			intent.putExtra("endMonth", String.format("%02d", endMonth + 1));	
			intent.putExtra("endDay", String.format("%02d", endDay));

			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}
		
	};
	
	
	private View.OnClickListener cancelButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// The intent is returned unchanged; the caller only acts on the term after a RESULT_OK
			// reply.
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			
		}
		
	};
	
	
	private void restoreTerm() {
		Intent intent = getIntent();

		Calendar calendar = Calendar.getInstance();
		// Start defaults to the current month and day one year back, and end to today.
		// Calendar.MONTH is 0-based, which matches what DatePicker.init expects.
		Integer defaultStartYear = calendar.get(Calendar.YEAR) - 1;
		Integer defaultStartMonth = calendar.get(Calendar.MONTH);
		Integer defaultStartDay = calendar.get(Calendar.DAY_OF_MONTH);
		Integer defaultEndYear = calendar.get(Calendar.YEAR);
		Integer defaultEndMonth = calendar.get(Calendar.MONTH);
		Integer defaultEndDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// getIntExtra falls back to the default when the caller left a part out, as
		// SearchRecordActivity does when no term has been saved.
		startYear = intent.getIntExtra("startYear", defaultStartYear);
		startMonth = intent.getIntExtra("startMonth", defaultStartMonth);
		startDay = intent.getIntExtra("startDay", defaultStartDay);
		endYear = intent.getIntExtra("endYear", defaultEndYear);
		endMonth = intent.getIntExtra("endMonth", defaultEndMonth);
		endDay = intent.getIntExtra("endDay", defaultEndDay);
	}
}
