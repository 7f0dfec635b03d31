/*
 * Drives an eight-page ExerciseViewPager from a five-item menu of TextViews. Page 0 holds the
 * target fragment and page 1 the demo fragment; pages 2–3, 4–5 and 6–7 pair the accidence,
 * advanced and doyen exercises, with the even page of each pair given level AudioType.示范 and the
 * odd page AudioType.伴奏. Tapping the first two items jumps straight to a page. Tapping one of the
 * last three stores its menu index and opens a PopLevel popup, whose two choices call
 * toDemoExercise or toObbligatoExercise to pick the even or odd page. Both taps and swipes set
 * curPosition and then call changeColor to move the highlight. The pager and button zone are
 * static, so the static accessors reach whichever instance built its views last.
 */
package com.brisaria.church.tutorial;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.ExerciseViewPager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.AudioType;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动练习
 *
 */
public class SlideExerciseFragment extends Fragment implements View.OnClickListener, PopLevel.OnClickListener {

	TextView targetTV ;
	TextView demoTV ;
	TextView accidenceTV ;
	TextView advancedTV ;
	TextView doyenTV ;
	/**
	 * Static, so it is shared across instances; onViewCreated overwrites it, and getmViewPager
	 * returns it.
	 */
	private static ExerciseViewPager mViewPager;
	PopupWindow popupWindow ;
	/**
	 * Static so hideExerciseTypeBtnZone and showExerciseTypeBtnZone work without an instance;
	 * these calls need onCreateView to have run first.
	 */
	private static LinearLayout mExerciseTypeBtnZone ;
	private static LinearLayout mSlideExerciseRoot ;
	Context context ;
	/**
	 * preTextView and prePosition describe the currently highlighted menu item and its menu index
	 * (0–4); they start as targetTV and 0.
	 */
	private TextView preTextView ;
	private int prePosition ;
	/**
	 * Holds a menu index from 0 to 4, not a pager page: pages 2–7 collapse onto items 2–4, so page
	 * 5 maps to item 3.
	 */
	int curPosition ;
	/**
	 * menuLink and menuActive are parallel and indexed by menu index; changeColor reads
	 * menuLink[prePosition] and menuActive[curPosition].
	 */
	private int[] menuLink = { 
			R.drawable.main_ic_target_normal , 
			R.drawable.main_ic_example_normal ,
			R.drawable.main_ic_skill_normal , 
			R.drawable.main_ic_back_normal,
			R.drawable.main_ic_king_normal };
	private int[] menuActive = { 
			R.drawable.main_ic_target_focus , 
			R.drawable.main_ic_example_focus ,
			R.drawable.main_ic_skill_focus , 
			R.drawable.main_ic_back_focus,
			R.drawable.main_ic_king_focus  };
	private final int ACCIDENCE_INDEX = 2;
	private final int ADVANCED_INDEX = 3;
	private final int DOYEN_INDEX = 4;

    private FrameLayout parentExercise;

    Exercise demoExercise;
    Exercise accidenceExercise;
    Exercise advancedExercise;
    Exercise doyenExercise;

    private String type;
	/**
	 * Holds the children created by the adapter: getItem adds to it and destroyItem removes from
	 * it, so onPause and onPageSelected only touch children the pager still holds.
	 */
	List<Fragment> list = new ArrayList<Fragment>();
	boolean init;

	public SlideExerciseFragment() {
	}
	/**
	 * Writes the "level" and "exercise" keys that the exercise fragments receive, then attaches
	 * the bundle; getItem creates a fresh bundle for each child.
	 */
	final void setBundle(Bundle dBundle,String level,Exercise exercise,Fragment childFragment){
		dBundle.putString("level", level);
		dBundle.putParcelable("exercise", exercise);
		childFragment.setArguments(dBundle);
	}
	/**
	 * ViewPager 的适配器
	 */
	class ExercisePageAdapter extends FragmentStatePagerAdapter {
		
