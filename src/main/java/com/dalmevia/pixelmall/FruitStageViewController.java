/*
 * Builds the in-game overlay that sits on top of a stage, covering the night dim filter, score and
 * level labels, and the pause, purchase, prepare, daily report and point-transfer panels, plus the
 * tips, "Thank You Day" and VIP popups. Most panels extend the parent's show, hide and release
 * hooks. Showing a panel binds its views and handlers, disables touches on the game surface and
 * shows the bottom banner. Releasing it detaches the view, nulls its fields and enables touches
 * again. A non-null popup field means that popup is open, and pauseOnClick checks these fields to
 * dismiss a popup before pausing. View updates that may come from another thread are posted
 * through mUIThreadHandler or View.post.
 */
package com.dalmevia.pixelmall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.dcgt.CHANGE_STYLE;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.STAGEVIEW_BTN_TYPE;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyObstacle;
import com.velvovan.sound.SoundEngine;
import com.velvovan.utilities.BANNER_POSITION;
import com.velvovan.viewanim.actions.AnimViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.types.CGPoint;

public class FruitStageViewController extends StageViewController{
	
	/**
	 * Bound only when a tips popup is built; releasing that popup does not clear it.
	 */
	protected TextView iTipsTitle;
	
	/**
	 * Both change labels are looked up in inflateView and hidden there at once; the show methods
	 * below leave them untouched.
	 */
	protected TextView iChangeMoneyLabel;
	protected TextView iChangeScoreLabel;
	
	protected TextView mReportHappyCustomers;
	protected TextView mReportSadCustomers;
	protected TextView mReportTodatScoreLabel;
	protected TextView mReportTodayMoneyLabel;
	protected TextView mReportReqScore;
	protected TextView mReportReqMoney;
	protected ImageView mReportTodayMoneyArrowImg;
	protected ImageView mReportTodayScoreArrowImg;
	protected ImageView mReportLevelBgImg;
	protected Button mReportViewButton;
	
	protected ImageView mReportOldLvBgImg;
	protected ImageView mReportRateBgImg;
	
	/**
	 * Reset to false each time showReportView builds or reuses the report panel; nothing in this
	 * class reads it.
	 */
	protected boolean bWillShowRating;
	
	protected ImageView iTIPSImg;
	
	protected Button iWOWPopUpYESButton;
	/**
	 * Non-null while the "Thank You Day" popup is attached; pauseOnClick uses this to route a
	 * pause press to its dismissal.
	 */
	protected View iWOWPopUpView;
	
	protected Button iTIPSPopUpYESButton;
	/**
	 * Public and non-null while a tips popup is open. The three tips builders skip building when
	 * it is set, and pauseOnClick dismisses it first.
	 */
	public View iTIPSPopUpView;
	protected TextView iTIPSLabel;
	protected TextView iTIPSButton;
	
	/**
	 * Looked up again on every setPauseButtonEnabled run, so it follows the map button's current
	 * view.
	 */
	protected Button mBackButton;

	protected View mGameMenuView;

	/**
	 * Full-screen overlay whose alpha is driven by updateDImFilter to darken the stage toward
	 * night.
	 */
	protected View iDimFilter;
	
	/**
	 * Set by showPurchaseView after the parent inflates the purchase panel; setPurchaseViewTitle
	 * depends on it being bound first.
	 */
	protected ImageView iPurchaseShopBg;
	
	public FruitStageViewController(Context context) {
		super(context);
	}
	
