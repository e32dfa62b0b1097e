/*
 * StandInServer: the stand-in for the app's point-of-sale server, written for this project (the
 * real server cannot be had). Plain JDK HTTP server on 127.0.0.1; the state lives in memory,
 * seeded anew at every start from stubs/server/seed.json, and every answer is computed from it.
 *
 * POST /api/service/<name>: the body is the app's RequestParams text, key=value joined by '&',
 * nothing URL-encoded (arrays come as JSON text). The answer is a JSON object with "success"
 * and, on failure, "message". username and password are checked on every call.
 * POST /LwRestoWise: SOAP 1.1 getFreeTables, the names of all free tables.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final String NS = "http://ws.restoclient.example/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String BAR = "BAR";
    /** Kitchen/bar status names by the table item's status: 0 new, 1 done, 2 cooking. */
    private static final String[] STATUS = {"NEW", "DONE", "COOKING"};

    /** A failed call: answered with success false and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One table ticket: open while the table is occupied, a bill once paid. id is the bill number. */
    static class Ticket {
        int id;
        JSONObject table, waiter, customer;
        String created, closed;
        List<Item> items = new ArrayList<>();
    }

    /** A kitchen ticket (printer = a kitchen printer) or a bar ticket (printer = BAR). */
    static class Station {
        int id;
        String printer, created;
        Ticket ticket;
        JSONArray tables; // the order's "tables": empty for a takeaway
        List<Item> items = new ArrayList<>();
    }

    /** An ordered line, shared by its table ticket and its kitchen or bar ticket. */
    static class Item {
        int id, stationItemId, qty, status;
        JSONObject menu;
        Station station;
    }

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> tables = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> menu = new LinkedHashMap<>();
    private final List<JSONObject> customers = new ArrayList<>();
    private final List<String> printers = new ArrayList<>();
    private final Map<Integer, Ticket> open = new HashMap<>(); // by table id
    private final List<Ticket> bills = new ArrayList<>();
    private final List<Station> stations = new ArrayList<>(); // open kitchen and bar tickets
    private int nextTicket = 1001, nextItem = 1, nextStation = 1, nextStationItem = 501;

    private StandInServer(int port) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        for (JSONObject terminal : list(seed.getJSONArray("terminals"))) {
            for (JSONObject table : list(terminal.getJSONArray("tables"))) {
                tables.put(table.getInt("id"), table.put("terminal", terminal.getInt("id")));
            }
        }
        for (JSONObject category : list(seed.getJSONArray("categories"))) {
            for (JSONObject group : list(category.getJSONArray("groups"))) {
                for (JSONObject item : list(group.getJSONArray("items"))) {
                    menu.put(item.getInt("id"), item);
                }
            }
        }
        customers.addAll(list(seed.getJSONArray("customers")));
        for (int i = 0; i < seed.getJSONArray("printers").length(); i++) {
            printers.add(seed.getJSONArray("printers").getString(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/service/", this::serveJson);
        http.createContext("/LwRestoWise", this::serveSoap);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad seed " + SEED + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8010);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serveJson(HttpExchange ex) throws IOException {
        String answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Fail("Use POST");
            }
            Map<String, String> p = new HashMap<>();
            for (String pair : read(ex).split("&")) { // RequestParams text: nothing is URL-encoded
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String name = ex.getRequestURI().getPath().substring("/api/service/".length());
            answer = call(name, p).toString();
        } catch (Fail e) {
            answer = failure(e.getMessage());
        } catch (Exception e) {
            answer = failure("Bad request: " + e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", answer);
    }

    private void serveSoap(HttpExchange ex) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(read(ex).getBytes(StandardCharsets.UTF_8)));
            if (request.getElementsByTagNameNS(NS, "getFreeTables").getLength() == 0) {
                throw new Fail("Unknown operation");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"" + ENV
                    + "\"><S:Body><ns2:getFreeTablesResponse xmlns:ns2=\"" + NS + "\">");
            synchronized (this) {
                for (JSONObject table : tables.values()) {
                    if (!open.containsKey(table.getInt("id"))) {
                        xml.append("<return>").append(escape(table.getString("name"))).append("</return>");
                    }
                }
            }
            send(ex, 200, "text/xml; charset=utf-8", xml.append("</ns2:getFreeTablesResponse></S:Body></S:Envelope>").toString());
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"" + ENV
                    + "\"><S:Body><S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></S:Fault></S:Body></S:Envelope>");
        }
    }

    private static String read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ calls

    private synchronized JSONObject call(String name, Map<String, String> p) throws Exception {
        JSONObject user = null;
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            if (u.getString("username").equals(p.get("username")) && u.getString("password").equals(p.get("password"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new Fail("Invalid username or password");
        }
        JSONArray data = new JSONArray();
        switch (name) {
            case "login":
                return ok().put("userType", user.getString("userType")).put("name", user.getString("name")).put("id", user.getInt("id"));
            case "terminals":
                for (JSONObject t : list(seed.getJSONArray("terminals"))) {
                    data.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
                }
                return ok().put("data", data);
            case "tables":
                return tables(num(p, "terminal"));
            case "categories":
                return ok().put("data", categories());
            case "customers":
                for (JSONObject c : customers) {
                    data.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("mobileno", c.getString("mobileno")));
                }
                return ok().put("data", data);
            case "saveitems":
                return saveItems(user, table(p), array(p, "items"), array(p, "qty"), array(p, "tables"));
            case "gettableitems":
                return tableItems(table(p));
            case "deletetableitems":
                return deleteItems(table(p), num(p, "ticketid"), array(p, "items"));
            case "pay":
                return pay(table(p), num(p, "customer_id"), text(p, "customer_name").trim(), text(p, "customer_contact").trim());
            case "tickets":
                String today = date().substring(0, 10);
                for (Ticket b : bills) {
                    if (b.closed.startsWith(today)) {
                        double[] sums = sums(b);
                        data.put(new JSONObject().put("billno", "" + b.id).put("tableno", b.table.getInt("id"))
                                .put("customername", customerName(b)).put("totalamount", sums[2]).put("paidamount", sums[2])
                                .put("status", "CLOSED").put("closedDate", b.closed));
                    }
                }
                return ok().put("data", data);
            case "getbill":
                return bill(num(p, "billno"));
            case "printers":
                return ok().put("data", new JSONArray(printers));
            case "getticketcount":
                return ok().put("data", "" + stations(printer(p)).size());
            case "getbarticketcount":
                return ok().put("data", "" + stations(BAR).size());
            case "getkitchentickets":
                return stationTickets(printer(p), num(p, "currentIndex"), num(p, "pageSize"));
            case "getbartickets":
                return stationTickets(BAR, num(p, "currentIndex"), num(p, "pageSize"));
            case "updatestatuskitchenticketitem":
                return setStatus(false, num(p, "kitchenticketitemid"), num(p, "ticketitemid"), text(p, "status"));
            case "updatestatusbarticketitem":
                return setStatus(true, num(p, "barticketitemid"), num(p, "ticketitemid"), text(p, "status"));
            case "closekitchenticket":
                return closeStation(false, num(p, "kitchenticketid"));
            case "closebarticket":
                return closeStation(true, num(p, "barticketid"));
            default:
                throw new Fail("Unknown call " + name);
        }
    }

    private JSONObject tables(int terminal) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject table : tables.values()) {
            if (table.getInt("terminal") == terminal) {
                Ticket t = open.get(table.getInt("id"));
                data.put(new JSONObject().put("id", table.getInt("id")).put("name", table.getString("name"))
                        .put("isFree", t == null).put("billNo", t == null ? 0 : t.id)
                        .put("user", t == null ? "" : t.waiter.getString("name")).put("userid", t == null ? 0 : t.waiter.getInt("id")));
            }
        }
        if (data.length() == 0) {
            throw new Fail("Unknown terminal " + terminal);
        }
        return ok().put("data", data);
    }

    private JSONArray categories() throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject c : list(seed.getJSONArray("categories"))) {
            JSONArray groups = new JSONArray();
            for (JSONObject g : list(c.getJSONArray("groups"))) {
                JSONArray items = new JSONArray();
                for (JSONObject i : list(g.getJSONArray("items"))) {
                    items.put(new JSONObject().put("id", i.getInt("id")).put("name", i.getString("name")).put("image", i.getString("image"))
                            .put("price", i.getDouble("price")).put("barcode", i.getString("barcode")));
                }
                groups.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("items", items));
            }
            data.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("groups", groups));
        }
        return data;
    }

    /** Opens or extends the table's ticket; one kitchen ticket per printer (or bar ticket) per call. */
    private JSONObject saveItems(JSONObject waiter, JSONObject table, JSONArray ids, JSONArray qtys, JSONArray tableNumbers) throws Exception {
        if (ids.length() == 0 || ids.length() != qtys.length()) {
            throw new Fail("items and qty must be non-empty lists of the same length");
        }
        for (int i = 0; i < ids.length(); i++) {
            if (!menu.containsKey(ids.getInt(i))) {
                throw new Fail("Unknown menu item " + ids.get(i));
            }
            if (qtys.getInt(i) <= 0) {
                throw new Fail("Bad quantity " + qtys.get(i));
            }
        }
        Ticket ticket = open.get(table.getInt("id"));
        if (ticket == null) {
            ticket = new Ticket();
            ticket.id = nextTicket++;
            ticket.table = table;
            ticket.waiter = waiter;
            ticket.created = date();
            open.put(table.getInt("id"), ticket);
        }
        Map<String, Station> byPrinter = new HashMap<>();
        for (int i = 0; i < ids.length(); i++) {
            Item item = new Item();
            item.id = nextItem++;
            item.stationItemId = nextStationItem++;
            item.menu = menu.get(ids.getInt(i));
            item.qty = qtys.getInt(i);
            String printer = item.menu.getString("printer");
            item.station = byPrinter.get(printer);
            if (item.station == null) {
                item.station = new Station();
                item.station.id = nextStation++;
                item.station.printer = printer;
                item.station.ticket = ticket;
                item.station.tables = tableNumbers;
                item.station.created = date();
                byPrinter.put(printer, item.station);
                stations.add(item.station);
            }
            item.station.items.add(item);
            ticket.items.add(item);
        }
        return ok().put("message", "Order placed for table " + table.getString("name")).put("tableID", table.getInt("id")).put("billNo", ticket.id);
    }

    private JSONObject tableItems(JSONObject table) throws Exception {
        Ticket ticket = open.get(table.getInt("id"));
        if (ticket == null || ticket.items.isEmpty()) {
            throw new Fail("No items ordered for table " + table.getString("name"));
        }
        JSONArray data = new JSONArray();
        for (Item i : ticket.items) {
            data.put(new JSONObject().put("id", i.menu.getInt("id")).put("name", i.menu.getString("name")).put("price", i.menu.getDouble("price"))
                    .put("amount", amount(i)).put("qty", i.qty).put("ticketID", ticket.id)
                    .put("ticketItemId", i.id).put("status", i.status).put("barcode", i.menu.getString("barcode")));
        }
        return ok().put("tableID", table.getInt("id")).put("totalPrice", sums(ticket)[0]).put("data", data);
    }

    /** Removes new (not cooking, not done) items; an emptied ticket frees the table. */
    private JSONObject deleteItems(JSONObject table, int ticketId, JSONArray ids) throws Exception {
        Ticket ticket = open.get(table.getInt("id"));
        if (ticket == null || ticket.id != ticketId) {
            throw new Fail("Unknown ticket " + ticketId + " for table " + table.getString("name"));
        }
        List<Item> doomed = new ArrayList<>();
        for (int n = 0; n < ids.length(); n++) {
            Item item = null;
            for (Item i : ticket.items) {
                item = i.id == ids.getInt(n) ? i : item;
            }
            if (item == null) {
                throw new Fail("Unknown ticket item " + ids.get(n));
            }
            if (item.status != 0) {
                throw new Fail(item.menu.getString("name") + " is already " + STATUS[item.status].toLowerCase() + " and cannot be deleted");
            }
            doomed.add(item);
        }
        for (Item item : doomed) {
            ticket.items.remove(item);
            item.station.items.remove(item);
            if (item.station.items.isEmpty()) {
                stations.remove(item.station);
            }
        }
        if (ticket.items.isEmpty()) {
            open.remove(table.getInt("id"));
        }
        return ok().put("message", doomed.size() + " item(s) deleted");
    }

    /** Closes the table's ticket into a bill; customer_id 0 = none, -1 = a new customer. */
    private JSONObject pay(JSONObject table, int customerId, String name, String contact) throws Exception {
        Ticket ticket = open.get(table.getInt("id"));
        if (ticket == null) {
            throw new Fail("Table " + table.getString("name") + " has no open order");
        }
        if (customerId == -1) {
            if (name.isEmpty() || contact.isEmpty()) {
                throw new Fail("A new customer needs a name and a contact number");
            }
            int id = 1;
            for (JSONObject c : customers) {
                id = Math.max(id, c.getInt("id") + 1);
            }
            ticket.customer = new JSONObject().put("id", id).put("name", name).put("mobileno", contact);
            customers.add(ticket.customer);
        } else if (customerId != 0) {
            for (JSONObject c : customers) {
                ticket.customer = c.getInt("id") == customerId ? c : ticket.customer;
            }
            if (ticket.customer == null) {
                throw new Fail("Unknown customer " + customerId);
            }
        }
        ticket.closed = date();
        open.remove(table.getInt("id"));
        bills.add(ticket);
        return ok().put("message", "Order completed").put("tableID", table.getInt("id")).put("billNo", ticket.id).put("totalPrice", sums(ticket)[2]);
    }

    private JSONObject bill(int billNo) throws Exception {
        for (Ticket b : bills) {
            if (b.id == billNo) {
                JSONArray data = new JSONArray();
                for (Item i : b.items) {
                    data.put(new JSONObject().put("subtotal", amount(i)).put("itemID", i.menu.getInt("id")).put("quantity", i.qty)
                            .put("price", i.menu.getDouble("price")).put("taxrate", i.menu.getDouble("taxRate")).put("name", i.menu.getString("name"))
                            .put("totalamount", round(amount(i) + tax(i))).put("barcode", i.menu.getString("barcode")));
                }
                double[] sums = sums(b);
                return ok().put("customerName", customerName(b)).put("tableID", b.table.getInt("id")).put("ticketID", "" + b.id)
                        .put("totalAmount", sums[2]).put("paidAmount", sums[2]).put("subTotal", sums[0]).put("dueAmount", 0.0)
                        .put("totalTax", sums[1]).put("customerID", b.customer == null ? 0 : b.customer.getInt("id"))
                        .put("status", "CLOSED").put("closeDate", b.closed).put("data", data);
            }
        }
        throw new Fail("Unknown bill " + billNo);
    }

    private JSONObject stationTickets(String printer, int from, int size) throws Exception {
        List<Station> all = stations(printer);
        JSONArray data = new JSONArray();
        for (int n = Math.max(0, from); n < all.size() && n < from + size; n++) {
            Station s = all.get(n);
            JSONArray items = new JSONArray();
            for (Item i : s.items) {
                items.put(new JSONObject().put("id", i.stationItemId).put("ticketItemId", i.id).put("menuItemName", i.menu.getString("name"))
                        .put("quantity", i.qty).put("status", STATUS[i.status]));
            }
            data.put(new JSONObject().put("id", s.id).put("ticketId", s.ticket.id).put("createDate", s.created)
                    .put("serverName", s.ticket.waiter.getString("name")).put("ticketType", s.tables.length() == 0 ? "TAKE AWAY" : "DINE IN")
                    .put("tableNumbers", s.tables).put("ticketItems", items));
        }
        return ok().put("data", data);
    }

    private JSONObject setStatus(boolean bar, int stationItemId, int ticketItemId, String status) throws Exception {
        int code = "DONE".equals(status) ? 1 : "COOKING".equals(status) ? 2 : -1;
        if (code < 0) {
            throw new Fail("Unknown status " + status);
        }
        for (Station s : stations) {
            for (Item i : s.items) {
                if (BAR.equals(s.printer) == bar && i.stationItemId == stationItemId && i.id == ticketItemId) {
                    i.status = code;
                    return ok().put("message", i.menu.getString("name") + " is " + status);
                }
            }
        }
        throw new Fail("Unknown " + (bar ? "bar" : "kitchen") + " ticket item " + stationItemId + "/" + ticketItemId);
    }

    /** Delivers a whole kitchen or bar ticket: its items are done, and it leaves the open list. */
    private JSONObject closeStation(boolean bar, int id) throws Exception {
        for (Station s : stations) {
            if (BAR.equals(s.printer) == bar && s.id == id) {
                for (Item i : s.items) {
                    i.status = 1;
                }
                stations.remove(s);
                return ok().put("message", "Ticket " + s.ticket.id + " delivered");
            }
        }
        throw new Fail("Unknown " + (bar ? "bar" : "kitchen") + " ticket " + id);
    }

    // ------------------------------------------------------------------ helpers

    private List<Station> stations(String printer) {
        List<Station> found = new ArrayList<>();
        for (Station s : stations) {
            if (s.printer.equals(printer)) {
                found.add(s);
            }
        }
        return found;
    }

    private String printer(Map<String, String> p) {
        String printer = text(p, "printer");
        if (!printers.contains(printer)) {
            throw new Fail("Unknown printer " + printer);
        }
        return printer;
    }

    private JSONObject table(Map<String, String> p) {
        JSONObject table = tables.get(num(p, "table_id"));
        if (table == null) {
            throw new Fail("Unknown table " + p.get("table_id"));
        }
        return table;
    }

    /** Sub total, tax and total of a ticket: the sums of its lines' cent-rounded amounts and taxes. */
    private static double[] sums(Ticket t) throws Exception {
        double sub = 0, tax = 0;
        for (Item i : t.items) {
            sub += amount(i);
            tax += tax(i);
        }
        return new double[]{round(sub), round(tax), round(sub + tax)};
    }

    private static double amount(Item i) throws Exception {
        return round(i.menu.getDouble("price") * i.qty);
    }

    private static double tax(Item i) throws Exception {
        return round(amount(i) * i.menu.getDouble("taxRate") / 100);
    }

    private static String customerName(Ticket t) throws Exception {
        return t.customer == null ? "" : t.customer.getString("name");
    }

    private static String text(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) {
            throw new Fail("Missing parameter " + key);
        }
        return value;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(text(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail("Parameter " + key + " is not a number: " + p.get(key));
        }
    }

    private static JSONArray array(Map<String, String> p, String key) {
        try {
            return new JSONArray(text(p, key));
        } catch (Exception e) {
            throw new Fail("Parameter " + key + " is not a JSON array: " + p.get(key));
        }
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", true);
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":" + JSONObject.quote(message) + "}";
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