		public ExercisePageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			// Keeps list in step with the pager so a destroyed child is not paused later.
			list.remove(object);
		}


		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// The ExerciseFragment assigned here is kept only for positions outside 0–7, which
			// getCount never yields.
			android.support.v4.app.Fragment childFragment = new ExerciseFragment();
			// 给Fragment传参
			Bundle dBundle = new Bundle();
			Exercise exercise ;
			String level ;
			switch (position) {

			case 0:
				childFragment = new ExerciseTargetFragment();
				break;

			case 1:// 示范练习
				// 给示范练习传递PARAM参数。。。
				dBundle.putParcelable("exercise", demoExercise);
				childFragment = new DemoExerciseFragment();
				childFragment.setArguments(dBundle);
				break;
			// Each pair shares one exercise and differs only in level; for example, position 5
			// yields an AdvancedExerciseFragment with advancedExercise and level 伴奏.
			case 2:
				level=AudioType.示范.toString();
				exercise = accidenceExercise;
				childFragment = new AccidenceExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			case 3:
				level=AudioType.伴奏.toString();
				exercise = accidenceExercise;
				childFragment = new AccidenceExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			case 4:
				level=AudioType.示范.toString();
				exercise = advancedExercise;
				childFragment = new AdvancedExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			case 5:
				level=AudioType.伴奏.toString();
				exercise = advancedExercise;
				childFragment = new AdvancedExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			case 6:
				level=AudioType.示范.toString();
				exercise = doyenExercise;
				childFragment = new DoyenExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			case 7:
				level=AudioType.伴奏.toString();
				exercise = doyenExercise;
				childFragment = new DoyenExerciseFragment();
				setBundle(dBundle,level,exercise,childFragment);
				break;

			default:
				break;

			}
			
			list.add(childFragment);
			// While init is set, the first created child also resets the highlight to the target
			// item, and then init is cleared.
			if(init) {
				curPosition = 0;
				changeColor(targetTV);
				init = false;
			}

