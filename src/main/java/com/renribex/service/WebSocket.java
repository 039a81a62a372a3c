/*
 * WebSocket endpoint at /websocket/{id} that keeps one open session per path id in a static map
 * shared by all endpoint instances, so other beans can push text to everyone or to one id. onOpen
 * and onClose keep the map current, and both send methods write through send.
 */
package com.renribex.service;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

@Component
@ServerEndpoint("/websocket/{id}")
public class WebSocket {
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    @OnOpen
    public void onOpen(Session session, @PathParam("id") String id) {
        // A second connection with the same id replaces the first in the map.
        sessions.put(id, session);
    }

    @OnClose
    public void onClose(Session session, @PathParam("id") String id) {
        // Two-argument remove deletes only while the id still maps to this session, so closing a
        // replaced connection leaves its successor registered.
        sessions.remove(id, session);
    }

    public void sendAllMessage(String message) {
        sessions.values().forEach(session -> send(session, message));
    }

    public void sendOneMessage(String id, String message) {
        // An id with no open session is skipped silently.
        Session session = sessions.get(id);
        if (session != null) {
            send(session, message);
        }
    }

    private void send(Session session, String message) {
        try {
            // A basic remote endpoint rejects concurrent sends on one session, so writes are
            // serialized per session. An IOException is only printed, so sendAllMessage goes on to
            // the remaining sessions.
            synchronized (session) {
                session.getBasicRemote().sendText(message);
            }
        } catch (IOException e) {
            System.out.println("websocket发送失败：" + e);
        }
    }
}
