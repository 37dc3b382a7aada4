// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.types;

/**
 * Has only some of cocos2d-android's CGPoint helpers; ccpSub, for one, is absent.
 */
public class CGPoint {
    public float x, y;

    public CGPoint() {
    }

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CGPoint make(float x, float y) {
        return new CGPoint(x, y);
    }

    public static CGPoint ccp(float x, float y) {
        return new CGPoint(x, y);
    }

    public static CGPoint zero() {
        return new CGPoint(0, 0);
    }

    public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
        return new CGPoint(a.x + b.x, a.y + b.y);
    }

    public static float ccpDistance(CGPoint a, CGPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
