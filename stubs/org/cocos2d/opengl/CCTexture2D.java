// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Holds only the image size (see CCTextureCache).
package org.cocos2d.opengl;

public class CCTexture2D {
    private final int width_, height_;

    public CCTexture2D(int width, int height) {
        width_ = width;
        height_ = height;
    }

    public int getWidth() {
        return width_;
    }

    public int getHeight() {
        return height_;
    }
}
