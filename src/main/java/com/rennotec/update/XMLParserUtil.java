/*
 * Walks the pull parser's events once and keeps, under each element's name, the trimmed text seen
 * while that element was open. It then builds a VersionInfo from four of those keys.
 */
package com.rennotec.update;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads version.xml: the text of its versionCode, apkName, displayMessage and updateTime
 * elements. A document without a numeric versionCode gives null.
 */
public class XMLParserUtil {
	public static VersionInfo getUpdateInfo(InputStream in) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && tag != null) {
					values.put(tag, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					// Clearing the tag drops text that follows a closing tag, such as whitespace
					// between elements, so that text can't overwrite the element just read.
					tag = null;
				}
			}
			// A missing versionCode reaches parseInt as null and throws NumberFormatException, so
			// that case also returns null. A repeated element keeps its last text, and IOException
			// passes to the caller.
			return new VersionInfo(Integer.parseInt(values.get("versionCode")), values.get("apkName"),
					values.get("displayMessage"), values.get("updateTime"));
		} catch (XmlPullParserException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
