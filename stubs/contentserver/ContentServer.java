// Stand-in for the app's content server (the strings domain, update_sms, update_img and reg_url point at it):
// answers UpdateSMS (POST /update_sms), LoadContent (POST /update_img) and MyFirebaseInstanceIDService
// (POST /register) from content.txt in its folder, computed from each request, and serves any other GET
// from that folder (placeholder media under files/).
// Run: java stubs/contentserver/ContentServer.java [port [folder]]; from tests: ContentServer.start(port, folder).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentServer {

    private final HttpServer server;
    private final File folder;
    private final Map<String, Integer> devices = new LinkedHashMap<String, Integer>();

    private ContentServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static ContentServer start(int port, File folder) throws IOException {
        return new ContentServer(port, folder);
    }

    public void stop() {
        server.stop(0);
    }

    // device_id -> user_id of every device registered so far
    public synchronized Map<String, Integer> registeredDevices() {
        return new LinkedHashMap<String, Integer>(devices);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/contentserver");
        start(port, folder);
        System.out.println("Content server on port " + port + ", content from " + folder);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String type = "application/json";
        String json = null;
        byte[] body;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                if (path.equals("/update_sms")) {
                    json = updateSms(form);
                } else if (path.equals("/update_img")) {
                    json = updateImg(form);
                } else if (path.equals("/register")) {
                    json = register(form);
                }
            }
            if (json != null) {
                body = json.getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(folder, path).getCanonicalFile();
                if (exchange.getRequestMethod().equals("GET") && file.isFile()
                        && file.getPath().startsWith(folder.getPath() + File.separator)) {
                    body = Files.readAllBytes(file.toPath());
                    type = URLConnection.guessContentTypeFromName(file.getName());
                } else {
                    code = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // POST /update_sms (app_id, sms_id, cat_id, last_sync): what UpdateSMS reads
    private String updateSms(Map<String, String> form) throws IOException {
        List<String[]> records = records();
        int smsId = number(form.get("sms_id"));
        int catId = number(form.get("cat_id"));
        long last = time(form.get("last_sync"));
        Set<String> deletedCats = deleted(records, "C", 8);
        List<String> catList = new ArrayList<String>(), smsList = new ArrayList<String>(),
                updateInfo = new ArrayList<String>(), topList = new ArrayList<String>(),
                delCat = new ArrayList<String>(), delSms = new ArrayList<String>(),
                editList = new ArrayList<String>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String[] r : records) {
            if (r[0].equals("S")) {
                if (!r[4].startsWith("d") && !deletedCats.contains(r[2]) && number(r[1]) > smsId) {
                    smsList.add(object("sms_id", number(r[1]), "cat_id", number(r[2]), "sms", r[3].replace("\\n", "\n")));
                    counts.put(r[2], counts.containsKey(r[2]) ? counts.get(r[2]) + 1 : 1);
                }
                if (changed(r[4], 'd', last)) {
                    delSms.add(object("sms_id", number(r[1])));
                }
            }
        }
        for (String[] r : records) {
            if (r[0].equals("C")) {
                String category = object("cat_id", number(r[1]), "cat_name", r[2], "on_top", number(r[3]),
                        "cat_p", number(r[4]), "cat_v", number(r[5]), "clicks", number(r[6]), "cat_img", r[7]);
                if (!r[8].startsWith("d") && number(r[1]) > catId) {
                    catList.add(category);
                }
                if (counts.containsKey(r[1])) {
                    updateInfo.add(object("cat_name", r[2], "count", counts.get(r[1])));
                }
                if (changed(r[8], 'e', last)) {
                    editList.add(category);
                }
                if (changed(r[8], 't', last)) {
                    topList.add(object("cat_id", number(r[1]), "on_top", number(r[3]), "cat_p", number(r[4])));
                }
                if (changed(r[8], 'd', last)) {
                    delCat.add(object("cat_id", number(r[1])));
                }
            }
        }
        return "{\"sync_time\":" + quote(String.valueOf(System.currentTimeMillis() / 1000))
                + ",\"cat_list\":" + catList + ",\"sms_list\":" + smsList + ",\"update_info\":" + updateInfo
                + ",\"top_list\":" + topList + ",\"del_cat\":" + delCat + ",\"del_sms\":" + delSms
                + ",\"edit_list\":" + editList + "}";
    }

    // POST /update_img (app_id, img_id, cat_id, type, sub_cat, e_id, last_sync): what LoadContent reads
    private String updateImg(Map<String, String> form) throws IOException {
        List<String[]> records = records();
        int imgId = number(form.get("img_id"));
        int catId = number(form.get("cat_id"));
        int eId = number(form.get("e_id"));
        long last = time(form.get("last_sync"));
        Set<String> deletedCats = deleted(records, "P", 9);
        List<String> catList = new ArrayList<String>(), imgList = new ArrayList<String>(),
                cardList = new ArrayList<String>(), delCat = new ArrayList<String>(),
                modiCat = new ArrayList<String>(), topList = new ArrayList<String>();
        for (String[] r : records) {
            if (r[0].equals("P")) {
                if (!r[9].startsWith("d") && number(r[1]) > catId) {
                    catList.add(object("cat_id", number(r[1]), "lang_id", number(r[2]), "on_top", number(r[3]),
                            "cat_p", number(r[4]), "cat_type", number(r[5]), "cat_v", number(r[6]),
                            "cat_name", r[7], "cat_img", r[8]));
                }
                if (changed(r[9], 'e', last)) {
                    modiCat.add(object("cat_id", number(r[1]), "lang_id", number(r[2]), "cat_type", number(r[5]),
                            "cat_name", r[7], "cat_img", r[8], "cat_v", number(r[6])));
                }
                if (changed(r[9], 't', last)) {
                    topList.add(object("cat_id", number(r[1]), "on_top", number(r[3]), "cat_p", number(r[4])));
                }
                if (changed(r[9], 'd', last)) {
                    delCat.add(object("cat_id", number(r[1])));
                }
            } else if (r[0].equals("I") && !deletedCats.contains(r[2]) && number(r[1]) > imgId) {
                imgList.add(object("image_id", number(r[1]), "cat_id", number(r[2]), "lang_id", number(r[3]),
                        "server_id", number(r[4]), "url", r[5], "preview", r[6], "uni", r[7]));
            } else if (r[0].equals("E") && !deletedCats.contains(r[2]) && number(r[1]) > eId) {
                cardList.add(object("e_id", number(r[1]), "cat_id", number(r[2]), "gif_path", r[3],
                        "vid_path", r[4]));
            }
        }
        return "{\"sync_time\":" + quote(String.valueOf(System.currentTimeMillis() / 1000))
                + ",\"cat_list\":" + catList + ",\"img_list\":" + imgList + ",\"card_list\":" + cardList
                + ",\"del_cat\":" + delCat + ",\"modi_cat\":" + modiCat + ",\"toplist\":" + topList + "}";
    }

    // POST /register (app_id, device_id, version, loc): what MyFirebaseInstanceIDService reads
    private synchronized String register(Map<String, String> form) {
        String device = form.get("device_id");
        Integer userId = devices.get(device);
        String msg = "Device already registered";
        if (userId == null) {
            userId = devices.size() + 1;
            devices.put(device, userId);
            msg = "Device registered";
        }
        return object("ack", 1, "msg", msg, "user_id", userId);
    }

    private List<String[]> records() throws IOException {
        List<String[]> records = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(folder, "content.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        return records;
    }

    // ids of the records of this kind whose change field (at index) marks them deleted
    private static Set<String> deleted(List<String[]> records, String kind, int index) {
        Set<String> ids = new HashSet<String>();
        for (String[] r : records) {
            if (r[0].equals(kind) && r[index].startsWith("d")) {
                ids.add(r[1]);
            }
        }
        return ids;
    }

    // whether a change field "KIND:TIME" is of this kind and newer than last_sync
    private static boolean changed(String change, char kind, long last) {
        return change.charAt(0) == kind && Long.parseLong(change.substring(2)) > last;
    }

    // last_sync: epoch seconds (what sync_time sends), or UpdateSMS's first default "yyyy-MM-dd HH:mm:ss"
    private static long time(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .toEpochSecond(ZoneOffset.UTC);
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // a JSON object from name, value pairs (String values quoted, numbers as they are)
    private static String object(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) {
                json.append(',');
            }
            json.append(quote((String) pairs[i])).append(':');
            json.append(pairs[i + 1] instanceof String ? quote((String) pairs[i + 1]) : pairs[i + 1]);
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
