/*
 * Builds a small XML query document (root, query, xh holding the given value) and reads a response
 * document into a list of strings. The parser keeps one flag across the whole document. Text from
 * elements whose name contains "zp" is collected only once an element named "code" with text "1"
 * has been seen.
 */
package com.example.binzhoutraffic.util;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.LogUtil;

public class WsdlUtil {
	/**
	 * 生成查询XML
	 */
	public static String generateQueryXml(String xh) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// Returned as null when any serializer call throws, since the exception is only printed.
		String xmltext=null;
		try {
	
			serializer.setOutput(writer);
			serializer.startDocument("GBK", true);
			
			serializer.startTag("", "root");
			
			serializer.startTag("", "query");
			
			serializer.startTag("", "xh");
			serializer.text(xh);
			serializer.endTag("", "xh");
			
			serializer.endTag("", "query");
			
			serializer.endTag("", "root");
			serializer.endDocument();
			xmltext = writer.toString();
			Log.d("Xmltext","xml="+xmltext );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmltext;
	}
	
	//解析XML
		public static ArrayList<String> parseXml(String xml)
				throws XmlPullParserException, IOException {
			// 获得解析工具
			XmlPullParser xmlParser = Xml.newPullParser();
			ArrayList<String> zpdar = new ArrayList<String>();
			// Set once and never reset, so zp elements that come before the code element are
			// skipped.
			boolean b = false;
			// 给解析工具输入流对象
			xmlParser.setInput(new StringReader(xml));
			// 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
			int eventType = xmlParser.getEventType();
			// 没到结尾
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					LogUtil.i(xmlParser.getName());
					if ("code".equals(xmlParser.getName())) {
						// nextText moves the parser to the end tag, so the name check below still
						// reads this element's name.
						if (xmlParser.nextText().equals("1")) {
							b = true;
						}
					}

					if (xmlParser.getName().contains("zp")) {
						if (b) {
							zpdar.add(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
			return zpdar;

		}
	
}
