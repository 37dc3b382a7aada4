package com.velvovan.cocos2DiPhoneToAndroid;

import com.velvovan.dcgt.Localization;
import com.velvovan.text.TextFormat;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;

/**
 * A label made the way cocos2d-iphone makes them: from a TextFormat (font, size, alignment,
 * colour, dimensions) or from dimensions, alignment, font name and size. Its text is a
 * localization key, shown through Localization.localizingLabel unless localize is false.
 * dimensions, when set and not zero, gives the label's content size from the next setString on.
 */
public class CCLabel_iPhone extends CCLabel {
	public boolean localize = true;
	public CGSize dimensions;
	protected String mText;

	public CCLabel_iPhone(String text, TextFormat format) {
		this(text, format, true);
	}

	protected CCLabel_iPhone(String text, TextFormat format, boolean localize) {
		super("", format.dimensions != null ? format.dimensions : CGSize.zero(), format.alignment, format.fontFile, format.fontSize);
		this.localize = localize;
		this.dimensions = format.dimensions;
		if (format.color != null)
			setColor(format.color);
		setString(text);
	}

	protected CCLabel_iPhone(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		super("", dimensions, alignment, fontName, fontSize);
		this.dimensions = dimensions;
		setString(text);
	}

	public static CCLabel_iPhone makeLabel(String text, TextFormat format) {
		return new CCLabel_iPhone(text, format, true);
	}

	public static CCLabel_iPhone makeLabel(String text, TextFormat format, boolean localize) {
		return new CCLabel_iPhone(text, format, localize);
	}

	public static CCLabel_iPhone makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel_iPhone(text, dimensions, alignment, fontName, fontSize);
	}

	@Override
	public void setString(String text) {
		mText = text;
		super.setString(localize && text != null ? Localization.localizingLabel(text) : text);
		if (dimensions != null && (dimensions.width > 0 || dimensions.height > 0))
			setContentSize(dimensions.width, dimensions.height);
	}

	/** The text as given, before localization. */
	public String getText() {
		return mText;
	}
}
