package com.velvovan.dcgt.gamesystem;

import android.view.MotionEvent;

import com.velvovan.PathFindingSystem.Waypoint;
import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCSignal;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.iPhoneToAndroid.NSDictionary;

import java.util.HashMap;
import java.util.Vector;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A thing on the stage: its sprite (a DCSprite, or a DCAnimatedSprite for characters),
 * its position in map units, a bubble and an effect shown on the sprite, walking along waypoints in
 * pixels, dragging, and named signals (DCSignal) that the stage listens to.
 * <p>
 * Identity (DNA id, id, level, name, starting position) is added by PrettyObject.
 * <p>
 * The sprite's touches arrive through DCGraphicEngine.layer() (see DCLayer): a touch down sends
 * touchBeganSignal(); when dragging is enabled it also starts a drag, the sprite then follows the
 * touch and sends dragMoveSignal(), and the touch's end calls dragEnd(), which sends
 * dragEndSignal(). The bubble's touches count as the object's own.
 */
public class GameObject {
	public static final String SPRITE_CHANGE_SIGNAL = "GameObject_SpriteChangeSignal";
	public static final String UPDATE_Z_SIGNAL = "GameObject_UpdateZSignal";
	public static final String REMOVE_SIGNAL = "GameObject_RemoveSignal";
	public static final String TOUCH_BEGAN_SIGNAL = "GameObject_TouchBeganSignal";
	public static final String DRAG_MOVE_SIGNAL = "GameObject_DragMoveSignal";
	public static final String DRAG_END_SIGNAL = "GameObject_DragEndSignal";
	public static final String REACH_DEST_SIGNAL = "GameObject_ReachDestSignal";

	public static final String DIRECTION_LEFT = "LEFT";
	public static final String DIRECTION_RIGHT = "RIGHT";
	public static final String DIRECTION_UP = "UP";
	public static final String DIRECTION_DOWN = "DOWN";

	private static final float BUBBLE_LOOP_TIME = 0.4f;
	private static final float BUBBLE_SHIFT = 4;
	private static final float BUBBLE_SCALE = 1.15f;
	private static final float RESTORE_TIME = 0.2f;

	protected DCSprite mSprite;
	protected CGPoint mPosition = CGPoint.zero();
	private DCSprite mTouchSprite;

	protected DCSprite mBubbleSprite;
	protected GAMEOBJECT_BUBBLESTYLE mBubbleStyle;
	protected CGPoint mBubbleLoopBase;
	protected DCAnimatedSprite mEffectSprite;

	public Vector<Waypoint> mWaypointList = new Vector<Waypoint>();
	public CCAction mCurMoveAction;
	/** Walking speed in pixels per second (subclasses read it from the DNA). */
	public float walkPPS = 40;
	public String mCurDirectionName;
	protected String mCurActionName;

	protected boolean mDragEnabled;
	protected boolean mDragging;
	protected CGPoint mTouchOffset = CGPoint.zero();
	protected CGPoint mPositionBeforeDragging;
	protected CGPoint mSnappingPosition = CGPoint.zero();

	private final HashMap<String, DCSignal> mSignals = new HashMap<String, DCSignal>();

	public GameObject() {
	}

	// ---- sprite ----

	/** The sprite; a sprite set straight into mSprite starts sending its touches here on this call. */
	public DCSprite sprite() {
		if (mSprite != null && mSprite != mTouchSprite) {
			mTouchSprite = mSprite;
			listenToTouches(mSprite);
		}
		return mSprite;
	}

	/** Makes the sprite a DCAnimatedSprite of the sheet and animations. */
	public void initSprite(String sheetPlist, String animPlist) {
		setSprite(new DCAnimatedSprite(sheetPlist, animPlist));
	}

	/** Makes the sprite a DCSprite of the image. */
	public void initSpriteWithFile(String imageFile) {
		setSprite(new DCSprite(imageFile));
	}

	/**
	 * Shows the image: makes the sprite when there is none, else swaps its image in place (the node,
	 * its position and children stay). Sends spriteChangeSignal().
	 */
	public void setSpriteWithFile(String imageFile) {
		changeSprite(imageFile);
		spriteChangeSignal().dispatchWithSender(this);
	}

	/** Swaps the sprite's image (or makes the sprite) without a signal. */
	public void changeSprite(String imageFile) {
		if (mSprite == null)
			initSpriteWithFile(imageFile);
		else
			mSprite.setTextureWithFilename(imageFile);
		sprite();
	}

	protected void setSprite(DCSprite sprite) {
		if (mSprite != null) {
			mSprite.stopAllActions();
			mSprite.removeFromParentAndCleanup(true);
		}
		mSprite = sprite;
		sprite();
	}

