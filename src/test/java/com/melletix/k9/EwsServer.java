/*
 * Runs an HTTP server on a free loopback port that checks a fixed Basic credential and answers EWS
 * SOAP requests from an in-memory map of mails. handle reads each request, refuses it or parses
 * it, logs the operation name, and builds the answer under the object's lock. answer then reads or
 * changes the map, and the static helpers assemble the response XML. Tests seed mail with add,
 * inspect mails, in and operations, and must call stop when done.
 */
package com.melletix.k9;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small Exchange Web Services server on 127.0.0.1 for the tests: Basic auth, and the SOAP
 * operations the mail store uses (FindFolder, FindItem, GetItem, CreateItem, UpdateItem,
 * DeleteItem) done on the folders and messages it holds.
 */
public class EwsServer {
    /**
     * A plain record. id is set by add, folder holds a folder id such as "inbox", to and cc hold
     * comma-joined addresses, and from may be "name <address>".
     */
    public static class Mail {
        public String id, folder, subject, body, from, to, cc;
        public boolean read, draft;
    }

    /**
     * Pairs of folder id and display name, reported in this order by FindFolder; the calendar
     * entry is sent as a CalendarFolder.
     */
    private static final String[][] FOLDERS = {{"inbox", "Inbox"}, {"drafts", "Drafts"},
            {"sentitems", "Sent Items"}, {"deleteditems", "Deleted Items"}, {"junkemail", "Junk Email"},
            {"outbox", "Outbox"}, {"projects", "Projects"}, {"calendar", "Calendar"}};

    /**
     * Insertion order is kept, and in() relies on it to list the newest mail first.
     */
    public final Map<String, Mail> mails = new LinkedHashMap<>();
    /**
     * One entry per request: "401" for a refused one, otherwise the operation's local name, such
     * as "FindItem".
     */
    public final List<String> operations = new ArrayList<>();
    /**
     * The exact Authorization header value a request must carry; any other value, or a missing
     * header, is refused.
     */
    private final String auth;
    private final HttpServer server;
    /**
     * Numbers the ids, so the first add gives "AAMk1" and the second "AAMk2".
     */
    private int nextId = 1;

