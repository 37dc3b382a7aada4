package com.velvovan.dcgraphicengine;

import android.view.MotionEvent;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.gamesystem.GameUnit;

import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A sprite showing one image of sd/images/ (the bare file name is resolved through
 * GameSetting.getAssetPath). Its content size is the image's size in design points and its scale
 * starts at GameUnit.getImageScale(), so it has the same size on every screen; a sprite put inside
 * another sprite is given scale 1 by the caller.
 * <p>
 * Touches: a sprite that accepts user interaction and has a listener on touchBeganSignal() is
 * touched through the DCLayer it is in (see DCLayer); it then sends touchBegan, touchMoved and
 * touchEnded signals with itself as the sender, and getTouchLocation() gives the touch in its
 * parent's coordinates. A missing image is logged and gives an empty (0x0) sprite.
 */
public class DCSprite extends CCSprite {
	public static final String TOUCH_BEGAN_SIGNAL = "DCSprite_TouchBeganSignal";
	public static final String TOUCH_MOVED_SIGNAL = "DCSprite_TouchMovedSignal";
	public static final String TOUCH_ENDED_SIGNAL = "DCSprite_TouchEndedSignal";

	protected String mFilename;
	protected boolean mUserInteractionEnabled = true;
	protected int mTouchPriorityOffset;
	protected CGPoint mTouchLocation = CGPoint.zero();
	private final HashMap<String, DCSignal> mSignals = new HashMap<String, DCSignal>();

	protected DCSprite() {
		super();
		setScale(GameUnit.getImageScale().width);
	}

	public DCSprite(String imageFile) {
		this();
		setTextureWithFilename(imageFile);
	}

	/** Shows another image; the node keeps its position, anchor, scale and children. */
	public void setTextureWithFilename(String imageFile) {
		mFilename = imageFile;
		setTexture(CCTextureCache.sharedTextureCache().addImage(GameSetting.getAssetPath("image", imageFile)));
	}

	public String filename() {
		return mFilename;
	}

	/** The unscaled rect of the image part shown. */
	public CGRect rect() {
		return getTextureRect();
	}

	public CGSize getScaledSize() {
		CGSize size = getContentSize();
		return CGSize.make(size.width * getScaleX(), size.height * getScaleY());
	}

	public void setUserInteractionEnabled(boolean enabled) {
		mUserInteractionEnabled = enabled;
	}

	public boolean isUserInteractionEnabled() {
		return mUserInteractionEnabled;
	}

	/** A higher offset is served first by DCLayer, before sprites drawn above it. */
	public void setTouchPriorityOffset(int offset) {
		mTouchPriorityOffset = offset;
	}

	public int getTouchPriorityOffset() {
		return mTouchPriorityOffset;
	}

	/** True when the sprite and all its parents are visible. */
	public boolean isShown() {
		for (CCNode node = this; node != null; node = node.getParent()) {
			if (!node.getVisible())
				return false;
		}
		return true;
	}

	/**
	 * True when the touch falls inside the sprite's content rect (its anchor, scale and position,
	 * and those of its parents, applied), the sprite is shown and it accepts user interaction.
	 */
	public boolean containsTouch(MotionEvent event) {
		if (!mUserInteractionEnabled || !isShown())
			return false;
		CGPoint local = convertTouchToNodeSpace(event);
		CGSize size = getContentSize();
		return local.x >= 0 && local.y >= 0 && local.x <= size.width && local.y <= size.height;
	}

	/** Where the current touch is, in the parent's coordinates. */
	public CGPoint getTouchLocation() {
		return CGPoint.make(mTouchLocation.x, mTouchLocation.y);
	}

	public DCSignal signal(String name) {
		DCSignal signal = mSignals.get(name);
		if (signal == null) {
			signal = new DCSignal(name);
			mSignals.put(name, signal);
		}
		return signal;
	}

	public DCSignal touchBeganSignal() {
		return signal(TOUCH_BEGAN_SIGNAL);
	}

	public DCSignal touchMovedSignal() {
		return signal(TOUCH_MOVED_SIGNAL);
	}

	public DCSignal touchEndedSignal() {
		return signal(TOUCH_ENDED_SIGNAL);
	}

	/** True when this sprite takes touches from its DCLayer. */
	public boolean isTouchable() {
		DCSignal began = mSignals.get(TOUCH_BEGAN_SIGNAL);
		return began != null && began.hasListener();
	}

	public void removeAllSignal() {
		for (DCSignal signal : mSignals.values())
			signal.removeAllListeners();
	}

	void touchesBegan(MotionEvent event) {
		updateTouchLocation(event);
		touchBeganSignal().dispatchWithSender(this);
	}

	void touchesMoved(MotionEvent event) {
		updateTouchLocation(event);
		touchMovedSignal().dispatchWithSender(this);
	}

	void touchesEnded(MotionEvent event) {
		updateTouchLocation(event);
		touchEndedSignal().dispatchWithSender(this);
	}

	private void updateTouchLocation(MotionEvent event) {
		mTouchLocation = getParent() != null ? getParent().convertTouchToNodeSpace(event)
				: CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
	}
}