	/** Takes the sprite off the stage and sends removeSignal(). */
	public void remove() {
		if (mSprite != null) {
			mSprite.stopAllActions();
			mSprite.removeFromParentAndCleanup(true);
		}
		mCurMoveAction = null;
		mWaypointList.clear();
		removeSignal().dispatchWithSender(this);
	}

	public boolean containsTouch(MotionEvent event) {
		return mSprite != null && mSprite.containsTouch(event);
	}

	// ---- position in map units ----

	public CGPoint getPosition() {
		return CGPoint.make(mPosition.x, mPosition.y);
	}

	/** Stores the position in map units; the sprite is placed by the caller (GameUnit.pixelFromUnit). */
	public void setPosition(CGPoint unitPosition) {
		mPosition = CGPoint.make(unitPosition.x, unitPosition.y);
	}

	// ---- signals ----

	/** The object's signal of that name, made on first use. */
	public DCSignal signal(String name) {
		DCSignal signal = mSignals.get(name);
		if (signal == null) {
			signal = new DCSignal(name);
			mSignals.put(name, signal);
		}
		return signal;
	}

	public void dispatchSignal(String name, Object sender, NSDictionary userInfo) {
		signal(name).dispatchWithSender(sender, userInfo);
	}

	/** Removes every listener of every signal of the object and of its sprite. */
	public void removeAllSignal() {
		for (DCSignal signal : mSignals.values())
			signal.removeAllListeners();
		if (mSprite != null) {
			mSprite.removeAllSignal();
			listenToTouches(mSprite);
		}
	}

	public DCSignal spriteChangeSignal() {
		return signal(SPRITE_CHANGE_SIGNAL);
	}

	/** Sent when the object moved, so the stage can order its sprite by y. */
	public DCSignal updateZSignal() {
		return signal(UPDATE_Z_SIGNAL);
	}

	public DCSignal removeSignal() {
		return signal(REMOVE_SIGNAL);
	}

	public DCSignal touchBeganSignal() {
		return signal(TOUCH_BEGAN_SIGNAL);
	}

	public DCSignal dragMoveSignal() {
		return signal(DRAG_MOVE_SIGNAL);
	}

	public DCSignal dragEndSignal() {
		return signal(DRAG_END_SIGNAL);
	}

	/** Sent when the last waypoint is reached. */
	public DCSignal reachDestSignal() {
		return signal(REACH_DEST_SIGNAL);
	}

	// ---- touches ----

