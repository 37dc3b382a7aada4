package com.velvovan.text;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * A named label style: font file, size, colour, alignment, and the box the text is laid out in
 * (a zero size fits the text; a height of 0 with wordWrap wraps at the width).
 */
public class TextFormat {
	public String fontFile = "DEFAULT_FONT";
	public CCLabel.TextAlignment alignment = CCLabel.TextAlignment.CENTER;
	public float fontSize = 16;
	public ccColor3B color = ccColor3B.ccWHITE;
	public CGSize dimensions = CGSize.zero();
	public boolean wordWrap = false;

	public TextFormat() {
	}
}
