// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin;
    public CGSize size;

    public CGRect() {
        this(0, 0, 0, 0);
    }

    public CGRect(float x, float y, float w, float h) {
        origin = new CGPoint(x, y);
        size = new CGSize(w, h);
    }

    public static CGRect make(float x, float y, float w, float h) {
        return new CGRect(x, y, w, h);
    }

    @Override
    public String toString() {
        return "[" + origin + ", " + size + "]";
    }
}
