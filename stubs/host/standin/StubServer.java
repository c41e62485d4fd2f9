// Stand-in for the company's server: the REST endpoints the app calls, on 127.0.0.1, with
// master data from server-data.json and everything posted kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final JSONObject data;
    private final Set<String> drivers = new HashSet<>();
    private final Set<String> producers = new HashSet<>();
    private final Set<String> surveys = new HashSet<>();
    private final Map<String, JSONObject> collections = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> links = new ConcurrentHashMap<>();
    private final AtomicInteger lastFileId = new AtomicInteger();

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("server-data.json")) {
            if (in == null) throw new IOException("standin/server-data.json not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject offline = data.getJSONObject("offlineData");
            collect(offline.getJSONArray("Conductores"), "ConductorId", drivers);
            collect(offline.getJSONArray("Productores"), "codprodu", producers);
            collect(data.getJSONArray("Encuestas"), "EncuestaId", surveys);
        } catch (JSONException e) {
            throw new IOException("bad server-data.json", e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Runs the server on the port given as argument, 8080 by default, until the process ends. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on http://localhost:" + s.port() + "/");
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Accepted collection entries by ALKardexGUID. */
    public Map<String, JSONObject> collections() {
        return Collections.unmodifiableMap(collections);
    }

    /** Accepted survey answers by RespuestaUUId. */
    public Map<String, JSONObject> answers() {
        return Collections.unmodifiableMap(answers);
    }

    /** Uploaded file bytes by blob path. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    /** Image links {ALKardexGUID, Field, LFileName, Blob, LFileId} by LFileId. */
    public Map<String, JSONObject> links() {
        return Collections.unmodifiableMap(links);
    }

    private static void collect(JSONArray rows, String key, Set<String> into) throws JSONException {
        for (int i = 0; i < rows.length(); i++) into.add(String.valueOf(rows.getJSONObject(i).get(key)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, error("not found: " + ex.getRequestMethod() + " " + path));
            } else if (path.equals("/v2/MobileFile/gxobject")) {
                upload(ex, body);
            } else {
                JSONObject req = body.length == 0 ? new JSONObject()
                        : new JSONObject(new String(body, StandardCharsets.UTF_8));
                switch (path) {
                    case "/rest/arcolact/getOfflineData" -> send(ex, 200, offlineData());
                    case "/rest/wslistaencuesta" -> send(ex, 200, surveyList());
                    case "/rest/arcolact/crearalkardexws" -> send(ex, 200, addCollections(req));
                    case "/rest/wsaddrespuesta" -> send(ex, 200, addAnswers(req));
                    case "/v2/MobileFile/ALKardexImage" -> linkImage(ex, req);
                    default -> send(ex, 404, error("not found: " + path));
                }
            }
        } catch (JSONException e) {
            send(ex, 400, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    private JSONObject offlineData() throws JSONException {
        JSONObject offline = new JSONObject(data.getJSONObject("offlineData").toString());
        offline.put("ServerDatetime",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return new JSONObject().put("offlineData", offline);
    }

    private JSONObject surveyList() throws JSONException {
        JSONArray list = new JSONArray(data.getJSONArray("Encuestas").toString());
        for (int i = 0; i < list.length(); i++) {
            JSONObject survey = list.getJSONObject(i);
            Object structure = survey.get("EncuestaStructure");
            if (structure instanceof JSONArray) survey.put("EncuestaStructure", structure.toString());
        }
        return new JSONObject().put("ListaEncuestaSDT", list);
    }

    private JSONObject addCollections(JSONObject req) throws JSONException {
        JSONArray entries = req.getJSONArray("ALKardexs");
        int errors = 0;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String guid = e.optString("ALKardexGUID");
            if (guid.isEmpty() || !producers.contains(e.optString("codproduK"))
                    || !drivers.contains(e.optString("KardexConductor"))) {
                errors++;
            } else {
                collections.put(guid, e);
            }
        }
        return new JSONObject().put("errores", errors);
    }

    private JSONObject addAnswers(JSONObject req) throws JSONException {
        JSONArray entries = req.getJSONArray("Respuestas");
        JSONArray messages = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject a = entries.getJSONObject(i);
            String uuid = a.optString("RespuestaUUId");
            String survey = a.optString("EncuestaId");
            if (uuid.isEmpty()) {
                messages.put("Respuesta sin RespuestaUUId");
            } else if (!surveys.contains(survey)) {
                messages.put("Respuesta " + uuid + ": la encuesta " + survey + " no existe");
            } else {
                answers.put(uuid, a);
            }
        }
        return new JSONObject().put("Messages", messages);
    }

    private void linkImage(HttpExchange ex, JSONObject req) throws IOException, JSONException {
        String blob = req.optString("Blob");
        if (!files.containsKey(blob)) {
            send(ex, 404, error("blob not found: " + blob));
            return;
        }
        String id = String.valueOf(lastFileId.incrementAndGet());
        links.put(id, new JSONObject().put("ALKardexGUID", req.optString("ALKardexGUID"))
                .put("Field", req.optString("Field")).put("LFileName", req.optString("LFileName"))
                .put("Blob", blob).put("LFileId", id));
        send(ex, 200, new JSONObject().put("LFileId", id));
    }

    /** Stores the multipart part named "image" and answers with its new blob path. */
    private void upload(HttpExchange ex, byte[] body) throws IOException, JSONException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = BOUNDARY.matcher(type);
        if (!type.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            send(ex, 400, error("expected multipart/form-data with a boundary"));
            return;
        }
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= b.length && b[pos + delim.length] != '-') {
            int headersEnd = indexOf(b, blank, pos + delim.length);
            int next = headersEnd < 0 ? -1 : indexOf(b, delim, headersEnd + blank.length);
            if (next < 0) break;
            String headers = new String(b, pos + delim.length, headersEnd - pos - delim.length,
                    StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            if (name.find() && name.group(1).equals("image")) {
                Matcher fn = FILENAME.matcher(headers);
                String fileName = fn.find() ? fn.group(1) : "image";
                String blobPath = "gxupload:" + UUID.randomUUID();
                files.put(blobPath, Arrays.copyOfRange(b, headersEnd + blank.length, next));
                JSONObject file = new JSONObject().put("path", blobPath).put("name", fileName);
                send(ex, 200, new JSONObject().put("files", new JSONArray().put(file)));
                return;
            }
            pos = next;
        }
        send(ex, 400, error("no \"image\" part"));
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
