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
    public String test() {
        webSocket.sendAllMessage("群发消息");
        return "websocket群发消息！";
    }
    @CrossOrigin
    @RequestMapping("/sendOneWebSocket")
    public String sendOneWebSocket(@RequestBody String omXml) throws DocumentException {
        try {

            SendxmlService sxm = new SendxmlService();

            JSONObject SJ01 = sxm.x2j(omXml);


            System.out.println("从设备接到的xml:" + omXml);
            System.out.println("转换之后的json:" + SJ01);

            JSONArray JA01 = SJ01.getJSONArray("ext");
            System.out.println("ext信息是" + JA01);
            if (JA01 == null && (SJ01.get("callid") == null && !"LO".equals(SJ01.get("Type")))) {
                System.out.println("不是挂断信息也不是ext信息");
                return "";
            }

        String Call1 = "";
        String Call2 = "";
        if (JA01 != null && SJ01.get("attribute").equals("RING")) {
            System.out.println("分机呼叫……");

            List<String> list = new ArrayList<String>();
            for (int i = 0; i < JA01.size(); i++) {
                JSONObject part = JA01.getJSONObject(i);
                String date = part.getString("id");
                list.add(date);
            }
            if (list.size() > 0) {
                Call1 = list.get(0);
            }
            if (list.size() > 1) {
                Call2 = list.get(1);
            }
            // 有外线时，被叫取第一条外线的号码
            JSONArray JAouter = SJ01.getJSONArray("outer");
            if (JAouter != null) {
                List<String> listouter = new ArrayList<String>();
                for (int ii = 0; ii < JAouter.size(); ii++) {
                    JSONObject partouter = JAouter.getJSONObject(ii);
                    String data = partouter.getString("to");
                    listouter.add(data);

                }
                if (listouter.size() > 0) {
                    Call2 = listouter.get(0);
                }


            }
            System.out.println("主叫id---------------------------"+Call1);
            System.out.println("被叫id---------------------------"+Call2);



        }
        if (SJ01.get("callid") != null) {
            Call1 = SJ01.getString("CPN");
            Call2 = SJ01.getString("CDPN");
            System.out.println("主叫"+SJ01.get("CPN"));
            System.out.println("被叫"+SJ01.get("CDPN"));
            System.out.println("呼叫编号"+SJ01.get("callid"));
            System.out.println("呼叫时长"+SJ01.get("Duration")+"秒");
            System.out.println("路由类型"+SJ01.get("Type"));
            System.out.println("通话记录编号"+SJ01.get("id"));}


        if ((JA01 != null && SJ01.get("attribute").equals("RING")) || (SJ01.get("callid")!=null && SJ01.get("Type").equals("LO"))) {
            SJ01.put("attribute", "正在应答");
            if (SJ01.get("callid") != null && SJ01.get("Type").equals("LO")) {
                SJ01.put("attribute", "已挂断");
            }
            System.out.println("转发给前端的attribute" + SJ01.get("attribute"));
            System.out.println("++++++++++++++++++++++++++++++++++++++++");
            if (Call1.equals("")) {
                return "";
            }
            if (Call2.equals("")) {
                return "";
            }

             webSocket.sendOneMessage(Call1, SJ01.toString());
             webSocket.sendOneMessage(Call2, SJ01.toString());

            return "websocket发送";


        } else {
            System.out.println("不是RING信息或不是通话记录");
            return "不是RING信息或不是通话记录";
        }


        }
        catch (Exception e) {
            System.out.println("websocket出现异常！" + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
