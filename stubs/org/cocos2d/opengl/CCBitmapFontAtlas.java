// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Draws nothing and reads no .fnt file: it holds its text, and its content size is estimated from
// the text length.
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCNode;

public class CCBitmapFontAtlas extends CCNode {
    private static final float LINE_HEIGHT = 20;

    private String string_;

    protected CCBitmapFontAtlas(String string, String fntFile) {
        setAnchorPoint(0.5f, 0.5f);
        setString(string);
    }

    public static CCBitmapFontAtlas bitmapFontAtlas(String string, String fntFile) {
        return new CCBitmapFontAtlas(string, fntFile);
    }

    public String getString() {
        return string_;
    }

    public void setString(String string) {
        string_ = string;
        setContentSize(String.valueOf(string).length() * LINE_HEIGHT * 0.6f, LINE_HEIGHT);
    }
}
