/*
 * Robolectric tests of DetallePosterActivity opened in two ways: with a Posters object under
 * "seleccionado", or with only a Firestore document id under "idPoster". In the second case the
 * loading layout stays visible until the in-memory Firestore delivers that document. The tests
 * check the shown fields and title, that an open room (estatus 1) lets the buttons open the poster
 * link and the questions chat, and that a closed room makes each button only show a toast.
 */
package com.brivobex.amidiq2020.Activities;

import static com.brivobex.amidiq2020.Pantallas.textos;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivobex.amidiq2020.Pantallas;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetallePosterActivityTest {
    /**
     * The order of these ids matches the order of the "|"-joined strings that the tests expect.
     */
    static final int[] CAMPOS = {R.id.titulo, R.id.id_trabajo, R.id.link_congreso, R.id.autor};
    /**
     * The three buttons whose action depends on the room being open.
     */
    static final int[] BOTONES = {R.id.ver_poster, R.id.preguntar, R.id.enviar_link};
    DetallePosterActivity activity;

    static Posters poster(int estatus) {
        Posters poster = new Posters();
        // The id is "p" plus estatus, so poster(1) uses the path Posters/p1 and poster(0) uses
        // Posters/p0.
        poster.id = "p" + estatus;
        poster.nombreSala = "Sala 2";
        poster.titulo = "Reactores de lecho";
        poster.autor = "M. López";
        poster.idPoster = "T-17";
        poster.linkPoster = "https://posters.example/T-17.pdf";
        poster.estatus = estatus;
        return poster;
    }

    private void abrir(String clave, java.io.Serializable valor) {
        activity = Robolectric.buildActivity(DetallePosterActivity.class, new Intent().putExtra(clave, valor)).setup().get();
    }

    @Test
    public void muestraElPosterYSuSalaAbiertaAbreElPosterYElChat() {
        abrir("seleccionado", poster(1));
        assertEquals("Reactores de lecho|T-17|https://posters.example/T-17.pdf|M. López", textos(activity, CAMPOS));
        assertEquals("Sala 2", activity.getTitle());
        activity.findViewById(R.id.ver_poster).performClick();
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals("https://posters.example/T-17.pdf", abierto.getDataString());

        activity.findViewById(R.id.preguntar).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DudasPostersActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the same Posters object as its extra, identified here by its idPoster.
        assertEquals("T-17", ((Posters) chat.getSerializableExtra("seleccionado")).idPoster);
    }

    @Test
    public void salaCerradaSoloAvisa() {
        abrir("seleccionado", poster(0));
        for (int boton : BOTONES) {
            activity.findViewById(boton).performClick();
            // Each click must show the sala_cerrada text and start no activity.
            assertEquals(activity.getString(R.string.sala_cerrada), Pantallas.ultimoToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Exactly three toasts, one for each button.
        assertEquals(3, org.robolectric.shadows.ShadowToast.shownToastCount());
        // The loading layout is hidden when the poster arrives directly in the intent.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void porSuIdEsperaYSigueAlPosterDeFirestore() {
        abrir("idPoster", "doc30");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        // Clicks made before the document arrives must start nothing.
        for (int boton : BOTONES) activity.findViewById(boton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Map.of gives an immutable map, so it is copied into a HashMap that the put below can
        // change.
        Map<String, Object> datos = new HashMap<>(Map.of("nombreSala", "Sala 3", "titulo", "Membranas",
                "autor", "R. Soto", "idPoster", "T-30", "linkPoster", "https://posters.example/T-30.pdf"));
        guardar(datos);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Membranas|T-30|https://posters.example/T-30.pdf|R. Soto", textos(activity, CAMPOS));
        assertEquals("Sala 3", activity.getTitle());

        // Writing the same document again shows that the activity keeps listening and updates the
        // shown title.
        datos.put("titulo", "Membranas cerámicas");
        guardar(datos);
        assertEquals("Membranas cerámicas", textos(activity, R.id.titulo));
        activity.findViewById(R.id.ver_poster).performClick();
        assertEquals("https://posters.example/T-30.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void guardar(Map<String, Object> datos) {
        FirebaseFirestore.getInstance().collection("Posters").document("doc30").set(datos);
        // Snapshot callbacks are posted to the main looper, so idle runs them before the
        // assertions.
        shadowOf(activity.getMainLooper()).idle();
    }
}
