package com.velvovan.iPhoneToAndroid;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes XML property lists: dict, array, string, integer, real, true and false.
 * dict gives NSMutableDictionary, array NSMutableArray, integer and real NSNumber. true/false give
 * NSNumber when booleansAsNumbers is set (data plists) and java.lang.Boolean otherwise (saved
 * profiles), so a saved Boolean reads back as a Boolean and a saved NSNumber as an NSNumber.
 */
public class NSPropertyListSerialization {

	public static Object propertyListWithStream(InputStream in, boolean booleansAsNumbers) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			parser.nextTag(); // <plist>
			parser.nextTag();
			return readObject(parser, booleansAsNumbers);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** Reads the element the parser stands on and leaves the parser on its end tag. */
	protected static Object readObject(XmlPullParser parser, boolean booleansAsNumbers) throws IOException, XmlPullParserException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			NSMutableDictionary dict = new NSMutableDictionary();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String key = parser.nextText();
				parser.nextTag();
				dict.setObject(readObject(parser, booleansAsNumbers), key);
			}
			return dict;
		}
		if (tag.equals("array")) {
			NSMutableArray array = new NSMutableArray();
			while (parser.nextTag() == XmlPullParser.START_TAG)
				array.addObject(readObject(parser, booleansAsNumbers));
			return array;
		}
		if (tag.equals("true") || tag.equals("false")) {
			boolean value = tag.equals("true");
			parser.nextTag();
			return booleansAsNumbers ? NSNumber.numberWithBoolean(value) : Boolean.valueOf(value);
		}
		String text = parser.nextText();
		if (tag.equals("integer") || tag.equals("real"))
			return new NSNumber(Double.parseDouble(text.trim()));
		return text;
	}

	public static String dataWithPropertyList(Object plist) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n");
		write(sb, plist);
		return sb.append("</plist>\n").toString();
	}

	protected static void write(StringBuilder sb, Object o) {
		if (o instanceof NSDictionary) {
			sb.append("<dict>\n");
			for (java.util.Map.Entry<String, Object> e : ((NSDictionary) o).map.entrySet()) {
				sb.append("<key>").append(escape(e.getKey())).append("</key>\n");
				write(sb, e.getValue());
			}
			sb.append("</dict>\n");
		} else if (o instanceof NSArray) {
			sb.append("<array>\n");
			for (Object element : ((NSArray) o).list)
				write(sb, element);
			sb.append("</array>\n");
		} else if (o instanceof Boolean) {
			sb.append((Boolean) o ? "<true/>\n" : "<false/>\n");
		} else if (o instanceof NSNumber) {
			String tag = ((NSNumber) o).isInteger() ? "integer" : "real";
			sb.append('<').append(tag).append('>').append(o).append("</").append(tag).append(">\n");
		} else {
			sb.append("<string>").append(escape(String.valueOf(o))).append("</string>\n");
		}
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
