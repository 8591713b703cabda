/*
 * Compound view that inflates an image and a label into itself and switches them between a
 * selected look and a normal look. The isUp flag picks up-arrow or down-arrow images for both
 * selBtn and unSelBtn. selBtn also colours the text blue, and unSelBtn colours it orange.
 */
package com.rennotec.mainview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotec.lvdf.R;

@SuppressLint("ResourceAsColor")
public class CButton extends LinearLayout {
	TextView textView;
	ImageView imageView;
	Context context;
	/**
	 * Defaults to true, so the up-arrow images are used until setUp(false) is called; setUp alone
	 * does not redraw, and the change shows only at the next selBtn or unSelBtn.
	 */
	private boolean isUp=true;

	public CButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public CButton(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	void initView(){
		LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.btn_bg, this);
		imageView=(ImageView) view.findViewById(R.id.imageView);
		textView=(TextView) view.findViewById(R.id.textView);
	}
	
	private void setImageResource(int im){
		imageView.setImageResource(im);
	}
	
	public void setTextViewText(String str){
		textView.setText(str);
	}
	
	public void setUp(boolean isUp){
		this.isUp=isUp;
	}
	
	private void  setTextViewColor(int color){
		textView.setTextColor(color);
	}
	
	public void selBtn(){
		if(isUp){
		 setImageResource(R.drawable.up_sort_pressed);
		 System.out.println("按下了向上的");
		}else{
			setImageResource(R.drawable.down_sort_pressed);
			System.out.println("按下了向下的");
		}
		
		
		setTextViewColor(Color.BLUE);
		
	}
	public void unSelBtn(){
		if(isUp)
		 setImageResource(R.drawable.up_sort_nor);
		else
			setImageResource(R.drawable.down_sort_nor);
		
		setTextViewColor(getResources().getColor(R.color.orange));
		
	}
}