    public EwsServer(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, and url() reads it back. A backlog of 0 asks
        // for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served.
        server.createContext("/EWS/Exchange.asmx", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/EWS/Exchange.asmx";
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Synchronized because test threads and the handler thread both add mail; CreateItem calls it
     * while already holding the lock. read and draft start false and cc starts null.
     */
    public synchronized Mail add(String folder, String subject, String from, String to, String body) {
        Mail m = new Mail();
        m.id = "AAMk" + nextId++;
        m.folder = folder;
        m.subject = subject;
        m.from = from;
        m.to = to;
        m.body = body;
        mails.put(m.id, m);
        return m;
    }

    /**
     * Inserting each match at index 0 reverses the insertion order: adding A, B and C to the inbox
     * gives [C, B, A]. The list is new, but the Mail objects in it are the live ones.
     */
    public synchronized List<Mail> in(String folder) {
        List<Mail> list = new ArrayList<>();
        for (Mail m : mails.values()) {
            if (m.folder.equals(folder)) {
                list.add(0, m);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] request = ex.getRequestBody().readAllBytes();
        // getFirst returns null when the header is missing, which never equals auth.
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            synchronized (this) {
                operations.add("401");
            }
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
            // A length of -1 sends the 401 with no body.
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(request));
            // The factory is not namespace-aware by default, so the body is found by its literal
            // qualified name and requests must use the "soap" prefix. If no such element exists,
            // the null that results fails inside firstElement and surfaces below as an
            // IOException.
            Element op = firstElement(doc.getElementsByTagName("soap:Body").item(0));
            String name = local(op);
            // Logging the name and building the answer under one lock keeps operations and mails
            // consistent with test threads calling add or in.
            synchronized (this) {
                operations.add(name);
                body = answer(name, op);
            }
        } catch (Exception e) {
            // Any parse failure, or a request missing an element the answer needs, ends up here.
            throw new IOException(e);
        }
        // The whole response is built before sending, so its exact length can go in the headers.
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Header><h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"2\" MajorBuildNumber=\"1\" MinorBuildNumber=\"0\""
                + " Version=\"Exchange2010_SP2\" xmlns:h=\"http://schemas.microsoft.com/exchange/services/2006/types\"/></s:Header>"
                + "<s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Dispatches on the operation's local name and always returns a full response element; it runs
     * under the server lock.
     */
    private String answer(String op, Element req) {
        StringBuilder sb = new StringBuilder();
        switch (op) {
            case "FindFolder":
                sb.append("<t:Folders>");
                for (String[] folder : FOLDERS) {
                    String tag = folder[0].equals("calendar") ? "CalendarFolder" : "Folder";
                    sb.append("<t:").append(tag).append("><t:FolderId Id=\"").append(folder[0]).append("\" ChangeKey=\"1\"/><t:DisplayName>")
                            .append(folder[1]).append("</t:DisplayName><t:ChildFolderCount>0</t:ChildFolderCount></t:").append(tag).append(">");
                }
                sb.append("</t:Folders>");
                // The count is FOLDERS.length, so 8.
                return response(op, "<m:RootFolder TotalItemsInView=\"" + FOLDERS.length + "\" IncludesLastItemInRange=\"true\">" + sb + "</m:RootFolder>");
            case "FindItem": {
                // The folder comes from the Id attribute of the first element under
                // ParentFolderIds; an unknown id simply yields an empty list.
                Element parent = firstElement(child(req, "ParentFolderIds"));
                List<Mail> list = in(parent.getAttribute("Id"));
                // MaxEntriesReturned must be present and numeric, or parseInt throws. No offset is
                // read, so paging always starts from the newest mail: with 30 mails and a maximum
                // of 25, the 25 newest are sent and TotalItemsInView reports 30.
                int max = Integer.parseInt(child(req, "IndexedPageItemView").getAttribute("MaxEntriesReturned"));
                for (int i = 0; i < list.size() && i < max; i++) {
                    sb.append(message(list.get(i), false));
                }
                return response(op, "<m:RootFolder TotalItemsInView=\"" + list.size() + "\" IncludesLastItemInRange=\"true\"><t:Items>"
                        + sb + "</t:Items></m:RootFolder>");
            }
            // Each requested id gets its own response message in request order, so an unknown id
            // fails alone while the others succeed.
            case "GetItem": {
                StringBuilder all = new StringBuilder();
                for (Element id : elements(child(req, "ItemIds"))) {
                    Mail m = mails.get(id.getAttribute("Id"));
                    all.append(m == null ? error(op, "ErrorItemNotFound")
                            : ok(op, "<m:Items>" + message(m, true) + "</m:Items>"));
                }
                return wrap(op, all.toString());
            }
            case "CreateItem": {
                Element msg = firstElement(child(req, "Items"));
                // A disposition starting with "Send" files the mail in sentitems and returns no
                // item id; any other value saves a draft and returns its new id.
                boolean send = req.getAttribute("MessageDisposition").startsWith("Send");
                Mail m = add(send ? "sentitems" : "drafts", text(msg, "Subject"), null, mailboxes(msg, "ToRecipients"), text(msg, "Body"));
                m.cc = mailboxes(msg, "CcRecipients");
                m.draft = !send;
                m.read = true;
                return response(op, send ? "<m:Items/>" : "<m:Items><t:Message><t:ItemId Id=\"" + m.id + "\" ChangeKey=\"1\"/></t:Message></m:Items>");
            }
            // Only the first change is applied, and IsRead is the only field read. Because child
            // searches at any depth, IsRead is found wherever it sits inside the change.
            case "UpdateItem": {
                Element change = firstElement(child(req, "ItemChanges"));
                Mail m = mails.get(child(change, "ItemId").getAttribute("Id"));
                if (m == null) {
                    return wrap(op, error(op, "ErrorItemNotFound"));
                }
                String read = text(change, "IsRead");
                if (read != null) {
                    // parseBoolean gives false for anything other than "true", ignoring case.
                    m.read = Boolean.parseBoolean(read);
                }
                return response(op, "<m:Items><t:Message><t:ItemId Id=\"" + m.id + "\" ChangeKey=\"2\"/></t:Message></m:Items>"
                        + "<m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>");
            }
            case "DeleteItem": {
                StringBuilder all = new StringBuilder();
                // A missing DeleteType reads as "" from getAttribute, so every type except
                // HardDelete moves the mail to deleteditems instead of removing it.
                boolean hard = "HardDelete".equals(req.getAttribute("DeleteType"));
                for (Element id : elements(child(req, "ItemIds"))) {
                    Mail m = hard ? mails.remove(id.getAttribute("Id")) : mails.get(id.getAttribute("Id"));
                    if (m != null && !hard) {
                        m.folder = "deleteditems";
                    }
                    all.append(m == null ? error(op, "ErrorItemNotFound") : ok(op, ""));
                }
                return wrap(op, all.toString());
            }
            default:
                // Unknown operations still get HTTP 200, with an ErrorInvalidRequest message.
                return wrap(op, error(op, "ErrorInvalidRequest"));
        }
    }

    /**
     * With full false it gives the summary that FindItem sends; with full true it adds the MIME
     * content and the HTML body for GetItem. Size is the body's length in characters, or 0 when
     * there is no body.
     */
    private String message(Mail m, boolean full) {
        StringBuilder sb = new StringBuilder("<t:Message><t:ItemId Id=\"" + m.id + "\" ChangeKey=\"1\"/>");
        sb.append("<t:Subject>").append(esc(m.subject)).append("</t:Subject>");
        sb.append("<t:DateTimeSent>2026-12-01T09:00:00Z</t:DateTimeSent><t:Size>").append(m.body == null ? 0 : m.body.length()).append("</t:Size>");
        sb.append("<t:IsDraft>").append(m.draft).append("</t:IsDraft><t:IsRead>").append(m.read).append("</t:IsRead>");
        sb.append("<t:InternetMessageHeaders><t:InternetMessageHeader HeaderName=\"Message-ID\">&lt;").append(m.id)
                .append("@ews.test&gt;</t:InternetMessageHeader></t:InternetMessageHeaders><t:References>&lt;thread@ews.test&gt;</t:References>");
        // Mail made by CreateItem has no sender, so From is left out.
        if (m.from != null) {
            sb.append("<t:From>").append(mailbox(m.from)).append("</t:From>");
        }
        sb.append("<t:ToRecipients>");
        // to is split at every comma, and each piece becomes one Mailbox.
        for (String to : m.to == null ? new String[0] : m.to.split(",")) {
            sb.append(mailbox(to));
        }
        sb.append("</t:ToRecipients>");
        if (full) {
            // A one-part multipart/alternative with boundary b1. The subject and body go in as
            // they are, then the whole text is sent Base64-encoded as UTF-8.
            String mime = "Subject: " + m.subject + "\r\nContent-Type: multipart/alternative; boundary=\"b1\"\r\n\r\n--b1\r\n"
                    + "Content-Type: text/html; charset=utf-8\r\n\r\n" + m.body + "\r\n--b1--\r\n";
            sb.append("<t:MimeContent CharacterSet=\"UTF-8\">").append(Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8)))
                    .append("</t:MimeContent><t:Body BodyType=\"HTML\">").append(esc(m.body)).append("</t:Body>");
        }
        return sb.append("</t:Message>").toString();
    }

