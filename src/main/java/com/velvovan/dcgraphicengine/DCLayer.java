package com.velvovan.dcgraphicengine;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

/**
 * A layer that hands its touches to the DCSprites inside it. On a touch down it picks, among the
 * sprites under the touch that are touchable (DCSprite.isTouchable) and shown, the one with the
 * highest touch priority offset, then the one drawn on top; that sprite gets the touch and its
 * moves and end. Subclasses that handle touches themselves override the ccTouches methods.
 */
public class DCLayer extends CCLayer {
	protected DCSprite mTouchedSprite;

	public DCLayer() {
		super();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		mTouchedSprite = null;
		List<DCSprite> candidates = new ArrayList<DCSprite>();
		collectTouchedSprites(this, event, candidates);
		// candidates are in drawing order, so a later one is drawn above an earlier one
		for (DCSprite sprite : candidates) {
			if (mTouchedSprite == null || sprite.getTouchPriorityOffset() >= mTouchedSprite.getTouchPriorityOffset())
				mTouchedSprite = sprite;
		}
		if (mTouchedSprite == null)
			return false;
		mTouchedSprite.touchesBegan(event);
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (mTouchedSprite == null)
			return false;
		mTouchedSprite.touchesMoved(event);
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (mTouchedSprite == null)
			return false;
		DCSprite sprite = mTouchedSprite;
		mTouchedSprite = null;
		sprite.touchesEnded(event);
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return ccTouchesEnded(event);
	}

	private static void collectTouchedSprites(CCNode node, MotionEvent event, List<DCSprite> found) {
		if (!node.getVisible())
			return;
		List<CCNode> children = node.getChildren();
		int i = 0;
		for (; i < children.size() && children.get(i).getZOrder() < 0; i++)
			collectTouchedSprites(children.get(i), event, found);
		if (node instanceof DCSprite && ((DCSprite) node).isTouchable() && ((DCSprite) node).containsTouch(event))
			found.add((DCSprite) node);
		for (; i < children.size(); i++)
			collectTouchedSprites(children.get(i), event, found);
	}
}
