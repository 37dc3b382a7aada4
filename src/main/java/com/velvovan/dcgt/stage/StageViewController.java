/*
 * Construction runs this class's inflateView override from the superclass constructor, which
 * inflates the HUD and finds its views, and then runs initStage, so the HUD exists before the
 * stage loads and calls back into it. Each pop-up follows the same cycle: a show method inflates
 * its layout into this view once and keeps its views in fields; every pop-up except the prepare
 * view also blocks touches. The matching hide or release method detaches the pop-up and nulls its
 * field, so the next show inflates it again. The stage wires pop-up buttons by passing a target
 * and a method name, which bindButton resolves by reflection; setScore, setTime and
 * setPauseButtonEnabled post their work through mUIThreadHandler.
 */
package com.velvovan.dcgt.stage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.STAGEVIEW_BTN_TYPE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.standardviewcontroller.StandardViewController;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.PrettyStage;

import java.io.IOException;
import java.lang.reflect.Method;

import org.cocos2d.types.CGPoint;

/**
 * Android side of the stage (program state STAGE). It creates and loads the stage (PrettyStage,
 * resolved to the game's subclass), carries the HUD layout (stageviewcontroller) and shows the
 * Android pop-ups the stage asks for: prepare, VIP day, pause, purchase, transfer and report. The
 * pop-ups go into mInterfaceView; while one is up, touches stop at this view and do not reach the
 * game view below. Layout and view lookups go by name, so a game's "fruit" layouts are used.
 */
public class StageViewController extends StandardViewController {
	/**
	 * Created in initStage, after the HUD is inflated, and public so the stage and other code can
	 * reach it.
	 */
	public PrettyStage mStage;
	/**
	 * Non-null exactly while the VIP pop-up is attached; showVIPPopUp uses it as its once-only
	 * guard.
	 */
	public View mVIPPopUpView;

	/**
	 * Always this view, set in inflateView; pop-ups are added as its children, on top of the HUD.
	 */
	protected ViewGroup mInterfaceView;
	/**
	 * Created during construction, so posted work runs on the thread that built this view.
	 */
	protected Handler mUIThreadHandler;
	protected TextView mLevelLabel;
	protected TextView mScoreLabel;
	protected View mPauseButton;
	protected View mDimFilterView;

	protected View mPrepareView;
	protected Button mReadyButton;
	protected Button mLotteryButton;
	protected Button mMapButton;

	protected View mPauseView;
	protected Button mResumeButton;
	protected Button mQuitButton;

	protected View mPurchaseView;
	protected View mPurchaseGamePointView;
	protected View mPurchaseMoneyView;
	protected Button mPurchaseOKButton;
	protected Button mPurchaseCancelButton;
	protected TextView mPurchaseTitleLabel;
	protected TextView mPurchaseCostLabel;
	protected TextView mPurchaseNameLabel;
	protected TextView mPurchaseDescLabel;
	protected TextView mPurchaseGamePointLabel;
	protected ImageView mPurchaseImageView;
	protected View mPurchaseBuyPointButton;
	protected View mPurchaseEarnFreePointButton;
	protected View mPurchaseTransferPointButton;

	protected View mReportView;
	protected Button mReportOKButton;

	protected View mTransferPointView;
	protected View mTransferBuyPetPoints;
	protected TextView mTransferInputLabel;
	protected TextView mTransferOutputLabel;
	protected TextView mTransferGamePointLabel;
	protected TextView mTransferMoneyLabel;
	protected Button mTransferCancelButton;
	protected Button mTransferOKButton;

	/**
	 * The super constructor runs inflateView, and initStage follows, so the stage never loads
	 * before the HUD views are found.
	 */
	public StageViewController(Context context) {
		super(context);
		initStage();
	}

