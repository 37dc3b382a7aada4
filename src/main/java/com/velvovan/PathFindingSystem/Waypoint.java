package com.velvovan.PathFindingSystem;

import org.cocos2d.types.CGPoint;

/**
 * One point of a walk: in map units as PathFindingManager returns it, in pixels once
 * GameUnit.pixelArrayFromUnitArray has converted it for a game object.
 */
public class Waypoint {
	private final CGPoint mPoint;

	public Waypoint(CGPoint point) {
		mPoint = CGPoint.make(point.x, point.y);
	}

	public CGPoint getPoint() {
		return CGPoint.make(mPoint.x, mPoint.y);
	}
}
