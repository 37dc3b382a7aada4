// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.types;

/**
 * Fewer colour constants than cocos2d, which also defines ccYELLOW.
 */
public class ccColor3B {
    public static final ccColor3B ccWHITE = new ccColor3B(255, 255, 255);
    public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0);
    public static final ccColor3B ccGRAY = new ccColor3B(166, 166, 166);
    public static final ccColor3B ccRED = new ccColor3B(255, 0, 0);

    public int r, g, b;

    public ccColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static ccColor3B ccc3(int r, int g, int b) {
        return new ccColor3B(r, g, b);
    }
}
