/*
 * Integration tests that start the app on a random port. They drive the CRUD and sendxml endpoints
 * through MockMvc, and the push endpoints through a real WebSocket client. Each CRUD test inserts
 * its own uniquely named user. The sendxml tests depend on the PBX at pbx.url keeping call state
 * between requests, which is why connect clears first.
 */
package com.renribex;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.web.servlet.*;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class RenribexApplicationTests {
    @Autowired
    MockMvc mvc;
    @LocalServerPort
    int port;

    String call(RequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    String json(String url, String body) throws Exception {
        return call(post(url).contentType("application/json").content(body));
    }

    JSONObject insert() throws Exception {
        // The username is u plus System.nanoTime(), so users from different tests don't collide.
        // The response is parsed as the created user, including its id.
        return JSON.parseObject(call(post("/CRUD/insert").param("username", "u" + System.nanoTime()).param("password", "pw")));
    }

    String login(JSONObject user, String password) throws Exception {
        return json("/CRUD/existUser", "{\"username\":\"" + user.get("username") + "\",\"password\":\"" + password + "\"}");
    }

    @Test
    void insertListAndFind() throws Exception {
        JSONObject user = insert();
        // The trailing comma stops id 12 from matching 123; this assumes id is not the last field
        // of a serialized user.
        assertTrue(call(get("/CRUD/ListUser")).contains("\"id\":" + user.get("id") + ","));
        // findUserByname answers with an array, and the unique name makes its first element the
        // inserted user, compared field by field.
        assertEquals(user, JSON.parseArray(call(get("/CRUD/findUserByname").param("username", user.getString("username")))).get(0));
    }

    @Test
    void existUserChecksPassword() throws Exception {
        JSONObject user = insert();
        assertEquals("登录成功", login(user, "pw"));
        assertEquals("登陆失败", login(user, "wrong"));
    }

    @Test
    void updateChangesTheRow() throws Exception {
        JSONObject user = insert();
        assertEquals("修改成功", call(post("/CRUD/update").param("id", user.getString("id")).param("username", user.getString("username")).param("password", "new")));
        assertEquals("登录成功", login(user, "new"));
        // No inserted row has id -1, so this update reports failure.
        assertEquals("修改失败", call(post("/CRUD/update").param("id", "-1")));
    }

    @Test
    void deleteOnlyOnce() throws Exception {
        String id = insert().getString("id");
        assertEquals("删除成功", call(get("/CRUD/delete").param("id", id)));
        // The row is already gone, so deleting the same id a second time must fail.
        assertEquals("删除失败", call(get("/CRUD/delete").param("id", id)));
    }

    String connect(String id1, String id2) throws Exception {
        // Clearing id1 first ends any call left from an earlier test that could block this
        // connect.
        clear(id1);
        return json("/sendxml/callother", "{\"id1\":\"" + id1 + "\",\"id2\":\"" + id2 + "\"}");
    }

    void clear(String id) throws Exception {
        // The id is sent as a form key with an empty value, e.g. the body 202=, not as id=202.
        call(post("/sendxml/clearOne").contentType("application/x-www-form-urlencoded").content(id + "="));
    }

    @Test
    void callotherAndClearOne() throws Exception {
        assertTrue(connect("202", "203").contains("<peer>203</peer>"));
        // queryAllext passes the reply through x2j, so extension 203 shows its peer as
        // "peer":"202" in JSON.
        assertTrue(call(get("/sendxml/queryAllext")).contains("\"peer\":\"202\""));
        clear("202");
        assertFalse(call(get("/sendxml/queryAllext")).contains("\"peer\":\"202\""));
    }

    @Test
    void queryOneextAndVisitor() throws Exception {
        connect("201", "13800000000");
        // queryOneext returns the PBX's raw XML, so the match is on XML text, unlike
        // queryOnevistor below.
        assertTrue(call(get("/sendxml/queryOneext").param("id", "201")).contains("<state>active</state><peer>13800000000</peer>"));
        assertTrue(call(get("/sendxml/queryOnevistor").param("id", "13800000000")).contains("\"peer\":\"201\""));
        clear("201");
        // An unknown visitor id gets an error reply whose reason attribute survives into the JSON.
        assertTrue(call(get("/sendxml/queryOnevistor").param("id", "1")).contains("reason"));
    }

    BlockingQueue<String> browser(String id) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Each text frame is queued, and request(1) asks for the next one, since this client
        // delivers only as many messages as have been requested.
        HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://localhost:" + port + "/websocket/" + id), new WebSocket.Listener() {
            public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                received.add(data.toString());
                socket.request(1);
                return null;
            }
        }).join();
        Thread.sleep(200); // the server keeps the session just after the handshake
        return received;
    }

    String event(String xml) throws Exception {
        return call(post("/api/sendOneWebSocket").content(xml));
    }

    String next(BlockingQueue<String> received) throws Exception {
        // Waits at most 2 seconds and returns null if nothing arrived; the final assertion relies
        // on that null.
        return received.poll(2, TimeUnit.SECONDS);
    }

    @Test
    void messagesReachTheBrowsers() throws Exception {
        // Both browsers, ids 200 and 201, connect before any push is sent.
        BlockingQueue<String> caller = browser("200"), callee = browser("201");
        assertEquals("websocket群发消息！", call(get("/api/sendAllWebSocket")));
        assertTrue(next(caller).equals("群发消息") && next(callee).equals("群发消息"));
        assertEquals("websocket发送", event("<Event attribute=\"RING\"><ext id=\"200\"/><ext id=\"201\"/></Event>"));
        assertTrue(next(caller).contains("正在应答") && next(callee).contains("正在应答"));
        // Extension 202 has no open session here, so only the callee 201's queue is checked.
        event("<Event attribute=\"RING\"><ext id=\"202\"/><outer to=\"201\"/></Event>");
        assertTrue(next(callee).contains("正在应答"));
        // A call record with CPN 200 and CDPN 201 must reach both parties as a hang-up notice.
        event("<Cdr id=\"1\"><callid>7</callid><Type>LO</Type><CPN>200</CPN><CDPN>201</CDPN></Cdr>");
        assertTrue(next(caller).contains("已挂断") && next(callee).contains("已挂断"));
        // An ANSWER event is neither RING nor a call record, so it is rejected and pushes nothing,
        // which the empty poll confirms.
        assertEquals("不是RING信息或不是通话记录", event("<Event attribute=\"ANSWER\"><ext id=\"200\"/></Event>"));
        assertNull(next(caller));
    }
}
