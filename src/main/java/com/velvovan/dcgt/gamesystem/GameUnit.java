package com.velvovan.dcgt.gamesystem;

import android.content.res.Resources;

import com.velvovan.PathFindingSystem.Waypoint;
import com.velvovan.dcgt.GameSetting;

import java.util.Vector;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Screen and unit helper. The game is laid out on a 320x480 point design (portrait); one point is
 * getImageScale() pixels. The stage map is a grid of units of 10 points: unit x grows to the right
 * from the left edge, unit y grows downwards from the top of the 480-point design, and the design
 * sits on the bottom of taller screens, so pixelFromUnit(u) = (10*s*u.x, s*(480 - 10*u.y)), the same
 * place FruitGameSetting.tunePIXPos gives.
 */
public class GameUnit {

	public enum ScaleType {
		/** Uniform scale that covers the whole screen. */
		FIT_OUTSIDE_FULL_SCREEN,
		/** Uniform scale that makes the node as wide as the screen. */
		FIT_FULL_SCREEN_WIDTH,
		/** Uniform scale that maps the 480-point design height onto the screen height. */
		SCREEN_HEIGHT_SCALE
	}

	public static final float DESIGN_WIDTH = 320;
	public static final float DESIGN_HEIGHT = 480;
	public static final float POINTS_PER_UNIT = 10;

	private static float sScreenWidth = DESIGN_WIDTH;
	private static float sScreenHeight = DESIGN_HEIGHT;
	private static float sImageScale = 1;

	/** Pixel size of one map unit. */
	public static CGSize UNIT_SIZE = CGSize.make(POINTS_PER_UNIT, POINTS_PER_UNIT);

	public static void setDeviceScreenSize(float width, float height) {
		sScreenWidth = width;
		sScreenHeight = height;
		sImageScale = Math.min(width / DESIGN_WIDTH, height / DESIGN_HEIGHT);
		UNIT_SIZE = CGSize.make(POINTS_PER_UNIT * sImageScale, POINTS_PER_UNIT * sImageScale);
	}

	/** Screen size in pixels. */
	public static CGSize getDeviceScreenSize() {
		return CGSize.make(sScreenWidth, sScreenHeight);
	}

	/** Pixels per design point, in x and in y (the same). */
	public static CGSize getImageScale() {
		return CGSize.make(sImageScale, sImageScale);
	}

	public static float getDPIScale() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static boolean isUsingHD() {
		return GameSetting.DETECT_HD
				&& Math.max(sScreenWidth, sScreenHeight) >= GameSetting.DEFINED_HD_WIDTH
				&& Math.min(sScreenWidth, sScreenHeight) >= GameSetting.DEFINED_HD_HEIGHT;
	}

	public static boolean isUsingLD() {
		return GameSetting.DETECT_LD
				&& Math.max(sScreenWidth, sScreenHeight) <= GameSetting.DEFINED_LD_WIDTH
				&& Math.min(sScreenWidth, sScreenHeight) <= GameSetting.DEFINED_LD_HEIGHT;
	}

	/** Design point with a top-left origin to the pixel position (bottom-left origin). */
	public static CGPoint posFromXIB(float x, float y) {
		return CGPoint.make(x * sImageScale, sScreenHeight - y * sImageScale);
	}

	public static void scale(CCNode node, ScaleType type) {
		CGSize size = node.getContentSize();
		switch (type) {
		case FIT_OUTSIDE_FULL_SCREEN:
			node.setScale(Math.max(sScreenWidth / size.width, sScreenHeight / size.height));
			break;
		case FIT_FULL_SCREEN_WIDTH:
			node.setScale(sScreenWidth / size.width);
			break;
		case SCREEN_HEIGHT_SCALE:
			node.setScale(sScreenHeight / DESIGN_HEIGHT);
			break;
		}
	}

	public static void scaleBy(CCNode node, double factor) {
		node.setScaleX((float) (node.getScaleX() * factor));
		node.setScaleY((float) (node.getScaleY() * factor));
	}

	public static CGPoint pixelFromUnit(CGPoint unit) {
		return CGPoint.make(unit.x * UNIT_SIZE.width, (DESIGN_HEIGHT - unit.y * POINTS_PER_UNIT) * sImageScale);
	}

	public static CGPoint unitFromPixel(CGPoint pixel) {
		return CGPoint.make(pixel.x / UNIT_SIZE.width, (DESIGN_HEIGHT * sImageScale - pixel.y) / UNIT_SIZE.height);
	}

	/** A distance in units as a pixel offset (y down in units is y down on screen). */
	public static CGPoint relativePixelFromUnit(CGPoint unitDelta) {
		return CGPoint.make(unitDelta.x * UNIT_SIZE.width, -unitDelta.y * UNIT_SIZE.height);
	}

	public static Vector<Waypoint> pixelArrayFromUnitArray(Vector<Waypoint> unitPath) {
		Vector<Waypoint> path = new Vector<Waypoint>();
		if (unitPath != null) {
			for (Waypoint waypoint : unitPath) {
				path.add(new Waypoint(pixelFromUnit(waypoint.getPoint())));
			}
		}
		return path;
	}
}
