/*
 * Stand-in for the certificate service that the program logs in to, takes its certificates from
 * and reports them back to. A small working server on this machine, not the real service: it
 * keeps the applicants of a data file (applicants.json beside it) in memory, makes an auth key at
 * each login, checks each CSR and signs a certificate for it with a CA key made when it starts,
 * and records the saved certificates.
 *
 * Start it after the build, from the project folder:
 *     java -cp "target/lib/*" stubs/CertificateService.java PORT [DATAFILE]
 * and start the program with -Dgalvano.baseurl=http://127.0.0.1:PORT/
 */
package stubs;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public class CertificateService {

    private final Map<String, JSONObject> applicants = new ConcurrentHashMap<>();
    /** Application number of each login, by the auth key handed out at that login. */
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    private final X500Name caName = new X500Name("CN=Certificate Service Stand-in CA");
    private final KeyPair caKeys;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        CertificateService service = new CertificateService(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/applicants.json");
        System.out.println("Certificate service stand-in on http://127.0.0.1:" + service.port() + "/");
    }

    public CertificateService(int port, String dataFile) throws Exception {
        for (Object applicant : (JSONArray) new JSONParser().parse(Files.readString(Paths.get(dataFile)))) {
            JSONObject record = (JSONObject) applicant;
            record.putIfAbsent("Saved", new JSONArray());
            applicants.put(record.get("ApplicationNo").toString(), record);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/UtilityApi/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The certificates saved for an applicant, each with the fields the program sent. */
    public JSONArray saved(String applicationNo) {
        return (JSONArray) applicants.get(applicationNo).get("Saved");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String endpoint = exchange.getRequestURI().getPath().substring("/UtilityApi/".length());
            if (endpoint.equals("ApplicantLogin")) {
                body = login(form.get("applicationid"), form.get("passcode")).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if (endpoint.equals("DownloadCertificate")) {
                body = certificate(form.get("procedureName"), form.get("csrdata"), form.get("authkey")).getBytes(StandardCharsets.US_ASCII);
            } else if (endpoint.equals("SaveCertificate")) {
                body = save(form).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception ex) {
            System.out.println("Failed: " + ex);
            body = message("error").toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject login(String applicationNo, String passcode) {
        JSONObject record = applicants.get(applicationNo);
        if (record == null) {
            return message("not-found");
        }
        // A record without a passcode makes the server fail here, and handle answers "error".
        if (!record.get("Passcode").equals(passcode)) {
            return message("password-wrong");
        }
        if (((JSONArray) record.get("Saved")).size() >= procedures(record).size()) {
            return message("already");
        }
        if (!"1".equals(String.valueOf(record.get("DSCStatus")))) {
            return message("not-download");
        }
        JSONObject data = new JSONObject();
        data.putAll(record);
        data.remove("Passcode");
        data.remove("Saved");
        String auth = UUID.randomUUID().toString();
        logins.put(auth, applicationNo);
        JSONObject answer = message("password-success");
        answer.put("data", data);
        answer.put("auth", auth);
        return answer;
    }

    /** The PEM text of a certificate for the CSR, or "" for an unknown login or procedure or a CSR that fails its signature check. */
    private String certificate(String procedureName, String csrdata, String authkey) throws Exception {
        String applicationNo = authkey == null ? null : logins.get(authkey);
        if (applicationNo == null || !procedures(applicants.get(applicationNo)).contains(procedureName)) {
            return "";
        }
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMParser(new StringReader(csrdata)).readObject();
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
            return "";
        }
        Date from = new Date();
        Date to = new Date(from.getTime() + 365L * 24 * 60 * 60 * 1000);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caName, new BigInteger(63, random), from, to, csr.getSubject(), csr.getSubjectPublicKeyInfo());
        builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(new KeyPurposeId[] {KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection}));
        X509CertificateHolder certificate = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
        StringWriter pem = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(certificate);
        }
        return pem.toString();
    }

    private JSONObject save(Map<String, String> form) {
        JSONObject record = applicants.get(form.get("applicationid"));
        if (record == null) {
            return message("error");
        }
        JSONObject saved = new JSONObject();
        saved.putAll(form);
        ((JSONArray) record.get("Saved")).add(saved);
        System.out.println("Saved certificate " + saved.toJSONString());
        return message("success");
    }

    private static List<String> procedures(JSONObject record) {
        return Arrays.asList(record.get("ProcedureName").toString().split(";"));
    }

    private static JSONObject message(String message) {
        JSONObject answer = new JSONObject();
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
