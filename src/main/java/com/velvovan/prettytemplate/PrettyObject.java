package com.velvovan.prettytemplate;

import com.velvovan.dcgt.gamesystem.GameObject;

import org.cocos2d.types.CGPoint;

/**
 * A stage object with an identity from the DNA plists: DNA id, slot id, level, name and home
 * position (map units). Facilities, staff, users, obstacles, banners and music notes.
 */
public class PrettyObject extends GameObject {
	protected int mDnaID;
	protected int mID;
	protected int mLevel;
	protected String mName = "";
	protected CGPoint mStartingPosition = CGPoint.zero();

	public PrettyObject() {
		super();
	}

	public int getDnaID() {
		return mDnaID;
	}

	public int getId() {
		return mID;
	}

	public int getLevel() {
		return mLevel;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public CGPoint getStartingPosition() {
		return mStartingPosition;
	}
}
