/*
 * Wraps ids in fixed XML command strings, POSTs them to the PBX at the configured pbx.url, and
 * returns the reply. queryAllext and queryOnevistor return it as JSON text via x2j, which parses
 * with dom4j and maps the root recursively through toJson; the other calls return the raw XML.
 */
package com.renribex.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class SendxmlService {
    @Value("${pbx.url}")
    private String pbxUrl;

    private String send(String xml) {
        // A new RestTemplate is built for each call, and the response body comes back as a String.
        return new RestTemplate().postForObject(pbxUrl, xml, String.class);
    }

    public JSONObject x2j(String xml) throws DocumentException {
        return toJson(DocumentHelper.parseText(xml).getRootElement());
    }

    private JSONObject toJson(Element element) {
        JSONObject json = new JSONObject();
        for (Attribute attribute : element.attributes()) {
            json.put(attribute.getName(), attribute.getValue());
        }
        // Attributes become string keys first; children are added after them.
        for (Element child : element.elements()) {
            // A leaf child (no attributes, no children) becomes a plain text key, so a repeated
            // leaf name keeps only its last text. Any other child is appended to a JSONArray under
            // its name. Example: <Status><ext
            // id="202"><state>active</state><peer>203</peer></ext></Status> gives
            // {"ext":[{"id":"202","state":"active","peer":"203"}]}.
            if (child.attributes().isEmpty() && child.elements().isEmpty()) {
                json.put(child.getName(), child.getText());
            } else {
                ((JSONArray) json.computeIfAbsent(child.getName(), name -> new JSONArray())).add(toJson(child));
            }
        }
        return json;
    }

    public String queryAllext() throws DocumentException {
        return x2j(send("<Control attribute=\"Query\"><ext/></Control>")).toString();
    }

    public String queryOneext(String id) {
        return send("<Control attribute=\"Query\"><ext id=\"" + id + "\"/></Control>");
    }

    public String queryOnevistor(String id) throws DocumentException {
        return x2j(send("<Control attribute=\"Query\"><visitor id=\"" + id + "\"/></Control>")).toString();
    }

    public String callother(String id1, String id2) {
        return send("<Transfer attribute=\"Connect\"><ext id=\"" + id1 + "\"/><ext id=\"" + id2 + "\"/></Transfer>");
    }

    public String clearOne(String id) {
        return send("<Control attribute=\"Clear\"><ext id=\"" + id + "\"/></Control>");
    }
}
