// Stand-in for ksoap2-android, which can't be had here: writes the SOAP 1.1 envelope of bodyOut and
// reads the first element of the answer's Body into bodyIn.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    /** true: the call's properties are written in its namespace, as .NET services expect. */
    public boolean dotNet;

    /** version: ksoap2's SoapEnvelope.VER10/VER11/VER12; the envelope is always written as SOAP 1.1. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer writer) throws IOException {
        SoapObject call = (SoapObject) bodyOut;
        writer.setPrefix("i", XSI);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writer.setPrefix(dotNet ? "" : "n0", call.namespace);
        writer.startTag(call.namespace, call.name);
        String propertyNamespace = dotNet ? call.namespace : "";
        for (int i = 0; i < call.propertyNames.size(); i++) {
            String name = call.propertyNames.get(i);
            Object value = call.propertyValues.get(i);
            writer.startTag(propertyNamespace, name);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(value.toString());
            }
            writer.endTag(propertyNamespace, name);
        }
        writer.endTag(call.namespace, call.name);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
        writer.endDocument();
    }

    /** parser: namespace-aware, at the start of the answer. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName())));
        if (event == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("no SOAP Body in the answer");
        }
        bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? readElement(parser, true) : null;
    }

    /** Reads the element the parser is on: a SoapObject if it has child elements (or must be one), else its text. */
    private Object readElement(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = asObject ? new SoapObject(namespace, name) : null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.addProperty(parser.getName(), readElement(parser, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : text.toString();
    }
}
