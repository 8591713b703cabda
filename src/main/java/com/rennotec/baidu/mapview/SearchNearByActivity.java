/*
 * Shows a set of nearby-category buttons and a search field, and returns the user's choice to the
 * activity that started this one for a result. Each category button finishes the activity with its
 * own result code from 20 to 27. The result intent carries the button's label under that
 * category's key. The keyboard search action in the field finishes with code 30 and the typed text
 * under OTHER. The back button finishes without setting a result, so the caller tells outcomes
 * apart by result code and must read the extra key that matches the code.
 */
package com.rennotec.baidu.mapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rennotec.lvdf.R;

/**
 *@class 名称:周边搜索
 *
 */
public class SearchNearByActivity extends Activity {
	Activity activity;
	Button hotelBtn, bathBtn, ktvBtn, gShopBtn, taxiBtn, busBtn,
	shopcenterBtn, goodFoodBtn;
	EditText searchEt;
	ImageButton backBtn;
	/**
	 * Extra keys for the result intent; each key pairs with exactly one result code in
	 * ClickListener, e.g. HOTEL with 20, BUS with 25, GOODFOOD with 27.
	 */
	public static final String HOTEL="hotel";
	public static final String BATH="bath";
	public static final String KTV="ktv";
	public static final String SHOPPING="shoppingCeneter";
	public static final String TAXI="taxi";
	public static final String BUS="bus";
	public static final String SHOPPINGCENER="shopping_center";
	public static final String GOODFOOD="good_food";
	/**
	 * Key for the free text typed in the search field, returned with result code 30.
	 */
	public static final String OTHER="other";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_nearby);
		initViews();
	}

	/**
	 * Called once from onCreate after setContentView; findViewById returns null until the layout
	 * is set, and the casts assume each id is that widget type.
	 */
	void initViews() {
		hotelBtn = (Button) findViewById(R.id.hotel_btn);
		bathBtn = (Button) findViewById(R.id.bath_btn);
		ktvBtn = (Button) findViewById(R.id.ktv_btn);
		gShopBtn = (Button) findViewById(R.id.group_shopping_btn);

		taxiBtn = (Button) findViewById(R.id.taxi_btn);
		busBtn = (Button) findViewById(R.id.bus_btn);
		shopcenterBtn = (Button) findViewById(R.id.shopcenter_btn);
		goodFoodBtn = (Button) findViewById(R.id.good_food_btn);

		backBtn = (ImageButton) findViewById(R.id.search_nearby_back_btn);
		searchEt = (EditText) findViewById(R.id.search_nearby_et);
		// A single listener instance serves all nine buttons and dispatches on the clicked view's
		// id.
		ClickListener listener = new ClickListener();

		hotelBtn.setOnClickListener(listener);
		bathBtn.setOnClickListener(listener);
		ktvBtn.setOnClickListener(listener);
		gShopBtn.setOnClickListener(listener);

		taxiBtn.setOnClickListener(listener);
		busBtn.setOnClickListener(listener);
		shopcenterBtn.setOnClickListener(listener);
		goodFoodBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
	
		OnEditorActionListener onEtlistener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isValue=false;
				// Only the keyboard's search action is handled; any other action returns false so
				// the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard before the activity closes.
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					Intent intent=new Intent();
					intent.putExtra(OTHER, searchEt.getText().toString());
					// Code 30 marks free-text search; an empty field is not rejected and returns
					// an empty string.
					setResult(30, intent);
					
					finish();
					isValue=true;
					return isValue;
				}
				return isValue;
			}
		};
	searchEt.setOnEditorActionListener(onEtlistener);
	}

	/**
	 * The lifecycle overrides below only call through to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps each category button to one result code and extra key, then finishes so the caller's
	 * result handler runs.
	 */
	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotel_btn:
				Intent hotel_intent=new Intent();
				// The button's visible label is what gets returned, so changing the layout text
				// changes the value the caller receives.
				hotel_intent.putExtra(HOTEL, hotelBtn.getText().toString());
				
				// Result codes run from 20 to 27 in button order: hotel 20, bath 21, ktv 22, group
				// shopping 23, taxi 24, bus 25, shopping centre 26, good food 27.
				setResult(20, hotel_intent);
				finish();
				break;
			case R.id.bath_btn:
				Intent bath_intent=new Intent();
				bath_intent.putExtra(BATH, bathBtn.getText().toString());
				setResult(21, bath_intent);
				finish();
				break;
			case R.id.ktv_btn:
				Intent ktv_intent=new Intent();
				ktv_intent.putExtra(KTV, ktvBtn.getText().toString());
				setResult(22, ktv_intent);
				finish();
				break;

			case R.id.group_shopping_btn:
				Intent group_shopping_intent=new Intent();
				group_shopping_intent.putExtra(SHOPPING, gShopBtn.getText().toString());
				setResult(23, group_shopping_intent);
				finish();
				break;
			case R.id.taxi_btn:
				Intent taxi_shopping=new Intent();
				taxi_shopping.putExtra(TAXI, taxiBtn.getText().toString());
				setResult(24,taxi_shopping);
				finish();
				break;
			case R.id.bus_btn:
				Intent bus_intent=new Intent();
				bus_intent.putExtra(BUS, busBtn.getText().toString());
				setResult(25, bus_intent);
				finish();
				break;
			case R.id.shopcenter_btn:
				Intent shopcenter_intent=new Intent();
				shopcenter_intent.putExtra(SHOPPINGCENER, shopcenterBtn.getText().toString());
				setResult(26, shopcenter_intent);
				finish();
				break;
			case R.id.good_food_btn:
				Intent good_food_intent=new Intent();
				good_food_intent.putExtra(GOODFOOD, goodFoodBtn.getText().toString());
				setResult(27, good_food_intent);
				finish();
				break;
			// Back closes without calling setResult, so the caller receives the default cancelled
			// result with no data.
			case R.id.search_nearby_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