			return childFragment;
		}

		@Override
		public int getCount() {
			return 8;
		}

	}
	/**
	 * Callers must set curPosition first. When it equals prePosition nothing changes, so tapping
	 * the highlighted item again is a no-op. Otherwise the old item gets its normal icon and attr5
	 * colour, the new item gets its focus icon and attr8 colour, and both are then recorded as the
	 * previous item.
	 */
	final void changeColor(TextView tv){
		if(curPosition!=prePosition){
			//就得position的为初始状态，
			preTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(menuLink[prePosition]), null, null);
			preTextView.setTextColor(context.getResources().getColor(R.color.attr5));

			//被点击的R
			tv.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(menuActive[curPosition]), null, null);
			tv.setTextColor(context.getResources().getColor(R.color.attr8));
			preTextView = tv;
			prePosition = curPosition;
		
		}
	}
	/**
	 * Builds a new PopLevel on each tap and registers this fragment, so choices come back to
	 * onClick(View, int). The x offset is the item width times (position − 2): 0 for item 2, one
	 * width for item 3 and two widths for item 4.
	 */
	private void changePop(int position){
		PopLevel popLevel = new PopLevel();
		popLevel.setContext(context);
		popupWindow =  popLevel.getPop();
		popLevel.setMListener(this);
		// With Gravity.BOTTOM, y is measured up from the bottom: one item height plus 20dp
		// converted by Util.dp2px.
		popupWindow.showAtLocation(demoTV, Gravity.BOTTOM, targetTV.getWidth()*(position-2), targetTV.getHeight()+Util.dp2px(context,20));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.slide_practice_menu_item_target:
			curPosition = 0;
			changeColor(targetTV);
			mViewPager.setCurrentItem(0);
			break;

		case R.id.slide_practice_menu_item_example:
			curPosition = 1;
			changeColor(demoTV);
			mViewPager.setCurrentItem(1);
			break;
			
		// Only curPosition is set here; the highlight and page change once a popup choice is made.
		case R.id.slide_practice_menu_item_accidence:
			curPosition = 2;
			changePop(2);
			break;

		case R.id.slide_practice_menu_item_advanced:
			curPosition = 3;
			changePop(3);
			break;

		case R.id.slide_practice_menu_item_doyen:
			curPosition = 4;
			changePop(4);
			break;

		default:
			break;

		}
	}
	public static ExerciseViewPager getmViewPager() {
		return mViewPager;
	}
	public static void hideExerciseTypeBtnZone(){
		mExerciseTypeBtnZone.setVisibility(View.GONE);
	}
	public static void showExerciseTypeBtnZone(){
		mExerciseTypeBtnZone.setVisibility(View.VISIBLE);
	}
	/**
	 * Maps menu index 2, 3 or 4 to the 示范 page 2, 4 or 6. It relies on changePop having set
	 * popupWindow.
	 */
	private void toDemoExercise(){
		switch (curPosition) {
		case 2:
			changeColor(accidenceTV);
			mViewPager.setCurrentItem(2);
			break;

		case 3:
			changeColor(advancedTV);
			mViewPager.setCurrentItem(4);
			break;

		case 4:
			changeColor(doyenTV);
			mViewPager.setCurrentItem(6);
			break;

		default:
			break;

		}
		popupWindow.dismiss();
	}
	/**
	 * Maps menu index 2, 3 or 4 to the 伴奏 page 3, 5 or 7, in the same way as toDemoExercise.
	 */
	private void toObbligatoExercise(){
		switch (curPosition) {
		case 2:
			changeColor(accidenceTV);
			mViewPager.setCurrentItem(3);
			break;

		case 3:
			changeColor(advancedTV);
			mViewPager.setCurrentItem(5);
			break;

		case 4:
			changeColor(doyenTV);
			mViewPager.setCurrentItem(7);
			break;

		default:
			break;

		}
		popupWindow.dismiss();
	}
	@Override
	public void onClick(View v, int position) {
		switch (v.getId()) {

		case R.id.studying_level:
			toDemoExercise();
			break;

		case R.id.practicing_level:
			toObbligatoExercise();
			break;

		default:
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for changeColor and changePop; onPageScrolled also casts it to MainActivity.
		context = getActivity() ;

		// These keys ("demo", "accidence", "advanced", "doyen", "type") differ from the "exercise"
		// and "level" keys passed on to the children.
		if (getArguments() != null) {
			 demoExercise = getArguments().getParcelable("demo");
			accidenceExercise = getArguments().getParcelable("accidence");
			advancedExercise =getArguments().getParcelable("advanced");
			doyenExercise =getArguments().getParcelable("doyen");
            type = getArguments().getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.slide_practice_page, container,
				false);
		mSlideExerciseRoot = (LinearLayout)v.findViewById(R.id.ll_slide_exercise_root) ;
		targetTV = (TextView) v.findViewById(R.id.slide_practice_menu_item_target);
		targetTV.setOnClickListener(this);
		// Matches prePosition's default of 0, so the first real change resets the target item.
		preTextView = targetTV ;
		demoTV = (TextView) v.findViewById(R.id.slide_practice_menu_item_example);
		demoTV.setOnClickListener(this);
		accidenceTV = (TextView) v
				.findViewById(R.id.slide_practice_menu_item_accidence);
		accidenceTV.setOnClickListener(this);
		advancedTV = (TextView) v
				.findViewById(R.id.slide_practice_menu_item_advanced);
		advancedTV.setOnClickListener(this);
		doyenTV = (TextView) v.findViewById(R.id.slide_practice_menu_item_doyen);
		doyenTV.setOnClickListener(this);
		 mExerciseTypeBtnZone = (LinearLayout) v
				.findViewById(R.id.slide_exercise_type_btn_zone);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses every child the pager still holds, not just the visible one.
		for (Fragment fragment : list) {
			fragment.onPause();
		}
	}

	public List<Fragment> getList() {
		return list;
	}

	protected void setParentExercise(FrameLayout parent) {
		this.parentExercise = parent;
	}

	protected FrameLayout getParentExercise() {
		return parentExercise;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (ExerciseViewPager) view.findViewById(R.id.exercise_viewPager);
		// Uses the child fragment manager so the pages are nested under this fragment.
		mViewPager.setAdapter(new ExercisePageAdapter(getChildFragmentManager()));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Whenever the pager scrolls, forces portrait if the activity currently requests
				// any other orientation.
				if(((MainActivity)context).getRequestedOrientation()!=
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
			}

			@Override
			public void onPageSelected(int pos) {
				// Pauses every held child on each selection, including the one just selected.
				for (Fragment fragment : list) {
					fragment.onPause();
				}
				// Folds the page onto its menu item: pages 2/3 → 2, 4/5 → 3, 6/7 → 4.
				switch (pos) {
				case 0:
					curPosition = 0;
					changeColor(targetTV);
					break;

				case 1:
					curPosition = 1;
					changeColor(demoTV);
					break;

				case 2:
					curPosition = 2;
					changeColor(accidenceTV);
					break;

				case 3:
					curPosition = 2;
					changeColor(accidenceTV);
					break;

				case 4:
					curPosition = 3;
					changeColor(advancedTV);
					break;

				case 5:
					curPosition = 3;
					changeColor(advancedTV);
					break;

				case 6:
					curPosition = 4;
					changeColor(doyenTV);
					break;

				case 7:
					curPosition = 4;
					changeColor(doyenTV);
					break;

				default:
					break;
				}
			}
			
		});
		// An optional "type" argument opens on the 示范 page of its pair: "入门练习" → 2, "进阶练习" → 4,
		// "达人练习" → 6. A null or other type stays on page 0.
		if (type != null) {
			switch (type) {
			case "入门练习":{
				// The static getter returns the pager assigned above, and the page-change listener
				// is already set at this point.
				SlideExerciseFragment.getmViewPager().setCurrentItem(2);
				break;}
			case "进阶练习":{
				SlideExerciseFragment.getmViewPager().setCurrentItem(4);
				break;}
			case "达人练习":{
				SlideExerciseFragment.getmViewPager().setCurrentItem(6);
				break;}
			default:
				break;
			}
		}

	}




}
