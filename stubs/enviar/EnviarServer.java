/*
 * Stand-in for the congress server's enviar.php: an HTTPS server on 127.0.0.1:443 that writes the
 * mail it would send as a line "to<TAB>title<TAB>link" of the outbox file that its argument names.
 * Start it from the project's root: java stubs/enviar/EnviarServer.java <outbox>
 */
import com.sun.net.httpserver.*;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.regex.*;
import javax.net.ssl.*;

public class EnviarServer {
    public static void main(String[] args) throws Exception {
        char[] password = "congreso".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/enviar/keystore.p12"), password);
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/congresos/amidiq2021/enviar.php", exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String email = field(json, "email"), link = field(json, "link");
            String titulo = field(json, "titulo") != null ? field(json, "titulo") : field(json, "tituloPlatica");
            String answer = "{\"estado\":0,\"respuesta\":\"Faltan el correo o el link\"}";
            if (email != null && link != null) {
                Files.writeString(Path.of(args[0]), email + "\t" + titulo + "\t" + link + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer = "{\"estado\":1,\"respuesta\":\"Correo enviado\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** A string field of a flat JSON object, with its backslashes dropped; null when it is absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }
}