	private void listenToTouches(DCSprite sprite) {
		try {
			sprite.touchBeganSignal().addListener(this, GameObject.class.getMethod("spriteTouchBegan", DCSprite.class));
			sprite.touchMovedSignal().addListener(this, GameObject.class.getMethod("spriteTouchMoved", DCSprite.class));
			sprite.touchEndedSignal().addListener(this, GameObject.class.getMethod("spriteTouchEnded", DCSprite.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Listener of the sprite's (or bubble's) touch down. */
	public void spriteTouchBegan(DCSprite sprite) {
		touchBeganSignal().dispatchWithSender(this);
		if (mDragEnabled && mSprite != null) {
			CGPoint touch = touchInSpriteParent(sprite);
			CGPoint position = mSprite.getPosition();
			dragStart(CGPoint.make(position.x - touch.x, position.y - touch.y));
		}
	}

	/** Listener of the sprite's (or bubble's) touch move. */
	public void spriteTouchMoved(DCSprite sprite) {
		if (mDragging && mSprite != null) {
			CGPoint touch = touchInSpriteParent(sprite);
			mSprite.setPosition(touch.x + mTouchOffset.x, touch.y + mTouchOffset.y);
			dragMoveSignal().dispatchWithSender(this);
		}
	}

	/** Listener of the sprite's (or bubble's) touch end. */
	public void spriteTouchEnded(DCSprite sprite) {
		if (mDragging)
			dragEnd();
	}

	private CGPoint touchInSpriteParent(DCSprite touched) {
		CGPoint touch = touched.getTouchLocation();
		if (touched == mSprite)
			return touch;
		touch = mSprite.convertToWorldSpace(touch);
		return mSprite.getParent() != null ? mSprite.getParent().convertToNodeSpace(touch) : touch;
	}

	// ---- dragging ----

	public void dragEnable(boolean enable) {
		mDragEnabled = enable;
		if (!enable)
			mDragging = false;
	}

	/** Starts following the touch; touchOffset is the sprite position minus the touch. */
	public void dragStart(CGPoint touchOffset) {
		if (mSprite == null)
			return;
		mDragging = true;
		mTouchOffset = CGPoint.make(touchOffset.x, touchOffset.y);
		mPositionBeforeDragging = mSprite.getPosition();
		mSnappingPosition = CGPoint.zero();
	}

	public void dragEnd() {
		mDragging = false;
		dragEndSignal().dispatchWithSender(this);
		updateZSignal().dispatchWithSender(this);
	}

	public boolean isDragging() {
		return mDragging;
	}

	/** Moves the sprite back to where the drag began, in a short move. */
	public void restorePositionBeforeDragging() {
		if (mSprite != null && mPositionBeforeDragging != null)
			mSprite.runAction(CCMoveTo.action(RESTORE_TIME, mPositionBeforeDragging));
	}

	public void restorePositionBeforeDraggingImmediate() {
		if (mSprite != null && mPositionBeforeDragging != null)
			mSprite.setPosition(mPositionBeforeDragging);
	}

	/** The pixel position the dragged object would snap to, zero when none. */
	public CGPoint getSnappingPosition() {
		return CGPoint.make(mSnappingPosition.x, mSnappingPosition.y);
	}

	public void setSnappingPosition(CGPoint position) {
		mSnappingPosition = CGPoint.make(position.x, position.y);
	}

	// ---- walking ----

	/** Adds a point (in pixels) to walk to; the walk starts when the object stands still. */
	public void addWaypoint(CGPoint pixel) {
		mWaypointList.add(new Waypoint(pixel));
		moveToNextWaypoint();
	}

	public void addWaypointArray(Vector<Waypoint> pixelPath) {
		if (pixelPath == null)
			return;
		mWaypointList.addAll(pixelPath);
		moveToNextWaypoint();
	}

	public void setWalkPPS(float pixelsPerSecond) {
		walkPPS = pixelsPerSecond;
	}

	/** Walks to the first waypoint at walkPPS, unless a move is running. */
	public void moveToNextWaypoint() {
		if (mCurMoveAction == null && mSprite != null && mWaypointList.size() > 0) {
			CGPoint next = mWaypointList.firstElement().getPoint();
			mWaypointList.removeElementAt(0);
			float distance = CGPoint.ccpDistance(next, mSprite.getPosition());
			mCurMoveAction = CCSequence.actions(CCMoveTo.action(distance / walkPPS, next), CCCallFunc.action(this, "moveDidFinish"));
			mSprite.runAction(mCurMoveAction);
			setActionWithDirection("WALK", getDirectionName(mSprite.getPosition(), next));
		}
	}

	/** End of one move: goes on to the next waypoint, or stops and sends reachDestSignal(). */
	public void moveDidFinish() {
		mCurMoveAction = null;
		updateZSignal().dispatchWithSender(this);
		if (mWaypointList.size() > 0) {
			moveToNextWaypoint();
		} else {
			resetAction();
			reachDestSignal().dispatchWithSender(this);
		}
	}

	/** Stops the walk where the sprite is and forgets the waypoints. */
	public void forceStop() {
		if (mCurMoveAction != null && mSprite != null)
			mSprite.stopAction(mCurMoveAction);
		mCurMoveAction = null;
		mWaypointList.clear();
		resetAction();
	}

	/** "LEFT", "RIGHT", "UP" or "DOWN" (screen directions), by the larger part of the move. */
	public String getDirectionName(CGPoint from, CGPoint to) {
		float dx = to.x - from.x, dy = to.y - from.y;
		if (dx == 0 && dy == 0)
			return mCurDirectionName != null ? mCurDirectionName : DIRECTION_DOWN;
		if (Math.abs(dx) >= Math.abs(dy))
			return dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
		return dy > 0 ? DIRECTION_UP : DIRECTION_DOWN;
	}

	/** Plays "ACTION DIRECTION" on an animated sprite (unless it already plays) and remembers both. */
	public void setActionWithDirection(String action, String direction) {
		mCurActionName = action;
		mCurDirectionName = direction;
		if (mSprite instanceof DCAnimatedSprite && !((DCAnimatedSprite) mSprite).isPlayingAnimationWithAction(action, direction))
			((DCAnimatedSprite) mSprite).playAnimationWithAction(action, direction, 0);
	}

	public String getCurDirectionName() {
		return mCurDirectionName;
	}

	/** Back to standing: the animation stops on its first frame. */
	public void resetAction() {
		mCurActionName = null;
		if (mSprite instanceof DCAnimatedSprite)
			((DCAnimatedSprite) mSprite).stopAnimation();
	}

	// ---- bubble ----

	/** Shows a bubble of the image with the style. */
	public void displayBubble(String imageFile, GAMEOBJECT_BUBBLESTYLE style) {
		setBubbleWithFile(imageFile);
		setBubbleStyle(style);
		showBubble();
	}

	/**
	 * Makes the bubble (a child of the sprite, at its top centre until an offset is set) or swaps its
	 * image.
	 */
	public void setBubbleWithFile(String imageFile) {
		if (mSprite == null)
			return;
		if (mBubbleSprite == null) {
			mBubbleSprite = new DCSprite(imageFile);
			mBubbleSprite.setScale(1);
			mBubbleSprite.setVisible(false);
			listenToTouches(mBubbleSprite);
			mSprite.addChild(mBubbleSprite, 1000);
			setBubbleOffsetInRatio(CGPoint.make(0.5f, 1.0f));
		} else {
			mBubbleSprite.setTextureWithFilename(imageFile);
		}
	}

	public void setBubbleStyle(GAMEOBJECT_BUBBLESTYLE style) {
		mBubbleStyle = style;
	}

	/** Bubble position in the sprite's own (unscaled) pixels. */
	public void setBubbleOffsetInPixel(CGPoint offset) {
		if (mBubbleSprite != null) {
			stopBubbleLoop();
			mBubbleSprite.setPosition(offset);
			mBubbleLoopBase = null;
		}
	}

	/** Bubble position as a part of the sprite's content size, e.g. (0.5, 1) for the top centre. */
	public void setBubbleOffsetInRatio(CGPoint ratio) {
		if (mSprite != null && mBubbleSprite != null) {
			CGSize size = mSprite.getContentSize();
			setBubbleOffsetInPixel(CGPoint.make(ratio.x * size.width, ratio.y * size.height));
		}
	}

	public void showBubble() {
		if (mBubbleSprite == null)
			return;
		stopBubbleLoop();
		if (mBubbleLoopBase == null)
			mBubbleLoopBase = mBubbleSprite.getPosition();
		mBubbleSprite.setVisible(true);
		if (mBubbleStyle == GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT) {
			mBubbleSprite.runAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveTo.action(BUBBLE_LOOP_TIME, CGPoint.make(mBubbleLoopBase.x, mBubbleLoopBase.y + BUBBLE_SHIFT)),
					CCMoveTo.action(BUBBLE_LOOP_TIME, mBubbleLoopBase))));
		} else if (mBubbleStyle == GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE) {
			mBubbleSprite.runAction(CCRepeatForever.action(CCSequence.actions(
					CCScaleTo.action(BUBBLE_LOOP_TIME, BUBBLE_SCALE),
					CCScaleTo.action(BUBBLE_LOOP_TIME, 1))));
		}
	}

