package com.zalroria.rsa.utils;

import android.util.Xml;

import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.Question;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsers of the library's raw XML files.
 */
public class XmlParser {

	private XmlParser() {
	}

	/**
	 * Reads the profile UI description (res/raw/profile_elements.xml):
	 * 
	 * <pre>
	 * &lt;profile&gt;
	 *   &lt;group key="personInfo"&gt;
	 *     &lt;item name="Name" valueTag="Name" type="Alphanumeric" maxlength="40" hintText="..." readonly="false"/&gt;
	 *   &lt;/group&gt;
	 * &lt;/profile&gt;
	 * </pre>
	 * 
	 * Each group key maps to an ArrayList&lt;ProfileItem&gt; of its items in document order.
	 * name, valueTag and type are required; maxlength defaults to 0, hintText to null, readonly to
	 * false.
	 */
	public static HashMap<String, Object> parseProfileUIXML(InputStream in) throws XmlPullParserException, IOException {
		HashMap<String, Object> groups = new HashMap<String, Object>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			ArrayList<ProfileItem> current = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("group".equals(tag)) {
						current = new ArrayList<ProfileItem>();
						groups.put(required(parser, "key"), current);
					} else if ("item".equals(tag)) {
						if (current == null) {
							throw new XmlPullParserException("item outside a group", parser, null);
						}
						String maxlength = parser.getAttributeValue(null, "maxlength");
						current.add(new ProfileItem(required(parser, "name"), required(parser, "valueTag"), required(parser, "type"),
								maxlength != null ? Integer.parseInt(maxlength.trim()) : 0, parser.getAttributeValue(null, "hintText"),
								"true".equals(parser.getAttributeValue(null, "readonly"))));
					}
				} else if (event == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
					current = null;
				}
				event = parser.next();
			}
		} finally {
			in.close();
		}
		return groups;
	}

	/**
	 * Reads the roadside questionnaire (res/raw/roadside_questions.xml):
	 * 
	 * <pre>
	 * &lt;questions&gt;
	 *   &lt;question id="1Q1" text="What is the problem?" hidden="false"&gt;
	 *     &lt;option value="Flat tire" icon="opt_flat_default" next="1Q2"/&gt;
	 *   &lt;/question&gt;
	 * &lt;/questions&gt;
	 * </pre>
	 * 
	 * Questions in document order (the first is asked first). A next id of the form \d+Q\d+ must
	 * name a question; any other next ends the questionnaire. A hidden question needs at least
	 * one option. The file ships with the app, so a broken one is an IllegalStateException.
	 */
	public static List<Question> parseQuestionXML(InputStream in) {
		List<Question> questions = new ArrayList<Question>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			List<Option> options = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("question".equals(tag)) {
						options = new ArrayList<Option>();
						questions.add(new Question(required(parser, "id"), parser.getAttributeValue(null, "text"),
								"true".equals(parser.getAttributeValue(null, "hidden")), options));
					} else if ("option".equals(tag)) {
						if (options == null) {
							throw new XmlPullParserException("option outside a question", parser, null);
						}
						options.add(new Option(required(parser, "value"), required(parser, "icon"), required(parser, "next")));
					}
				} else if (event == XmlPullParser.END_TAG && "question".equals(parser.getName())) {
					options = null;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new IllegalStateException("Bad question file", e);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read question file", e);
		} finally {
			close(in);
		}
		return questions;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	private static String required(XmlPullParser parser, String name) throws XmlPullParserException {
		String value = parser.getAttributeValue(null, name);
		if (value == null) {
			throw new XmlPullParserException("missing attribute " + name + " in <" + parser.getName() + ">", parser, null);
		}
		return value;
	}
}
