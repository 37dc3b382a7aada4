// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Draws nothing: a label holds its text; its content size is the given dimensions, or else
// estimated from the text length and the font size.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    public enum TextAlignment {
        LEFT, CENTER, RIGHT
    }

    private String string_;
    private final CGSize dimensions_;
    private final float fontSize_;

    protected CCLabel(String string, CGSize dimensions, TextAlignment alignment, String name, float size) {
        dimensions_ = CGSize.make(dimensions.width, dimensions.height);
        fontSize_ = size;
        setString(string);
    }

    public static CCLabel makeLabel(String string, String fontname, float fontsize) {
        return new CCLabel(string, CGSize.zero(), TextAlignment.CENTER, fontname, fontsize);
    }

    public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontname, float fontsize) {
        return new CCLabel(string, dimensions, alignment, fontname, fontsize);
    }

    public String getString() {
        return string_;
    }

    public void setString(String string) {
        string_ = string;
        if (dimensions_.width > 0 || dimensions_.height > 0) {
            setContentSize(dimensions_.width, dimensions_.height);
            return;
        }
        int lines = 0, longest = 0;
        for (String line : String.valueOf(string).split("\n", -1)) {
            lines++;
            longest = Math.max(longest, line.length());
        }
        setContentSize(longest * fontSize_ * 0.6f, lines * fontSize_ * 1.2f);
    }
}
