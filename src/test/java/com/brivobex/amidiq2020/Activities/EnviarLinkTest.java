package com.brivobex.amidiq2020.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivobex.amidiq2020.Pantallas;
import com.brivobex.amidiq2020.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

/** "Enviar link" on both detail screens, against the stand-in for enviar.php in its own process. */
@RunWith(RobolectricTestRunner.class)
public class EnviarLinkTest {
    static File outbox;
    static Process servidor;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        outbox = File.createTempFile("outbox", ".txt");
        // Runs the source file directly, with the outbox path as its argument; inheritIO sends its
        // output to the test console. The path is resolved against the working directory.
        servidor = new ProcessBuilder("java", "stubs/enviar/EnviarServer.java", outbox.getPath()).inheritIO().start();
        // Tries up to 100 times, sleeping 200 ms after each failure (about 20 s in all), until a
        // TCP connection to port 443 succeeds; if none does, the loop just ends.
        for (int i = 0; i < 100; i++, Thread.sleep(200)) {
            try (Socket listo = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException todaviaNo) {
            }
        }
    }

    @AfterClass
    public static void detenerServidor() throws InterruptedException {
        // waitFor blocks until the process has exited, so a restart in the last test is not racing
        // a server that is still running.
        servidor.destroy();
        servidor.waitFor();
    }

    /** Clicks "Enviar link" and gives the mail that the stand-in wrote last, or null. */
    private String enviar(Class<? extends Activity> pantalla, Serializable seleccionado) throws Exception {
        Pantallas.iniciarProveedores();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@congreso.example", "secreta");
        Activity activity = Robolectric.buildActivity(pantalla,
                new Intent().putExtra("seleccionado", seleccionado)).setup().get();
        View loading = activity.findViewById(R.id.loading_layout);
        activity.findViewById(R.id.enviar_link).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The reply arrives over the network, so the looper is pumped until the screen hides the
        // loading layout.
        Pantallas.esperar(() -> loading.getVisibility() == View.GONE);
        List<String> correos = Files.readAllLines(outbox.toPath());
        // The outbox is only ever appended to, so after a successful send its last line is this
        // test's mail; an empty file gives null.
        return correos.isEmpty() ? null : correos.get(correos.size() - 1);
    }

    @Test
    public void plenariaEnviaSuLink() throws Exception {
        assertEquals("ana@congreso.example\tCatálisis verde\thttps://zoom.example/j/1",
                enviar(DetailPlenariasActivity.class, DetailPlenariasActivityTest.plenaria()));
        assertEquals("Link enviado con éxito", Pantallas.ultimoToast());
    }

    @Test
    public void posterEnviaSuLink() throws Exception {
        assertEquals("ana@congreso.example\tReactores de lecho\thttps://posters.example/T-17.pdf",
                enviar(DetallePosterActivity.class, DetallePosterActivityTest.poster(1)));
        assertEquals("Recibirás notificaciones de las respuestas de este chat", Pantallas.ultimoToast());
    }

    @Test
    public void sinServidorAvisaYQuitaLaEspera() throws Exception {
        // With no server, the request fails, so both screens must show the error toast and still
        // hide the loading layout, which enviar waits for.
        detenerServidor();
        try {
            enviar(DetailPlenariasActivity.class, DetailPlenariasActivityTest.plenaria());
            assertEquals("Error al enviar link", Pantallas.ultimoToast());
            enviar(DetallePosterActivity.class, DetallePosterActivityTest.poster(1));
            assertEquals("Error al enviar link", Pantallas.ultimoToast());
        } finally {
            iniciarServidor();
        }
    }
}
