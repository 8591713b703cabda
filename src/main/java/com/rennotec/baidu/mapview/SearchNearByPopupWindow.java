/*
 * Inflates a panel of nearby-category buttons into a focusable popup and passes the label of the
 * tapped button to a BtnMsgImpl callback supplied by the caller. Category taps do not dismiss the
 * popup; only a tap above the view with id top does, so the callback decides whether to close it
 * after a choice. The no-argument constructor skips inflation and listener setup, leaving view,
 * buttons and btnImpl null.
 */
package com.rennotec.baidu.mapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.rennotec.lvdf.R;

/**PopupWindow:周边搜索
 *
 */
public class SearchNearByPopupWindow extends PopupWindow {
	
	Activity activity;
	BtnMsgImpl btnImpl;
	/**
	 * Builds an empty popup; initViews must not run on an instance made this way because view is
	 * null.
	 */
	public SearchNearByPopupWindow() {
		super();	
	}
	View view;
	Button hotelBtn, bathBtn, ktvBtn, gShopBtn, taxiBtn, busBtn,
			shopcenterBtn, goodFoodBtn;

	/**
	 * btnImpl is stored without a check and called on every category tap, so it must be non-null.
	 */
	public SearchNearByPopupWindow(Activity activity, BtnMsgImpl btnImpl) {
		super(activity);
		this.activity = activity;
		this.btnImpl=btnImpl;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(
				R.layout.nearby_search_popup_window, null);
		this.setContentView(view);
		// Spans the full width, while the height follows the inflated content.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);//自适应高度
		// Focusable so the popup takes input. The background below lets PopupWindow handle outside
		// touches and the back key; 0xb0000000 is black at about 69% opacity (176 of 255).
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框上方区域时关闭
				int height=view.findViewById(R.id.top).getTop();
				// getTop and getY share the content view's coordinates, so y < height means the
				// tap landed above top; e.g. with top at 400 px, a release at y 150 dismisses and
				// one at 450 does not.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch that reaches the root view, so it does not fall through.
				return true;
			}
		});
		// Applies the size, focus and background settings made above to the popup.
		update();
		initViews();
	}
	
	void initViews(){
		hotelBtn = (Button) view.findViewById(R.id.hotel_btn);
		 bathBtn = (Button) view.findViewById(R.id.bath_btn);
		 ktvBtn = (Button) view.findViewById(R.id.ktv_btn);
		gShopBtn=(Button)view.findViewById(R.id.group_shopping_btn);
		 taxiBtn=(Button)view.findViewById(R.id.taxi_btn);
		 busBtn=(Button)view.findViewById(R.id.bus_btn);
		shopcenterBtn = (Button) view.findViewById(R.id.shopcenter_btn);
        goodFoodBtn = (Button) view.findViewById(R.id.good_food_btn);
		ClickListener listener=new ClickListener();
		hotelBtn.setOnClickListener(listener);
		bathBtn.setOnClickListener(listener);
		ktvBtn.setOnClickListener(listener);
		gShopBtn.setOnClickListener(listener);
		taxiBtn.setOnClickListener(listener);
		busBtn.setOnClickListener(listener);
		shopcenterBtn.setOnClickListener(listener);
		goodFoodBtn.setOnClickListener(listener);
	}
	/**
	 * Forwards the tapped button's visible text. The callback receives the label, not an id, so
	 * layout text changes reach the caller.
	 */
	class ClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotel_btn:
				btnImpl.msgArrial(hotelBtn.getText().toString());
				break;
			case R.id.bath_btn:
				btnImpl.msgArrial(bathBtn.getText().toString());
				break;
			case R.id.ktv_btn:
				btnImpl.msgArrial(ktvBtn.getText().toString());
				break;
			case R.id.group_shopping_btn:
				btnImpl.msgArrial(gShopBtn.getText().toString());
				break;
			case R.id.taxi_btn:
				btnImpl.msgArrial(taxiBtn.getText().toString());
				break;
			case R.id.bus_btn:
				btnImpl.msgArrial(busBtn.getText().toString());
				break;
			case R.id.shopcenter_btn:
				btnImpl.msgArrial(shopcenterBtn.getText().toString());
				break;
			case R.id.good_food_btn:
				btnImpl.msgArrial(goodFoodBtn.getText().toString());
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * Callback through which the popup delivers the chosen category label.
	 */
	public interface BtnMsgImpl{
		public void msgArrial(String cItem);
	}
  
}