    /** a mailbox of "name <address>" or a bare address (then also its name) */
    private static String mailbox(String address) {
        String name = address.replaceAll("<.*", "").trim();
        return "<t:Mailbox><t:Name>" + esc(name) + "</t:Name><t:EmailAddress>" + esc(address.replaceAll(".*<|>", "").trim()) + "</t:EmailAddress></t:Mailbox>";
    }

    /**
     * Wraps a single success message in the operation's response element.
     */
    private static String response(String op, String content) {
        return wrap(op, ok(op, content));
    }

    private static String ok(String op, String content) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>" + content
                + "</m:" + op + "ResponseMessage>";
    }

    /**
     * The code is used both as the message text and as the response code.
     */
    private static String error(String op, String code) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + code + "</m:MessageText><m:ResponseCode>" + code
                + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + op + "ResponseMessage>";
    }

    /**
     * Binds the m and t prefixes that the messages inside use.
     */
    private static String wrap(String op, String messages) {
        return "<m:" + op + "Response xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><m:ResponseMessages>" + messages
                + "</m:ResponseMessages></m:" + op + "Response>";
    }

    private static String mailboxes(Element msg, String name) {
        Element list = child(msg, name);
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        NodeList addresses = list.getElementsByTagName("t:EmailAddress");
        for (int i = 0; i < addresses.getLength(); i++) {
            sb.append(i > 0 ? "," : "").append(addresses.item(i).getTextContent());
        }
        return sb.toString();
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        // getTextContent joins the text of every node below c.
        return c == null ? null : c.getTextContent();
    }

    private static String esc(String s) {
        // & is replaced first, so the entities added after it are not escaped again. Quotes are
        // left alone because the output is only used as element text.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String local(Node n) {
        String name = n.getNodeName();
        // With no colon, indexOf gives -1, so the whole name is returned.
        return name.substring(name.indexOf(':') + 1);
    }

    /** The first element below e, at any depth, with that local name. */
    private static Element child(Element e, String name) {
        // "*" lists every descendant in document order, so a shallower element is found before a
        // deeper one that comes later.
        NodeList all = e.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (local(all.item(i)).equals(name)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    /**
     * Direct child elements only; text and whitespace nodes are skipped.
     */
    private static List<Element> elements(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element firstElement(Node parent) {
        List<Element> list = elements(parent);
        return list.isEmpty() ? null : list.get(0);
    }
}
