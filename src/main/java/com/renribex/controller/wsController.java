/*
 * Receives device XML at api/sendOneWebSocket, converts it to JSON with SendxmlService.x2j, and
 * pushes that JSON to the WebSocket sessions of both parties of a call. Two kinds of event are
 * forwarded: an extension RING event with an ext array, relabelled as being answered, and a call
 * record with a callid and Type LO, relabelled as hung up. The caller and callee ids taken from
 * the event are the keys passed to WebSocket.sendOneMessage. sendAllWebSocket broadcasts a fixed
 * message through sendAllMessage.
 */
package com.renribex.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renribex.service.SendxmlService;
import com.renribex.service.WebSocket;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api")
public class wsController {
    //websocket
    @Autowired
    private WebSocket webSocket;

    @CrossOrigin
    @RequestMapping("/sendAllWebSocket")
    public String sendAllWebSocket() {
        webSocket.sendAllMessage("群发消息");
        return "websocket群发消息！";
    }
    @CrossOrigin
    @RequestMapping("/sendOneWebSocket")
    public String sendOneWebSocket(@RequestBody String omXml) throws DocumentException {
        try {

            // Created with new rather than injected, so Spring sets none of its fields; only x2j
            // is used from it.
            SendxmlService sxm = new SendxmlService();

            JSONObject event = sxm.x2j(omXml);


            System.out.println("从设备接到的xml:" + omXml);
            System.out.println("转换之后的json:" + event);

            JSONArray exts = event.getJSONArray("ext");
            System.out.println("ext信息是" + exts);
            // Returns early unless the event has an ext array, a callid, or Type LO. An event with
            // only Type LO passes here but is turned away later in the else branch.
            if (exts == null && (event.get("callid") == null && !"LO".equals(event.get("Type")))) {
                System.out.println("不是挂断信息也不是ext信息");
                return "";
            }

        String caller = "";
        String callee = "";
        // For a RING event the first ext id is the caller and the second the callee, so ext ids
        // 801 and 802 give caller 801 and callee 802.
        if (exts != null && event.get("attribute").equals("RING")) {
            System.out.println("分机呼叫……");

            List<String> list = new ArrayList<String>();
            for (int i = 0; i < exts.size(); i++) {
                JSONObject part = exts.getJSONObject(i);
                list.add(part.getString("id"));
            }
            if (list.size() > 0) {
                caller = list.get(0);
            }
            if (list.size() > 1) {
                callee = list.get(1);
            }
            // 有外线时，被叫取第一条外线的号码
            JSONArray outers = event.getJSONArray("outer");
            // With outer entries whose to values are 9001 and 9002, callee becomes 9001 even when
            // a second ext exists.
            if (outers != null) {
                List<String> listouter = new ArrayList<String>();
                for (int ii = 0; ii < outers.size(); ii++) {
                    JSONObject partouter = outers.getJSONObject(ii);
                    listouter.add(partouter.getString("to"));

                }
                if (listouter.size() > 0) {
                    callee = listouter.get(0);
                }


            }
            System.out.println("主叫id---------------------------"+caller);
            System.out.println("被叫id---------------------------"+callee);



        }
        // A call record replaces any ids taken from ext with CPN and CDPN, so when an event has
        // both, the record's numbers are used.
        if (event.get("callid") != null) {
            caller = event.getString("CPN");
            callee = event.getString("CDPN");
            System.out.println("主叫"+event.get("CPN"));
            System.out.println("被叫"+event.get("CDPN"));
            System.out.println("呼叫编号"+event.get("callid"));
            System.out.println("呼叫时长"+event.get("Duration")+"秒");
            System.out.println("路由类型"+event.get("Type"));
            System.out.println("通话记录编号"+event.get("id"));}


        // The forwarding test is checked again here, and attribute is rewritten in the outgoing
        // JSON; hang-up wins when both forms match.
        if ((exts != null && event.get("attribute").equals("RING")) || (event.get("callid")!=null && event.get("Type").equals("LO"))) {
            event.put("attribute", "正在应答");
            if (event.get("callid") != null && event.get("Type").equals("LO")) {
                event.put("attribute", "已挂断");
            }
            System.out.println("转发给前端的attribute" + event.get("attribute"));
            System.out.println("++++++++++++++++++++++++++++++++++++++++");
            // Nothing is sent unless both ids are non-empty, because each party gets its own copy
            // keyed by its id.
            if (caller.equals("")) {
                return "";
            }
            if (callee.equals("")) {
                return "";
            }

             // The same JSON text goes first to the caller's session and then to the callee's.
             webSocket.sendOneMessage(caller, event.toString());
             webSocket.sendOneMessage(callee, event.toString());

            return "websocket发送";


        } else {
            System.out.println("不是RING信息或不是通话记录");
            return "不是RING信息或不是通话记录";
        }


        }
        catch (Exception e) {
            // Any failure, including a missing field, is logged and rethrown unchecked, so the
            // HTTP request ends with an error response.
            System.out.println("websocket出现异常！" + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