	public FruitStageViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FruitStageViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The parent inflates the layout first, so every findViewById below searches views that
	 * already exist.
	 */
	protected void inflateView()
	{
		super.inflateView();
		
		this.iChangeMoneyLabel	=	(TextView) this.findViewById(R.id.stageview_change_money_label);
		this.iChangeScoreLabel	=	(TextView) this.findViewById(R.id.stageview_change_score_label);
		this.iDimFilter = this.findViewById(R.id.stageview_dim_filter_view);
		
		// The change labels, the dim filter and the game menu all start hidden, and later code
		// makes them visible.
		this.iChangeMoneyLabel.setVisibility(View.GONE);
		this.iChangeScoreLabel.setVisibility(View.GONE);
		
		this.mReportHappyCustomers = (TextView) this.findViewById(R.id.report_happy_customer);
		this.mReportSadCustomers = (TextView) this.findViewById(R.id.report_sad_customer);	
		this.mReportTodatScoreLabel = (TextView) this.findViewById(R.id.report_today_score);
		this.mReportTodayMoneyLabel = (TextView) this.findViewById(R.id.report_today_money);
		this.mReportReqScore = (TextView) this.findViewById(R.id.report_req_score);
		this.mReportReqMoney = (TextView) this.findViewById(R.id.report_req_money);
		this.mReportViewButton = (Button) this.findViewById(R.id.stageview_report_button);
		// The report button lets the player open the day's report in the middle of play, through
		// iReportViewButtonOnClick.
		this.mReportViewButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				iReportViewButtonOnClick();
			}});
		
		this.iDimFilter.setVisibility(View.GONE);
		this.mGameMenuView = this.findViewById(R.id.stage_gamemenu_view);
		mGameMenuView.setVisibility(View.GONE);
		
	}

	@Override
	public CGPoint getInterfaceCenter() {
		// Half the interface view's size gives the centre, shifted 13 pixels down on the y axis; a
		// 400 by 300 view gives (200, 163).
		return CGPoint.make(this.mInterfaceView.getWidth()*0.5f, this.mInterfaceView.getHeight()*0.5f+13);
	}
	
	@Override
	public void updateGamePointLabel()
	{
		super.updateGamePointLabel();
	}
	
	@Override
	public void setLevel(int level)
	{
		// Writes straight to the label, unlike setScore, which posts its update, so callers of
		// this method should already be on the UI thread.
		this.mLevelLabel.setText(Integer.toString(level));
	}
	
	public void updateDImFilter(float time, boolean animated)
	{
		float fTargetAlpha = 0f;
		// Night start and end become fractions of the working day. If the working day ran from 8
		// to 20 and night started at 14, the start fraction would be 6/12 = 0.5.
		float fNightStartDuration = (GameSetting.NIGHT_START-FruitGameSetting.WORKINGHOUR_START)/(float)(FruitGameSetting.WORKINGHOUR_END-FruitGameSetting.WORKINGHOUR_START);
		float fNightEndDuration = (GameSetting.NIGHT_END-FruitGameSetting.WORKINGHOUR_START)/(float)(FruitGameSetting.WORKINGHOUR_END-FruitGameSetting.WORKINGHOUR_START);
		// Share of the stage day that has passed, compared against the two night fractions above.
		float fDuration = time/this.mStage.getDayLengthValue();
		// Before night the alpha stays 0. Between start and end it rises linearly to NIGHT_ALPHA,
		// and after the end it holds at NIGHT_ALPHA. With fractions 0.5 and 0.75, a day share of
		// 0.625 gives half of NIGHT_ALPHA.
		if (fDuration > fNightStartDuration && fDuration < fNightEndDuration)
			fTargetAlpha = GameSetting.NIGHT_ALPHA*(fDuration-fNightStartDuration)/(fNightEndDuration-fNightStartDuration);
		else if (fDuration>=fNightEndDuration)
			fTargetAlpha = GameSetting.NIGHT_ALPHA;
		// When animated, each call moves the alpha at most 0.01 toward the target, so repeated
		// calls fade it smoothly. From 0.20 toward 0.50, one call sets 0.21.
		if (animated)
		{
			float fOldAlpha = this.iDimFilter.getAlpha();
			float fDeltaAlpha = 0.01f;
			if (Math.abs(fTargetAlpha-fOldAlpha)>fDeltaAlpha)
			{
				if (fTargetAlpha>fOldAlpha)
					fTargetAlpha = fOldAlpha+fDeltaAlpha;
				else if (fTargetAlpha<fOldAlpha)
					fTargetAlpha = fOldAlpha-fDeltaAlpha;
			}
		}
		this.iDimFilter.setAlpha(fTargetAlpha);
	}
	
	public void setScore(final float score)
	{
		// Posted to the UI thread handler so the game loop can call this from any thread; the
		// score is shown with one decimal, so 12.34 becomes "12.3".
		this.mUIThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				mScoreLabel.setText(String.format("%.1f", score));
			}});
	}
	
	public void showChangeScore(String text, CHANGE_STYLE style)
	{
		
	}
	
	public void showChangeMoney(String text, CHANGE_STYLE style)
	{
		
	}
	
	/**
	 * An open popup takes priority over pausing, checked as tips, then "Thank You Day", then VIP.
	 * Only when none is open does the parent pause the game.
	 */
	public void pauseOnClick(Object sender)
	{
		if (this.iTIPSPopUpView!=null)
			TIPSPopUpYesOnClick();
		else if (this.iWOWPopUpView!=null)
			WOWPopUpYesOnClick();
		else if (this.mVIPPopUpView!=null)
			VIPPopUpYesOnClick();
		else
			super.pauseOnClick(sender);
	}
	
	public void showPauseView(boolean animated)
	{
		// The click sound plays before the parent builds the pause panel, and the banner is shown
		// once the panel is up.
		SoundEngine.sharedManager().playSoundEffect("click.wav");
		super.showPauseView(animated);		
		showBanner();
	}
	
	@Override
	public void hidePauseView(boolean animated)
	{
		super.hidePauseView(animated);
		hideBanner();
	}
	
	@Override
	public void releasePauseView()
	{
		// Detaches from mInterfaceView only when the pause panel has a parent; otherwise the
		// fields keep their references.
		if (this.mPauseView!=null && this.mPauseView.getParent()!=null)
		{
			this.mInterfaceView.removeView(this.mPauseView);
			this.mPauseView = null;
			this.mResumeButton = null;
			this.mQuitButton = null;
		}
	}
	
	/**
	 * The pause button and the map/back button are kept opposite: enabling pause hides and
	 * disables the back button, and disabling pause shows and enables it. The whole change is
	 * posted to the UI thread.
	 */
	public void setPauseButtonEnabled(final boolean enable)
	{
		this.mUIThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				mBackButton = (Button) findViewById(R.id.ui_prepare_map_button);
				if (enable){
				mPauseButton.setVisibility(View.VISIBLE);
				mBackButton = (Button) findViewById(R.id.ui_prepare_map_button);
				mBackButton.setVisibility(View.GONE);
				mBackButton.setEnabled(false);
				}
				else {
					mPauseButton.setVisibility(View.GONE);
					mBackButton = (Button) findViewById(R.id.ui_prepare_map_button);
					mBackButton.setVisibility(View.VISIBLE);
					mBackButton.setEnabled(true);
				}
				mPauseButton.setEnabled(enable);
			}});
		
	}
	
	@Override
	public void showPurchaseView()
	{
		SoundEngine.sharedManager().playSoundEffect("upgrade.wav");
		super.showPurchaseView();
		// The parent has just inflated mPurchaseView, so the logo background is looked up inside
		// it for setPurchaseViewTitle to toggle.
		iPurchaseShopBg = (ImageView)mPurchaseView.findViewById(R.id.ui_purchase_logo_bg);
		// Replaces the parent's buy-point handler. The in-app purchase screen opens only when a
		// root controller is set, and that controller must be a PixelMallActivity for the cast.
		this.mPurchaseBuyPointButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SoundEngine.sharedManager().playSoundEffect("click.wav");
				if (rootViewController!=null)
					((PixelMallActivity)rootViewController).showInAppPurchaseView();
			}});
		// Replaces the transfer handler so a click sound plays before the transfer panel opens
		// through transferPointOnClick.
		this.mPurchaseTransferPointButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SoundEngine.sharedManager().playSoundEffect("click.wav");
				transferPointOnClick(v);
			}});
		showBanner();
	}
	
	@Override
	public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		// getMethod finds only public methods, including inherited ones. A method taking one
		// Object is tried first and a no-argument one second; if both fail, the error is logged
		// and no listener is set.
		Method m = null;
		try {
			m = target.getClass().getMethod(selector, Object.class);
		} catch (SecurityException e) {
			Log.e("StageViewController","Failed to find selector method");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			try {
				m = target.getClass().getMethod(selector, (Class[])null);
			} catch (SecurityException e1) {
				Log.e("StageViewController","Failed to find selector method");
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				Log.e("StageViewController","Failed to find selector method");
				e1.printStackTrace();
			}
		}
		
		if (m!=null)
		{
			final Method _m = m;
			final Object _o = target;
			switch (type)
			{
			case STAGEVIEW_BTN_OK:
				if (mPurchaseOKButton!=null)
				{
					this.mPurchaseOKButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// A method that takes a parameter receives the clicked view. Any
							// reflection failure is printed and swallowed, so a click never throws
							// out of the listener.
							try {
								if (_m.getParameterTypes()!=null && _m.getParameterTypes().length>0)
									_m.invoke(_o,v);
								else
									_m.invoke(_o);							
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}});
				}
				break;
			case STAGEVIEW_BTN_CANCEL:
				if (this.mPurchaseCancelButton!=null)
				{
					this.mPurchaseCancelButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try {
								// The click sound plays only after the target method returns
								// normally; if invoke throws, no sound plays.
								if (_m.getParameterTypes()!=null && _m.getParameterTypes().length>0)
								{
									_m.invoke(_o,v);
									SoundEngine.sharedManager().playSoundEffect("click.wav");
								}
								else
								{
									_m.invoke(_o);
									SoundEngine.sharedManager().playSoundEffect("click.wav");
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}});
				}
				break;
			// Only the OK and Cancel buttons are bound here; any other type is logged and left
			// unbound.
			default:
				Log.w("StageViewController", "Button type not found");
				break;
			}
		}
	}
	
	@Override
	public void setPurchaseViewTitle(String title,String imageName, String name, String desc, int money, int gamePoint)
	{
		super.setPurchaseViewTitle(title,imageName,name,desc,money, gamePoint);
		
		// The logo background changes only when an image name is given. It is hidden first and
		// shown again only when a selected facility's DNA ID, or an obstacle's upgrade target ID,
		// is none of 1, 2, 8 or 10.
		if (imageName!=null)
		{
			iPurchaseShopBg.setVisibility(View.INVISIBLE);
			if (this.mStage.selectedObject instanceof PrettyFacility)
			{
				PrettyFacility selectedFacility = (PrettyFacility) this.mStage.selectedObject;
				if (selectedFacility.getDnaID()!=1 &&
					selectedFacility.getDnaID()!=2 &&
					selectedFacility.getDnaID()!=8 &&
					selectedFacility.getDnaID()!=10)
				iPurchaseShopBg.setVisibility(View.VISIBLE);		
			}
			if (this.mStage.selectedObject instanceof PrettyObstacle)
			{
				PrettyObstacle selectedObstacle = (PrettyObstacle) this.mStage.selectedObject;				
				if (selectedObstacle.getUpgradeToFacilityDNAID()!=1 &&
					selectedObstacle.getUpgradeToFacilityDNAID()!=2 &&
					selectedObstacle.getUpgradeToFacilityDNAID()!=8 &&
					selectedObstacle.getUpgradeToFacilityDNAID()!=10)
				iPurchaseShopBg.setVisibility(View.VISIBLE);		
			}
		}
		
		// A zero price skips its check. With a price of 500 and 300 money, OK turns gray. This
		// method only ever sets gray and never restores another color.
		if (this.mStage!=null && ((money>0 && this.mStage.mMoney<money) || (gamePoint>0 && GamePointManager.sharedManager().gamePoint()<gamePoint)))
			mPurchaseOKButton.setTextColor(Color.GRAY);
	}
	
	@Override
	public void hidePurchaseView()
	{
		// The banner shown by showPurchaseView is hidden once the parent has hidden the panel.
		super.hidePurchaseView();	
		hideBanner();
	}
	
	@Override
	public void releasePurchaseView()
	{
		// Removes the panel from whichever parent holds it. Touches are enabled again even when no
		// panel existed.
		if (this.mPurchaseView!=null && this.mPurchaseView.getParent()!=null)
		{
			((ViewGroup)this.mPurchaseView.getParent()).removeView(this.mPurchaseView);
			this.mPurchaseView = null;
			this.iPurchaseShopBg = null;
			this.mPurchaseOKButton = null;
			this.mPurchaseCancelButton = null;
			this.mPurchaseGamePointView = null;
			this.mPurchaseMoneyView = null;
			this.mPurchaseTitleLabel = null;
			this.mPurchaseCostLabel = null;
			this.mPurchaseNameLabel = null;
			this.mPurchaseDescLabel = null;
			this.mPurchaseImageView = null;
			this.mPurchaseOKButton = null;
			this.mPurchaseCancelButton = null;
			this.mPurchaseBuyPointButton = null;
			this.mPurchaseEarnFreePointButton = null;
			this.mPurchaseTransferPointButton = null;
			this.mPurchaseGamePointLabel = null;
		}
		this.setEAGLViewTouchEnable();
	}
	
	public void backOnClick(Object sender)
	{
		// Leaves the stage through quitGame on the stage object, with no confirmation or sound.
		this.mStage.quitGame();
	}
	
	@Override
	public void showPrepareView()
	{
		super.showPrepareView();
		// Searches the whole controller tree after the parent inflates the prepare panel, so
		// setPrepareViewButton finds the map button bound.
		this.mMapButton = (Button) this.findViewById(R.id.ui_prepare_map_button);	
	}
	
	@Override
	public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		// As in the purchase version, a selector with one Object parameter is tried first, then a
		// no-argument one. Any other type is passed to the parent, but only once a method was found.
		Method m = null;
		try {
			m = target.getClass().getMethod(selector, Object.class);
		} catch (SecurityException e) {
			Log.e("StageViewController","Failed to find selector method");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			try {
				m = target.getClass().getMethod(selector, (Class[])null);
			} catch (NoSuchMethodException e1) {
			Log.e("StageViewController","Failed to find selector method");
			e.printStackTrace();
			}
		}
		
		if (m!=null)
		{
			final Method _m = m;
			final Object _o = target;
			switch (type)
			{
			case STAGEVIEW_BTN_MAP:
				if (this.mMapButton!=null)
				{
					this.mMapButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try {
								// As in the purchase buttons, a method with a parameter receives
								// the clicked view; reflection errors are printed and swallowed.
								if (_m.getParameterTypes().length>0)
									_m.invoke(_o,v);
								else
									_m.invoke(_o);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}});
				}
				break;
			default:
				// The parent gets the original target and selector, not the Method found here, so
				// it does its own lookup.
				super.setPrepareViewButton(type, target, selector);
				break;
			}
		}		
	}
	
	@Override
	public void releasePrepareView()
	{
		if (this.mPrepareView!=null)
		{
			// Animations are stopped both in the shared animation manager and on the view itself
			// before the panel is detached and its fields cleared.
			AnimViewManager.sharedManager().stopAllAnimationForView(mPrepareView);
			this.mPrepareView.clearAnimation();
			if (this.mPrepareView.getParent()!=null)
				((ViewGroup)this.mPrepareView.getParent()).removeView(this.mPrepareView);
			this.mPrepareView = null;
			this.mReadyButton = null;
			this.mLotteryButton = null;
			this.mMapButton = null;
		}
	}
	
	public void showReportView()
	{
		// The report opens without the level-up fade, and the top menu bar, which must be a
		// FruitCCStageMenuBar, drops its money and score change effects.
		showReportView(false);		
		((FruitCCStageMenuBar) this.mStage.topMenuBar).removeChangeMoneyStuff();	
		((FruitCCStageMenuBar)this.mStage.topMenuBar).removeChangeScoreStuff();
	}
	
	public void showReportView(boolean levelup)
	{
		// Proceeds only when there is no report panel or its animation has not started, so a panel
		// in the middle of an animation is left as it is.
		if (this.mReportView==null || this.mReportView.getAnimation()==null || !this.mReportView.getAnimation().hasStarted())
		{
			// An attached panel is removed so it is rebuilt fresh. A detached but non-null panel
			// skips this and is reused without being added again.
			if (this.mReportView!=null && this.mReportView.getParent()!=null)
			{
				this.mReportView.clearAnimation();
				((ViewGroup)this.mReportView.getParent()).removeView(this.mReportView);
				this.mReportView = null;
			}
			if (this.mReportView==null)
			{
				LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// GameSetting.AutoLayout picks the layout resource by name, and the new panel is
				// pinned to the top of the interface view.
				this.mReportView = inflater.inflate(GameSetting.AutoLayout("reportview"), null);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				this.mInterfaceView.addView(this.mReportView, lp);
				
				this.mReportOKButton = (Button) this.mReportView.findViewById(R.id.ui_report_ok_button);				
			}
			// These lookups search the whole controller tree, so they pick up the report panel's
			// children just added above.
			this.mReportTodayMoneyLabel = (TextView) this.findViewById(R.id.report_today_money);
			this.mReportTodatScoreLabel = (TextView) this.findViewById(R.id.report_today_score);
			this.mReportTodayMoneyArrowImg = (ImageView) this.findViewById(R.id.ui_report_today_money_arrow);
			this.mReportTodayScoreArrowImg = (ImageView) this.findViewById(R.id.ui_report_today_score_arrow);
			this.mReportHappyCustomers = (TextView) this.findViewById(R.id.report_happy_customer);
			this.mReportSadCustomers = (TextView) this.findViewById(R.id.report_sad_customer);
			this.mReportOldLvBgImg = (ImageView) this.findViewById(R.id.ui_report_old_lv_bg);
			this.mReportLevelBgImg = (ImageView) this.findViewById(R.id.ui_report_lv_bg);
			this.mReportRateBgImg = (ImageView) this.findViewById(R.id.ui_report_rate_bg);
			this.mReportReqMoney = (TextView) this.findViewById(R.id.report_req_money);
			this.mReportReqScore = (TextView) this.findViewById(R.id.report_req_score);
			bWillShowRating = false;
			
			// Both level images start from the current level's drawable, formatted with two
			// digits, so level 7 becomes "pixel_ui_report_lv07".
			this.mReportOldLvBgImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_ui_report_lv%02d",mStage.mLevel))));
			this.mReportLevelBgImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_ui_report_lv%02d",mStage.mLevel))));
			
			// On level-up the old image shows the previous level (lv06 for level 7) and the new
			// one fades in from alpha 0 to 1. The fade is posted 200 ms later, waits a 500 ms
			// offset and runs for 1000 ms, so it ends about 1.7 s after this call.
			if (levelup)
			{
				this.mReportOldLvBgImg.setVisibility(View.VISIBLE);	
				
				this.mReportLevelBgImg.setVisibility(View.INVISIBLE);
				
				this.mReportOldLvBgImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_ui_report_lv%02d",mStage.mLevel-1))));
			
				AlphaAnimation aa1 = new AlphaAnimation(0.0f,1.0f);
				AnimationSet as1 = new AnimationSet(false);
				// Fill-before keeps the image transparent during the start offset, and fill-after
				// keeps it opaque once the fade ends.
				aa1.setFillBefore(true);
				aa1.setFillAfter(true);
				aa1.setDuration(1000);
				aa1.setStartOffset(500);
				as1.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the fade ends, the image is left visible and its animation is
						// cleared, so it stays drawn at full alpha.
						mReportLevelBgImg.setVisibility(View.VISIBLE);
						mReportLevelBgImg.clearAnimation();
						
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}});
				as1.addAnimation(aa1);
				as1.setFillBefore(true);
				as1.setFillAfter(true);
				mReportLevelBgImg.postDelayed(new Runnable(){
			        public void run() {
			        	mReportLevelBgImg.setVisibility(View.VISIBLE);
			        	mReportLevelBgImg.startAnimation(as1);
			        }
			    }, 200);
				
			}
			else
			{
				this.mReportOldLvBgImg.setVisibility(View.INVISIBLE);	
				this.mReportLevelBgImg.setVisibility(View.VISIBLE);
			}
			
			// Touches on the game surface stay disabled until releaseReportView enables them
			// again.
			this.setEAGLViewTouchDisable();
			showBanner();
		}
	}
	
	@Override
	public void hideReportView()
	{
		// The banner is hidden before the parent hides the report panel, the reverse of the order
		// used when the panel is shown.
		hideBanner();
		super.hideReportView();	
	}
	
	public void releaseReportView() 
	{
		// Nulling mReportView here makes the next showReportView inflate a new panel instead of
		// reusing this one.
		if (this.mReportView!=null)
		{
			AnimViewManager.sharedManager().stopAllAnimationForView(mReportView);
			this.mReportView.clearAnimation();
			if (this.mReportView.getParent()!=null)
				((ViewGroup)this.mReportView.getParent()).removeView(this.mReportView);
			this.mReportView = null;
			
			this.mReportTodayMoneyLabel = null;
			this.mReportTodatScoreLabel = null;
			this.mReportTodayMoneyArrowImg = null;
			this.mReportTodayScoreArrowImg = null;
			this.mReportHappyCustomers = null;
			this.mReportSadCustomers = null;
			this.mReportOldLvBgImg = null;
			this.mReportLevelBgImg = null;
			this.mReportRateBgImg = null;
			this.mReportReqMoney = null;
			this.mReportReqScore = null;
			this.mReportOKButton = null;
		}
		this.setEAGLViewTouchEnable();
	}
	
	public void iReportViewButtonOnClick() 
	{		
		// The game pauses first. showReportView must run before setReportView so that the report
		// fields and the OK button are bound.
		this.mStage.pauseGame();
		this.showReportView();
		// When both level-up thresholds are 0, -1 is passed for each, which setReportView shows as
		// "Coming soon". Happy customers are perfect plus normal facility users.
		boolean noMoreLevel = this.mStage.getLevelUpMoney()==0&&this.mStage.getLevelUpScore()==0;
		this.setReportView(this.mStage.todayMoney,this.mStage.todayScore,this.mStage.todayPerfectFacilityUser+this.mStage.todayNormalFacilityUser,this.mStage.todayWastedFacilityUser,(noMoreLevel)?-1:this.mStage.getLevelUpMoney(),(noMoreLevel)?-1:this.mStage.getLevelUpScore()) ;
		// OK is bound after the report is built, and pressing it resumes the game and hides the
		// report.
		this.mReportOKButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				resumeFromReportView();
			}});
	}
	
	public void resumeFromReportView()
	{
		this.mStage.resumeGame();
		this.hideReportView();
	}
	
	public void setReportView(final int tMoney, final float tScore,  final int happyCustomers, final int sadCustomers, final int nextMoney, final float nextScore )
    {
		// Posted with View.post so the labels change on the UI thread. The fields are read when
		// the runnable runs, not when it is posted.
		post(new Runnable(){
		    public void run() {
		    	// Requirements show as numbers only when both are zero or more; a negative value
		    	// in either shows "Coming soon" in both labels.
		    	if (nextMoney>=0 && nextScore>=0)
				{
		    		mReportReqMoney.setText(String.format("%d", nextMoney));
					mReportReqScore.setText(String.format("%.1f", nextScore));
				}
				else
				{
					mReportReqMoney.setText("Coming soon");
					mReportReqScore.setText("Coming soon");
				}
				mReportHappyCustomers.setText(String.format("%d", happyCustomers));
				mReportSadCustomers.setText(String.format("%d", sadCustomers));
				mReportTodayMoneyLabel.setText(String.format("%d", tMoney));
				mReportTodatScoreLabel.setText(String.format("%.1f", tScore));
				// A zero change counts as up, and only a negative value shows the down arrow.
				mReportTodayMoneyArrowImg.setBackgroundDrawable(getContext().getResources().getDrawable((tMoney>=0)?GameSetting.getDrawableByName("pixel_ui_report_up"):GameSetting.getDrawableByName("pixel_ui_report_down")));
				mReportTodayScoreArrowImg.setBackgroundDrawable(getContext().getResources().getDrawable((tScore>=0)?GameSetting.getDrawableByName("pixel_ui_report_up"):GameSetting.getDrawableByName("pixel_ui_report_down")));
					
				// Rating image from today's customer satisfaction
				int happyCus = mStage.todayPerfectFacilityUser;
				// The rating reads the stage counters directly, not this method's parameters.
				// Happy users score 3, normal users 1 and sad users 0, divided by 3 per customer.
				// For 8 happy, 1 normal and 1 sad, 25/30 gives about 0.83, so the third image is
				// shown.
				int normalCus = mStage.todayNormalFacilityUser;
				int sadCus = mStage.todayWastedFacilityUser;
				int totalCus = happyCus+normalCus+sadCus;
				float perfectScore = totalCus*3;
				float playedScore = happyCus*3 + normalCus*1 + sadCus*0;
				float percentageScore = playedScore/perfectScore;
				// Every run with two or more sad customers adds one poor-score count, so showing
				// the report twice for the same day counts it twice.
				if (sadCus>=2)
	        	{
	        		FruitPrettyManager.addPoorScoreTimes();
	        	}
				// The bounds are strict, so exactly 0.9 gives the third image. With no customers,
				// 0/0 is NaN, every comparison fails, and the lowest image is chosen.
				if (percentageScore>0.9f)
				{
					mReportRateBgImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_ui_report_rating04")));
				}
				else if (percentageScore>0.7f)
				{
					mReportRateBgImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_ui_report_rating03")));
				}
				else if (percentageScore>0.5f)
				{
					mReportRateBgImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_ui_report_rating02")));
				}
				else
				{
					mReportRateBgImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_ui_report_rating01")));
				}
		    }
		});	    
    }
	
	public void reportOnClick(Object sender)
	{
		// Acts only when the report panel has no animation or its animation has ended, so clicks
		// during a fade are ignored.
		if (this.mReportView==null || this.mReportView.getAnimation()==null || this.mReportView.getAnimation().hasEnded())
		{
			// While paused, this closes the report: the pause button comes back, the game resumes
			// and the hide is posted to run after the current UI work.
			if (this.mStage.isPausingGame())
			{
				this.setPauseButtonEnabled(true);
				this.mStage.resumeGame();
				this.post(new Runnable(){
				    public void run() {
				    	hideReportView();
				    }
				});	
			}
			else
			{
				// While running, this pauses and asks the stage to display the result. The posted
				// step then rebinds OK to this same method, which is public and takes one Object,
				// so the next OK press takes the paused branch above.
				this.mStage.pauseGame();
				if (this.mReportOKButton!=null)
					this.mReportOKButton = null;
				this.mStage.displayResult();
				this.post(new Runnable(){
				    public void run() {
				    	setReportViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, FruitStageViewController.this, "reportOnClick");
						setPauseButtonEnabled(false);
				    }
				});	
				
				
			}
		}
	}
	
	@Override
	public void showTransferPointView()
	{
		super.showTransferPointView();				
		// Replaces the parent's buy handler. The click sound and the in-app purchase screen both
		// need a root controller, which must be a PixelMallActivity.
		mTransferBuyPetPoints.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (rootViewController!=null)
				{
					SoundEngine.sharedManager().playSoundEffect("click.wav");
					((PixelMallActivity)rootViewController).showInAppPurchaseView();
				}
			}
		});
		showBanner();
	}
	
	@Override
	public void hideTransferPointView()
	{
		// The banner is hidden before the parent hides the transfer panel.
		hideBanner();
		super.hideTransferPointView();
	}
	
	@Override
	public void releaseTransferPointView()
	{
		if (this.mTransferPointView!=null)
		{
			// Animations are stopped in the shared manager before detaching. Touches are enabled
			// again even when no panel existed.
			AnimViewManager.sharedManager().stopAllAnimationForView(mTransferPointView);
			if (this.mTransferPointView.getParent()!=null)
				((ViewGroup)this.mTransferPointView.getParent()).removeView(this.mTransferPointView);
			this.mTransferPointView = null;
			this.mTransferInputLabel = null;
			this.mTransferOutputLabel = null;
			this.mTransferGamePointLabel = null;
			this.mTransferMoneyLabel = null;
			this.mTransferBuyPetPoints = null;
			this.mTransferCancelButton = null;
			this.mTransferOKButton = null;
		}
		this.setEAGLViewTouchEnable();
	}
	
	@Override
	public void transferOKOnClick(Object sender)
	{
		// On too few points nothing happens: no sound, no animation and the panel stays open.
		if (this.transferGamePointToMoney())
		{
			SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");
			playTransferAnimation();
		}
	}
	
	@Override
	public void transferCancelOnClick(Object sender)
	{
		SoundEngine.sharedManager().playSoundEffect("click.wav");
		hideTransferPointView();
	}
	
	@Override
	public boolean transferGamePointToMoney()
	{
		// Requires at least the input amount, so holding exactly that many succeeds and leaves
		// zero. The points are spent, the stage (which must be a FruitPrettyStage) refreshes its
		// point display, money is added and the profile is saved, in that order.
		if (GamePointManager.sharedManager().gamePoint()>=GameSetting.TRANSFER_INPUT_GAMEPOINTS)
		{
			GamePointManager.sharedManager().spendGamePoint(GameSetting.TRANSFER_INPUT_GAMEPOINTS);
			((FruitPrettyStage) this.mStage).setGamePt();
			this.mStage.addMoney(GameSetting.TRANSFER_OUTPUT_MONEY);
			this.mStage.saveStageGameDataToProfile();
			return true;	
		}
		else
			return false;
	}
	
	public void WOWPopUpYesOnClick()
	{
		hideWOWPopUpView();
	}
	
	public void showWOWPopUpViewWithAnimation()
	{	
		// Built only once while open. Touches are disabled, but unlike the tips popups the game is
		// not paused here.
		if (this.iWOWPopUpView == null)
		{			
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.iWOWPopUpView = inflater.inflate(GameSetting.AutoLayout("wowpopupview"), null);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.mInterfaceView.addView(this.iWOWPopUpView, lp);
			
			TextView iWowTitle = (TextView)this.iWOWPopUpView.findViewById(R.id.ui_wowpopup_label);
			iWowTitle.setText(Localization.localizingLabel("Thank You Day"));
			TextView iWowMsg = (TextView)this.iWOWPopUpView.findViewById(R.id.ui_wowpopup_desc);				
			iWowMsg.setText(Localization.localizingLabel("Thank_You_Day_Desc"));
			
			TextView iWowButton = (TextView)this.iWOWPopUpView.findViewById(R.id.ui_wowpopup_alert);
			iWowButton.setText(Localization.localizingLabel("ui_tipspopup_btn"));
			
			this.iWOWPopUpYESButton = (Button) this.iWOWPopUpView.findViewById(R.id.ui_wowpopup_yes_btn);				
			this.iWOWPopUpYESButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					WOWPopUpYesOnClick();
				}});
			
			this.setEAGLViewTouchDisable();
		}	
	}
	
	public void hideWOWPopUpView()
	{			
		this.releaseWOWPopUpView();
	}
	
	public void releaseWOWPopUpView()
	{
		// Even when no popup is attached, closing always runs setupStage and stageStart and
		// enables touches again, so dismissing this popup is what starts the stage.
		if (this.iWOWPopUpView!=null && this.iWOWPopUpView.getParent()!=null)
		{
			((ViewGroup)this.iWOWPopUpView.getParent()).removeView(this.iWOWPopUpView);
			this.iWOWPopUpView = null;
			this.iWOWPopUpYESButton = null;
		}
		this.mStage.setupStage();	
		this.mStage.stageStart();
		this.setEAGLViewTouchEnable();
	}
	
	public void TIPSPopUpYesOnClick()
	{
		hideTIPSPopUpView();
	}	
	
	public void showTIPSPopUpViewWithAnimation(int times)
	{	
		// Only counts 1 to 5 qualify, and only when the count differs from the last shown one.
		// Only the last count is stored, so the sequence 1, 2, 1 shows three popups.
		if (times>0 && (times==1 || times==2 || times == 3 || times==4 || times==5) && times!=FruitPrettyManager.getPreviousTipsTimes())
		{
			// The game pauses even when a tips popup is already open; in that case no second popup
			// is built and the stored count stays unchanged.
			this.mStage.pauseGame();
			
			if (this.iTIPSPopUpView == null)
			{			
				
						
				LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.iTIPSPopUpView = inflater.inflate(GameSetting.AutoLayout("tipspopupview"), null);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.mInterfaceView.addView(this.iTIPSPopUpView, lp);
				
				iTipsTitle = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_label);
				iTipsTitle.setText(Localization.localizingLabel("ui_tipspopup_title"));
				iTIPSLabel = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_desc);
				// The description and the logo image both come from FruitPrettyManager's mapping
				// for this count.
				iTIPSLabel.setText(FruitPrettyManager.mapPoorScoreTextFromTimes(times));
				
				iTIPSButton = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_alert);
				iTIPSButton.setText(Localization.localizingLabel("ui_tipspopup_btn"));
				
				Log.i("iTips",Localization.localizingLabel("ui_tipspopup_title")+" : "+FruitPrettyManager.mapPoorScoreTextFromTimes(times));
				
				if (this.iTipsTitle==null || this.iTIPSLabel==null)
					Log.i("iTip","iTipsTitle-"+iTipsTitle);
	
				iTIPSImg = (ImageView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_logo);
				iTIPSImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName(FruitPrettyManager.mapPoorScoreImgNameFromTimes(times))));
				iTIPSPopUpYESButton = (Button) this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_yes_btn);				
				this.iTIPSPopUpYESButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						TIPSPopUpYesOnClick();
					}});
				
				
				// The count is recorded only after the popup has been built, which is what blocks
				// an immediate repeat.
				FruitPrettyManager.setPreviousTipsTimes(times);
				
				this.setEAGLViewTouchDisable();
			}
		}
	}
	
	public void showNewFloorTIPSPopUpViewWithAnimation()
	{	
		// Shown once per saved flag. The flag is set only when this call builds the popup, so a
		// call while another tips popup is open leaves it unset for a later call.
		if (!FruitPrettyManager.hasNewFloorTipsBeenPopped())
		{
			this.mStage.pauseGame();
			
			if (this.iTIPSPopUpView == null)
			{			
				
						
				LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.iTIPSPopUpView = inflater.inflate(GameSetting.AutoLayout("tipspopupview"), null);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.mInterfaceView.addView(this.iTIPSPopUpView, lp);
				
				iTipsTitle = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_label);
				iTipsTitle.setText(Localization.localizingLabel("ui_tipspopup_title"));
				iTIPSLabel = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_desc);
				iTIPSLabel.setText(Localization.localizingLabel("ui_tipspopup_newshop"));
				
				iTIPSButton = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_alert);
				iTIPSButton.setText(Localization.localizingLabel("ui_tipspopup_btn"));
				
				
				iTIPSImg = (ImageView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_logo);
				iTIPSImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_tipsnewfloor")));
				iTIPSPopUpYESButton = (Button) this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_yes_btn);				
				this.iTIPSPopUpYESButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						TIPSPopUpYesOnClick();
					}});
				
				
				FruitPrettyManager.setNewFloorTipsBeenPopped();
				
				this.setEAGLViewTouchDisable();
			}
		}
	}
	
	@Override
	public void showVIPPopUp()
	{
		// The parent builds the VIP popup; if it exists, its title, description and button are
		// relabelled with localized texts.
		super.showVIPPopUp();
		if (mVIPPopUpView!=null)
		{
			TextView iVIPTitle = (TextView)mVIPPopUpView.findViewById(R.id.ui_vippopup_label);
			iVIPTitle.setText(Localization.localizingLabel("V.I.P. Day"));
			TextView iVIPMsg = (TextView)mVIPPopUpView.findViewById(R.id.ui_vippopup_desc);				
			iVIPMsg.setText(Localization.localizingLabel("V_I_P__Day_Desc"));
			
			TextView iVIPButton = (TextView)mVIPPopUpView.findViewById(R.id.ui_vippopup_alert);
			iVIPButton.setText(Localization.localizingLabel("ui_tipspopup_btn"));
		}
	}
	
	public void showFirstVIPTIPSPopUpViewWithAnimation()
	{	
		// Follows the same once-only pattern as the new-floor tip, with its own flag and image.
		if (!FruitPrettyManager.hasFirstVIPTipsBeenPopped())
		{
			this.mStage.pauseGame();
			
			if (this.iTIPSPopUpView == null)
			{			
				
						
				LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.iTIPSPopUpView = inflater.inflate(GameSetting.AutoLayout("tipspopupview"), null);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.mInterfaceView.addView(this.iTIPSPopUpView, lp);
				
				iTipsTitle = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_label);
				iTipsTitle.setText(Localization.localizingLabel("ui_tipspopup_title"));
				iTIPSLabel = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_desc);
				iTIPSLabel.setText(Localization.localizingLabel("ui_tipspopup_vip"));
				
				iTIPSButton = (TextView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_alert);
				iTIPSButton.setText(Localization.localizingLabel("ui_tipspopup_btn"));
				
				
				iTIPSImg = (ImageView)this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_logo);
				iTIPSImg.setBackgroundDrawable(this.getContext().getResources().getDrawable(GameSetting.getDrawableByName("pixel_tipsfirstvip")));
				iTIPSPopUpYESButton = (Button) this.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_yes_btn);				
				this.iTIPSPopUpYESButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						TIPSPopUpYesOnClick();
					}});
				
				
				FruitPrettyManager.setFirstVIPTipsBeenPopped();
				
				this.setEAGLViewTouchDisable();
			}
		}
	}
	
	public void hideTIPSPopUpView()
	{			
		this.releaseTIPSPopUpView();
	}
	
	public void releaseTIPSPopUpView()
	{
		// Closing always resumes the game and enables touches, even when no tips popup is
		// attached. The title and button fields are not cleared here.
		if (this.iTIPSPopUpView!=null && this.iTIPSPopUpView.getParent()!=null)
		{
			((ViewGroup)this.iTIPSPopUpView.getParent()).removeView(this.iTIPSPopUpView);
			this.iTIPSPopUpView = null;
			this.iTIPSLabel = null;
			this.iTIPSImg = null;
			this.iTIPSPopUpYESButton = null;
		}
		this.mStage.resumeGame();	
		this.setEAGLViewTouchEnable();
	}
	
	public void showBanner()
	{
		// Needs a non-null root controller. The banner is placed at the bottom, and hideBanner
		// passes the same false argument when hiding it.
		this.rootViewController.showBannerAdView(BANNER_POSITION.BOTTOM, false);
	}
	
	public void hideBanner()
	{
		this.rootViewController.hideBannerAdView(false);		
	}
}