	public void hideBubble() {
		if (mBubbleSprite != null) {
			stopBubbleLoop();
			mBubbleSprite.setVisible(false);
		}
	}

	public void releaseBubble() {
		if (mBubbleSprite != null) {
			mBubbleSprite.stopAllActions();
			mBubbleSprite.removeFromParentAndCleanup(true);
			mBubbleSprite = null;
			mBubbleLoopBase = null;
		}
	}

	public DCSprite bubbleSprite() {
		return mBubbleSprite;
	}

	/** Stops the bubble's loop and puts it back where the loop started. */
	private void stopBubbleLoop() {
		mBubbleSprite.stopAllActions();
		mBubbleSprite.setScale(1);
		if (mBubbleLoopBase != null)
			mBubbleSprite.setPosition(mBubbleLoopBase);
	}

	// ---- effect ----

	/** Makes the effect, an animated sprite shown on the object's sprite (hidden until showEffect). */
	public void initEffectWithSpriteSheetFile(String sheetPlist, String animPlist) {
		if (mSprite == null)
			return;
		if (mEffectSprite != null)
			mEffectSprite.removeFromParentAndCleanup(true);
		mEffectSprite = new DCAnimatedSprite(sheetPlist, animPlist);
		mEffectSprite.setScale(1);
		mEffectSprite.setUserInteractionEnabled(false);
		mEffectSprite.setVisible(false);
		mSprite.addChild(mEffectSprite, 2000);
		setEffectOffsetInRatio(CGPoint.make(0.5f, 0.5f));
	}

	public void setEffectAnimationWithAction(String action, String direction) {
		if (mEffectSprite != null)
			mEffectSprite.playAnimationWithAction(action, direction, 0);
	}

	/** Effect position as a part of the sprite's content size. */
	public void setEffectOffsetInRatio(CGPoint ratio) {
		if (mSprite != null && mEffectSprite != null) {
			CGSize size = mSprite.getContentSize();
			mEffectSprite.setPosition(ratio.x * size.width, ratio.y * size.height);
		}
	}

	public void showEffect() {
		if (mEffectSprite != null)
			mEffectSprite.setVisible(true);
	}

	public void hideEffect() {
		if (mEffectSprite != null) {
			mEffectSprite.stopAnimation();
			mEffectSprite.setVisible(false);
		}
	}

	public DCAnimatedSprite effectSprite() {
		return mEffectSprite;
	}
}
