/*
 * Audio exercise page for ExerciseType.入门练习 that also draws a circular progress ring into
 * percentImg. onCreate reads level and exercise from the arguments, and onCreateView builds the
 * page with the inherited initView, creates the two paints and then calls toInitPlayer. begin's
 * worker thread raises the shared count every 200 ms and posts to mHandler, which redraws the ring
 * through add; at 100 the ring gives way to addBtn. onResume and onPause frame the visit for
 * MobclickAgent under a fixed page name.
 */
package com.brisaria.church.tutorial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brisaria.church.R;
import com.brisaria.church.constant.AudioType;
import com.brisaria.church.constant.ExerciseType;
import com.brisaria.base.constant.MediaType;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Exercise;
import com.umeng.analytics.MobclickAgent;

public class AccidenceExerciseFragment extends BaseMediaFragment implements
		ExerciseFragment.AudioCache {
	private String level = "";
	private Exercise curExercise;
	ImageView percentImg;
	ImageButton addBtn;
	Paint arcPaint;
	RectF oval;
	Paint trackPaint;
    float percentImgX;
    float percentImgY;

	public AccidenceExerciseFragment() {
		// Required empty public constructor
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			level = getArguments().getString("level");
			curExercise = getArguments().getParcelable("exercise");
		}
		setAudioMap(cache);
	}

	/**
	 * Progress counter written by begin's worker thread and read by mHandler; the posted message
	 * carries no data, so add always gets the current value of this field.
	 */
	int count = 0;
	   /**
	    * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	    * so add, which touches views, runs there and not on the worker thread.
	    */
	   Handler mHandler = new Handler(){
	      @Override
	      public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	            Log.i("count", "count= "+count+" \t ==============");
                AccidenceExerciseFragment.this.add(count);
	      }
	      

	   };
	   
	public void add(int percent){
        Bitmap trackBitmap= Bitmap.createBitmap(80,80, Bitmap.Config.ARGB_8888);
        percentImg.setImageBitmap(trackBitmap);
        Canvas myCanvas=new Canvas(trackBitmap);
        // Track circle: centre 29, radius 28. It spans 1..57 inside
        // the 80px bitmap.
        myCanvas.drawCircle(29,29,28,trackPaint);

        // draw the progress arc and percentage text
        Canvas canvas = new Canvas(trackBitmap);
        int circleDiameter = 28;
        float markLeft = 1;
        float markTop = 1;
        // With left 1 and a radius of 28, the oval spans 1..57, which lines up with the track
        // circle centred at 29.
        float markRight = markLeft + 2 * circleDiameter;
        float markBottom = markTop + 2 * circleDiameter;
        oval = new RectF(markLeft, markTop, markRight, markBottom);

        // Starts at 12 o'clock (-90°) and sweeps clockwise; for example, percent 25 gives
        // 360*25/100f = 90°, ending at 3 o'clock. The float divisor keeps the sweep from being
        // truncated.
        canvas.drawArc(oval, -90, 360 * percent / 100f, false, arcPaint);



        String str = percent+"%";

        Rect bounds = new Rect();

        arcPaint.getTextBounds(str, 0, str.length(), bounds);

        // bounds.width()/2 is integer division, so a label 21 px wide gives an x of 29 - 10 = 19.
        float s_x = 29 - bounds.width()/2;//x轴坐标设置

        float s_y = 29 + bounds.height()/2;//y轴坐标设置

        arcPaint.setTextSize(16);

        canvas.drawText(str, s_x, s_y, arcPaint);
        // Checks the shared counter; once it reaches 100, the ring is hidden and addBtn shows the
        // replay icon with its click listener cleared.
        if(count==100){
			Drawable beginbg = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_btn_white_replay, null);
			percentImg.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setImageDrawable(beginbg);
			addBtn.setOnClickListener(null);

		}

    }
	private void begin(){
      //点击开始
      new Thread(new Runnable() {
         @Override
         public void run() {
            // 100 steps of 200 ms take about 20 seconds; an interrupt only prints a stack trace
            // and the loop carries on.
            while(count<100){
               try {
                  Thread.sleep(200);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
               count++;
               mHandler.sendEmptyMessage(0);
            }
         }
      }).start();
   }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Throws NullPointerException when no level was supplied and IllegalArgumentException when
		// the name is not an AudioType constant.
		AudioType type = AudioType.valueOf(level);
		int icon;
		if (type == AudioType.示范) {
			icon = R.drawable.ic_course_list_item_demo;
		} else {
			icon = R.drawable.ic_course_list_item_repeat;
		}
		View view = initView(container, curExercise, MediaType.audio,
				ExerciseType.入门练习, icon, type);


		percentImg = (ImageView) view.findViewById(R.id.iv_exercise_percent);
		percentImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                percentImgX = percentImg.getX();
                percentImgY = percentImg.getY();
            }
        });
		// Both paints stroke outlines only; add reads them, so add cannot run before this view has
		// been created.
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.BLUE);
        arcPaint.setAntiAlias(true);
		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.GREEN);
		trackPaint.setAntiAlias(true);
		toInitPlayer(type);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("入门练习页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("入门练习页面"); // 手动统计页面
		MobclickAgent.onResume(getActivity());
	}
}
