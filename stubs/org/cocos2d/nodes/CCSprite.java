// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Draws nothing: a sprite holds its texture (only the image size) and its texture rect.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode {
    private CCTexture2D texture_;
    private final CGRect rect_ = new CGRect();

    public CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    /** Image file path inside the assets, as CCTextureCache takes it. */
    public CCSprite(String filepath) {
        this();
        setTexture(CCTextureCache.sharedTextureCache().addImage(filepath));
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    /** Takes the new texture and its whole image as the texture rect. */
    public void setTexture(CCTexture2D texture) {
        texture_ = texture;
        setTextureRect(CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
    }

    public CGRect getTextureRect() {
        return CGRect.make(rect_.origin.x, rect_.origin.y, rect_.size.width, rect_.size.height);
    }

    public void setTextureRect(CGRect rect) {
        rect_.origin.x = rect.origin.x;
        rect_.origin.y = rect.origin.y;
        rect_.size.width = rect.size.width;
        rect_.size.height = rect.size.height;
        setContentSize(rect.size.width, rect.size.height);
    }
}
