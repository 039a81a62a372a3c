// Stand-in for the PBX device, not the device: java Pbx.java PORT EXT... answers XML commands from its call state.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses each request body as XML and switches on the root's "attribute" value (Query, Connect,
 * Clear), taking ids from its first two descendant elements. Calls are kept as mirrored entries in
 * peers, and a Connect target that is not an extension becomes a visitor. Every reply, errors
 * included, is sent with HTTP 200.
 */
public class Pbx {
    static final Set<String> exts = new TreeSet<>(), visitors = new TreeSet<>();
    static final Map<String, String> peers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        exts.addAll(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                answer = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(exchange.getRequestBody()).getDocumentElement());
            } catch (Exception e) {
                answer = error("bad command");
            }
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static synchronized String answer(Element command) {
        NodeList parties = command.getElementsByTagName("*");
        String a = id(parties, 0), b = id(parties, 1);
        switch (command.getAttribute("attribute")) {
            case "Query": // <ext/> without id: every extension
                if (a.isEmpty()) return status(exts.toArray(new String[0]));
                boolean visitor = ((Element) parties.item(0)).getTagName().equals("visitor");
                return (visitor ? visitors : exts).contains(a) ? status(a) : error("unknown " + a);
            case "Connect":
                if (!exts.contains(a) || b.isEmpty() || a.equals(b)) return error("cannot connect " + a + " to " + b);
                if (peers.containsKey(a) || peers.containsKey(b)) return error("busy");
                if (!exts.contains(b)) visitors.add(b);
                peers.put(a, b);
                peers.put(b, a);
                return status(a, b);
            case "Clear":
                if (!exts.contains(a)) return error("unknown " + a);
                b = peers.remove(a);
                if (b == null) return status(a);
                peers.remove(b);
                return status(a, b);
        }
        return error("unknown command");
    }

    static String id(NodeList parties, int i) {
        return i < parties.getLength() ? ((Element) parties.item(i)).getAttribute("id") : "";
    }

    static String status(String... ids) {
        StringBuilder xml = new StringBuilder("<Status>");
        for (String id : ids) {
            String tag = exts.contains(id) ? "ext" : "visitor", peer = peers.get(id);
            xml.append("<" + tag + " id=\"" + id + "\"><state>" + (peer == null ? "ready" : "active") + "</state>")
               .append((peer == null ? "" : "<peer>" + peer + "</peer>") + "</" + tag + ">");
        }
        return xml.append("</Status>").toString();
    }

    static String error(String reason) {
        return "<Error reason=\"" + reason + "\"/>";
    }
}