	public StageViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStage();
	}

	public StageViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStage();
	}

	@Override
	protected void inflateView() {
		super.inflateView();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children directly to this RelativeLayout.
		inflater.inflate(GameSetting.AutoLayout("stageviewcontroller"), this);
		mInterfaceView = this;
		mUIThreadHandler = new Handler();

		// The HUD layout must contain these ids; the pause button is used at once, and the labels
		// are used by the setters below.
		mLevelLabel = (TextView) findViewByName(this, "stage_level_label");
		mScoreLabel = (TextView) findViewByName(this, "stage_score_label");
		mGamePointLabel = (TextView) findViewByName(this, "stage_point_label");
		mDimFilterView = findViewByName(this, "stage_dim_filter_view");
		mPauseButton = findViewByName(this, "stage_pause_button");
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseOnClick(v);
			}});
	}

	/**
	 * Runs once the whole view is inflated (subclasses find their views after super.inflateView).
	 * The stage must know this controller before it builds its menu bar, so both links are set
	 * before it loads.
	 */
	protected void initStage() {
		mStage = (PrettyStage) AutoClass.newInstance("com.velvovan.prettytemplate.PrettyStage");
		mStage.stageViewController = this;
		mStage.loadStage();
	}

	//----------------------------------
	// Tools
	//----------------------------------

	protected View findViewByName(View parent, String idName) {
		// The name is resolved to a resource id at every call, so lookups in show methods repeat
		// that work each time.
		return parent.findViewById(GameSetting.getIdentifier(idName, "id", NSObject.sharedActivity.getPackageName()));
	}

	protected View addInterfaceView(String layoutName, int rule) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the layout root's own layout_ attributes; its
		// placement comes only from lp below.
		View view = inflater.inflate(GameSetting.AutoLayout(layoutName), null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One RelativeLayout rule places the pop-up, for example CENTER_IN_PARENT for the pause
		// view or ALIGN_PARENT_BOTTOM for the prepare view.
		lp.addRule(rule);
		mInterfaceView.addView(view, lp);
		return view;
	}

	protected void removeInterfaceView(View view) {
		// A null or already detached view is ignored, so the release methods can run more than
		// once.
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * Binds a click on the button to target.selector, taking the clicked view (selector(Object))
	 * or nothing (selector()).
	 */
	protected void bindButton(View button, final Object target, String selector) {
		Method m;
		try {
			// getMethod matches parameter types exactly and finds only public methods, so a method
			// that takes a View parameter is not found here and the lookup falls back to the
			// no-argument form.
			m = target.getClass().getMethod(selector, Object.class);
		} catch (NoSuchMethodException e) {
			try {
				m = target.getClass().getMethod(selector);
			} catch (NoSuchMethodException e1) {
				// On failure the button keeps whatever listener it had before.
				Log.e("StageViewController", "Failed to find selector method " + selector);
				return;
			}
		}
		final Method method = m;
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The one-argument form receives the clicked view as its argument.
					if (method.getParameterTypes().length > 0)
						method.invoke(target, v);
					else
						method.invoke(target);
				} catch (Exception e) {
					// Exceptions from the target, wrapped by reflection, are rethrown unchecked on
					// the UI thread.
					throw new RuntimeException(e);
				}
			}});
	}

	/**
	 * Stops touches at this view, so none reach the game view, while an Android pop-up is up.
	 */
	public void setEAGLViewTouchDisable() {
		// A clickable view consumes the touch events that reach it, which is how touches are kept
		// from the view below.
		setClickable(true);
	}

	public void setEAGLViewTouchEnable() {
		setClickable(false);
	}

	public CGPoint getInterfaceCenter() {
		// Measured in pixels; before the first layout pass this is (0, 0).
		return CGPoint.make(mInterfaceView.getWidth()*0.5f, mInterfaceView.getHeight()*0.5f);
	}

	//----------------------------------
	// HUD
	//----------------------------------

	public void setLevel(int level) {
		// Unlike setScore, this sets the text directly, so callers must already be on the UI
		// thread.
		mLevelLabel.setText(Integer.toString(level));
	}

	public void setScore(final float score) {
		mUIThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// One decimal place is shown, so 12.36 is displayed as "12.4".
				mScoreLabel.setText(String.format("%.1f", score));
			}});
	}

	/**
	 * Called by the stage every frame of the day, possibly off the UI thread.
	 */
	public void setTime(final float time) {
		mUIThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				updateDImFilter(time, true);
			}});
	}

	/**
	 * Night dimming: none before GameSetting.NIGHT_START o'clock, then rising to NIGHT_ALPHA at
	 * NIGHT_END, on the working-hour clock the day is mapped to.
	 */
	public void updateDImFilter(float time, boolean animated) {
		// Maps the day's elapsed time linearly onto the working hours: with 9 to 21 and a day
		// length of 600, time 300 gives hour 15.
		float hour = GameSetting.WORKINGHOUR_START + time / mStage.getDayLengthValue() * (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START);
		float night = (hour - GameSetting.NIGHT_START) / (GameSetting.NIGHT_END - GameSetting.NIGHT_START);
		// With NIGHT_START 18 and NIGHT_END 20, hour 19 gives 0.5 times NIGHT_ALPHA; earlier hours
		// clamp to 0 and later hours clamp to 1.
		mDimFilterView.setAlpha(GameSetting.NIGHT_ALPHA * Math.max(0f, Math.min(1f, night)));
	}

	/**
	 * pause shown while the day runs; otherwise hidden.
	 */
	public void setPauseButtonEnabled(final boolean enable) {
		mUIThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// GONE also removes the button from the layout, and disabling it stops clicks
				// during the moment before the change is drawn.
				mPauseButton.setVisibility(enable ? View.VISIBLE : View.GONE);
				mPauseButton.setEnabled(enable);
			}});
	}

	//----------------------------------
	// Pause and leaving
	//----------------------------------

	/**
	 * RootActivity.onPause: a running day that is not paused yet gets the pause menu.
	 */
	public void pause() {
		// In any other stage state, or when the game is already paused, nothing happens, so
		// pausing never happens twice.
		if ((mStage.stageState == STAGE_STATE.STAGE_STARTED || mStage.stageState == STAGE_STATE.STAGE_ENDING) && !mStage.isPausingGame())
			pauseOnClick(this);
	}

	public void pauseOnClick(Object sender) {
		// The pause itself and what is shown for it are left to the stage; animation is always
		// requested here.
		mStage.pauseGameWithAnimation(true);
	}

	public void backOnClick(Object sender) {
		mStage.quitGame();
	}

	/**
	 * Closes every overlay and asks RootActivity for the next program state; the stage's nodes go
	 * when RootActivity drops this controller (cleanup).
	 */
	public void dismissAndBackToProgramState(PROGRAM_STATE state) {
		// Overlays are closed before the state change is requested, so none remain over the next
		// program state.
		rootViewController.closeAllView();
		rootViewController.setNextProgramState(state);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Removes every child of the engine's shared layer, not only the nodes this controller
		// added, and stops their actions.
		DCGraphicEngine.sharedManager().layer().removeAllChildren(true);
	}

	//----------------------------------
	// Prepare phase and VIP day
	//----------------------------------

	public void showPrepareView() {
		// The prepare view is inflated only once; calling the method again keeps the existing view
		// and its ready button.
		if (mPrepareView == null) {
			mPrepareView = addInterfaceView("prepareview", RelativeLayout.ALIGN_PARENT_BOTTOM);
			mReadyButton = (Button) findViewByName(mPrepareView, "ui_prepare_ready_button");
		}
		// Searched from this view, so the map button is found wherever it sits in the tree, and it
		// is looked up again on each call.
		mMapButton = (Button) findViewByName(this, "ui_prepare_map_button");
	}

	public void hidePrepareView() {
		releasePrepareView();
	}

	public void releasePrepareView() {
		removeInterfaceView(mPrepareView);
		// The fields are nulled so the next showPrepareView inflates the view again and finds
		// fresh buttons.
		mPrepareView = null;
		mReadyButton = null;
		mLotteryButton = null;
		mMapButton = null;
	}

	/**
	 * OK is the ready button of the prepare view, MAP the map (leave) button.
	 */
	public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		// Must follow showPrepareView, which finds the buttons; any other button type is ignored.
		if (type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK)
			bindButton(mReadyButton, target, selector);
		else if (type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_MAP)
			bindButton(mMapButton, target, selector);
	}

	public void showVIPPopUp() {
		if (mVIPPopUpView == null) {
			// Centred, created once and kept in mVIPPopUpView until the player confirms.
			mVIPPopUpView = addInterfaceView("vippopupview", RelativeLayout.CENTER_IN_PARENT);
			findViewByName(mVIPPopUpView, "ui_vippopup_yes_btn").setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VIPPopUpYesOnClick();
				}});
			setEAGLViewTouchDisable();
		}
	}

	/**
	 * The VIP day starts once the player confirms the pop-up.
	 */
	public void VIPPopUpYesOnClick() {
		// The pop-up is removed, then the stage is set up and started, and only then do touches
		// reach the game view again.
		removeInterfaceView(mVIPPopUpView);
		mVIPPopUpView = null;
		mStage.setupStage();
		mStage.stageStart();
		setEAGLViewTouchEnable();
	}

	//----------------------------------
	// Pause view
	//----------------------------------

	public void showPauseView(boolean animated) {
		// A second call while the pause view is up keeps the existing view and its listeners.
		if (mPauseView == null) {
			mPauseView = addInterfaceView("pauseview", RelativeLayout.CENTER_IN_PARENT);
			mResumeButton = (Button) findViewByName(mPauseView, "ui_pause_menu_resume_button");
			mResumeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view is hidden before the game resumes, so touches reach the game view
					// again as play restarts.
					hidePauseView(true);
					mStage.resumeGame();
				}});
			mQuitButton = (Button) findViewByName(mPauseView, "ui_pause_menu_quit_button");
			mQuitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePauseView(false);
					// Quitting hides the view first, so no pause overlay remains when the stage
					// quits.
					mStage.quitGame();
				}});
			setEAGLViewTouchDisable();
		}
	}

	public void hidePauseView(boolean animated) {
		// releasePauseView alone leaves touches blocked; this method also lets them through again.
		releasePauseView();
		setEAGLViewTouchEnable();
	}

	public void releasePauseView() {
		removeInterfaceView(mPauseView);
		mPauseView = null;
		mResumeButton = null;
		mQuitButton = null;
	}

	//----------------------------------
	// Purchase view
	//----------------------------------

	public void showPurchaseView() {
		// Inflated once; later calls keep the existing view, and the stage fills it through
		// setPurchaseViewTitle and setPurchaseViewButton.
		if (mPurchaseView == null) {
			mPurchaseView = addInterfaceView("purchaseview", RelativeLayout.CENTER_IN_PARENT);
			mPurchaseTitleLabel = (TextView) findViewByName(mPurchaseView, "ui_purchase_title");
			mPurchaseImageView = (ImageView) findViewByName(mPurchaseView, "ui_purchase_thumbnail");
			mPurchaseNameLabel = (TextView) findViewByName(mPurchaseView, "ui_purchase_name_label");
			mPurchaseDescLabel = (TextView) findViewByName(mPurchaseView, "ui_purchase_desc_label");
			mPurchaseCostLabel = (TextView) findViewByName(mPurchaseView, "ui_purchase_cost_label");
			mPurchaseGamePointView = findViewByName(mPurchaseView, "ui_purchase_gamepoint_view");
			mPurchaseGamePointLabel = (TextView) findViewByName(mPurchaseView, "ui_purchase_money_label");
			mPurchaseMoneyView = findViewByName(mPurchaseView, "ui_purchase_money_view");
			mPurchaseOKButton = (Button) findViewByName(mPurchaseView, "ui_purchase_ok_button");
			mPurchaseCancelButton = (Button) findViewByName(mPurchaseView, "ui_purchase_cancel_button");
			mPurchaseBuyPointButton = findViewByName(mPurchaseView, "ui_purchase_buypp_button");
			mPurchaseBuyPointButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The in-app purchase view is opened with this controller passed in.
					rootViewController.showInAppPurchaseView(StageViewController.this);
				}});
			mPurchaseTransferPointButton = findViewByName(mPurchaseView, "ui_purchase_transfer_button");
			mPurchaseTransferPointButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					transferPointOnClick(v);
				}});
			setEAGLViewTouchDisable();
		}
	}

	public void hidePurchaseView() {
		releasePurchaseView();
	}

	public void releasePurchaseView() {
		removeInterfaceView(mPurchaseView);
		mPurchaseView = null;
		// Unlike releasePauseView, this also lets touches through; the label and button fields
		// keep their old views until the next show replaces them.
		setEAGLViewTouchEnable();
	}

	/**
	 * OK and CANCEL of the purchase view.
	 */
	public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		// Must follow showPurchaseView, which finds the buttons; any other button type is ignored.
		if (type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK)
			bindButton(mPurchaseOKButton, target, selector);
		else if (type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_CANCEL)
			bindButton(mPurchaseCancelButton, target, selector);
	}

	/**
	 * A game-point price shows the game-point row (with the player's points and the buy button),
	 * a money price the money row (with the transfer button). imageName is an image asset.
	 */
	public void setPurchaseViewTitle(String title, String imageName, String name, String desc, int money, int gamePoint) {
		mPurchaseTitleLabel.setText(title);
		mPurchaseNameLabel.setText(name);
		mPurchaseDescLabel.setText(desc);
		// A positive point price wins: money 500 with points 0 shows "500" and the money row,
		// while points 3 shows "3" and the point row whatever the money is.
		boolean byGamePoint = gamePoint > 0;
		mPurchaseCostLabel.setText(String.format("%d", byGamePoint ? gamePoint : money));
		mPurchaseGamePointView.setVisibility(byGamePoint ? View.VISIBLE : View.GONE);
		mPurchaseMoneyView.setVisibility(byGamePoint ? View.GONE : View.VISIBLE);
		// The player's points are read at the moment this method is called.
		mPurchaseGamePointLabel.setText(String.format("%d", GamePointManager.sharedManager().gamePoint()));
		if (imageName != null) {
			try {
				// With a missing asset, only a log line is written and the image view keeps its
				// previous picture; a null name also leaves the picture unchanged.
				mPurchaseImageView.setImageBitmap(BitmapFactory.decodeStream(getContext().getAssets().open(GameSetting.getAssetPath(imageName))));
			} catch (IOException e) {
				Log.e("StageViewController", "No image " + imageName);
			}
		}
	}

	//----------------------------------
	// Mid-day report
	//----------------------------------

	public void showReportView() {
		showReportView(false);
	}

	public void showReportView(boolean levelup) {
		if (mReportView == null) {
			// Placed at the top of the screen and inflated only once; touches are blocked from the
			// first show.
			mReportView = addInterfaceView("reportview", RelativeLayout.ALIGN_PARENT_TOP);
			mReportOKButton = (Button) findViewByName(mReportView, "ui_report_ok_button");
			setEAGLViewTouchDisable();
		}
	}

	/**
	 * Next-level values below 0 mean there is no further level.
	 */
	public void setReportView(int tMoney, float tScore, int happyCustomers, int sadCustomers, int nextMoney, float nextScore) {
		((TextView) findViewByName(mReportView, "report_today_money")).setText(String.format("%d", tMoney));
		((TextView) findViewByName(mReportView, "report_today_score")).setText(String.format("%.1f", tScore));
		((TextView) findViewByName(mReportView, "report_happy_customer")).setText(String.format("%d", happyCustomers));
		((TextView) findViewByName(mReportView, "report_sad_customer")).setText(String.format("%d", sadCustomers));
		// Either value below 0 hides both: nextMoney -1 with nextScore 5.0 still shows "Coming
		// soon" twice.
		boolean hasNextLevel = nextMoney >= 0 && nextScore >= 0;
		((TextView) findViewByName(mReportView, "report_req_money")).setText(hasNextLevel ? String.format("%d", nextMoney) : "Coming soon");
		((TextView) findViewByName(mReportView, "report_req_score")).setText(hasNextLevel ? String.format("%.1f", nextScore) : "Coming soon");
	}

	public void hideReportView() {
		releaseReportView();
	}

	public void releaseReportView() {
		removeInterfaceView(mReportView);
		mReportView = null;
		mReportOKButton = null;
		setEAGLViewTouchEnable();
	}

	public void setReportViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector) {
		if (type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK)
			bindButton(mReportOKButton, target, selector);
	}

	/**
	 * Today's numbers so far, with the game paused until OK.
	 */
	public void iReportViewButtonOnClick() {
		// The game is paused before the report appears, so today's numbers do not change while it
		// is open.
		mStage.pauseGame();
		showReportView();
		// A level-up requirement of 0 for both money and score means there is no next level and is
		// passed on as -1; if only one is 0, both are shown.
		boolean noMoreLevel = mStage.getLevelUpMoney() == 0 && mStage.getLevelUpScore() == 0;
		// Perfect and normal facility users count as happy customers, and wasted ones as sad
		// customers.
		setReportView(mStage.todayMoney, mStage.todayScore, mStage.todayPerfectFacilityUser + mStage.todayNormalFacilityUser,
				mStage.todayWastedFacilityUser, noMoreLevel ? -1 : mStage.getLevelUpMoney(), noMoreLevel ? -1 : mStage.getLevelUpScore());
		// The listener is set again on every call, replacing anything bound through
		// setReportViewButton.
		mReportOKButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeFromReportView();
			}});
	}

	public void resumeFromReportView() {
		// The game resumes first and the report closes after it, which also lets touches through.
		mStage.resumeGame();
		hideReportView();
	}

	//----------------------------------
	// Transfer view (game points to money)
	//----------------------------------

	public void transferPointOnClick(Object sender) {
		showTransferPointView();
	}

	public void showTransferPointView() {
		if (mTransferPointView == null) {
			mTransferPointView = addInterfaceView("transferpointview", RelativeLayout.CENTER_IN_PARENT);
			mTransferGamePointLabel = (TextView) findViewByName(mTransferPointView, "ui_transfer_xfr_gamepoint");
			mTransferMoneyLabel = (TextView) findViewByName(mTransferPointView, "ui_transfer_xfr_money");
			mTransferInputLabel = (TextView) findViewByName(mTransferPointView, "ui_transfer_xfr_input");
			mTransferOutputLabel = (TextView) findViewByName(mTransferPointView, "ui_transfer_xfr_output");
			// The fixed exchange rate is written once, when the view is inflated.
			mTransferInputLabel.setText(String.format("%d", GameSetting.TRANSFER_INPUT_GAMEPOINTS));
			mTransferOutputLabel.setText(String.format("%d", GameSetting.TRANSFER_OUTPUT_MONEY));
			mTransferOKButton = (Button) findViewByName(mTransferPointView, "ui_transfer_ok_button");
			mTransferOKButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					transferOKOnClick(v);
				}});
			mTransferCancelButton = (Button) findViewByName(mTransferPointView, "ui_transfer_cancel_button");
			mTransferCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					transferCancelOnClick(v);
				}});
			mTransferBuyPetPoints = findViewByName(mTransferPointView, "ui_transfer_buypp_button");
			mTransferBuyPetPoints.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rootViewController.showInAppPurchaseView(StageViewController.this);
				}});
			setEAGLViewTouchDisable();
		}
		// The balances are refreshed on every show, including when the view is already up.
		updateTransferLabels();
	}

	protected void updateTransferLabels() {
		mTransferGamePointLabel.setText(String.format("%d", GamePointManager.sharedManager().gamePoint()));
		// The money shown is the stage's current mMoney.
		mTransferMoneyLabel.setText(String.format("%d", mStage.mMoney));
	}

	public void hideTransferPointView() {
		releaseTransferPointView();
	}

	public void releaseTransferPointView() {
		removeInterfaceView(mTransferPointView);
		mTransferPointView = null;
		setEAGLViewTouchEnable();
	}

	public void transferOKOnClick(Object sender) {
		// Only a completed transfer refreshes the labels; with too few points the view stays
		// unchanged.
		if (transferGamePointToMoney())
			playTransferAnimation();
	}

	public void transferCancelOnClick(Object sender) {
		hideTransferPointView();
	}

	/**
	 * One transfer: GameSetting.TRANSFER_INPUT_GAMEPOINTS points for TRANSFER_OUTPUT_MONEY money.
	 * With fewer points nothing changes and false is returned.
	 */
	public boolean transferGamePointToMoney() {
		// With an input of 10 points, a player with 25 points ends with 15 and gains
		// TRANSFER_OUTPUT_MONEY, while a player with 9 points gets false.
		if (GamePointManager.sharedManager().gamePoint() < GameSetting.TRANSFER_INPUT_GAMEPOINTS)
			return false;
		GamePointManager.sharedManager().spendGamePoint(GameSetting.TRANSFER_INPUT_GAMEPOINTS);
		mStage.addMoney(GameSetting.TRANSFER_OUTPUT_MONEY);
		// The stage data is saved right after the money is added, together with the points spent.
		mStage.saveStageGameDataToProfile();
		return true;
	}

	/**
	 * Shows the new points and money.
	 */
	public void playTransferAnimation() {
		// The labels are refreshed right after a completed transfer.
		updateTransferLabels();
	}
}
