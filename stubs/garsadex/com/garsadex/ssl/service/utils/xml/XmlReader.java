// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.service.utils.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads a gateway XML reply into maps: the root element's name maps to its content; an element with
 * child elements becomes a Map of them, a leaf element its trimmed text. Null for null or bad XML.
 */
public final class XmlReader {
    public static Map<String, Object> parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put(root.getNodeName(), read(root));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object read(Element element) {
        Map<String, Object> children = new LinkedHashMap<String, Object>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.put(n.getNodeName(), read((Element) n));
            }
        }
        return children.isEmpty() ? element.getTextContent().trim() : children;
    }
}
