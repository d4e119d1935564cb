/*
 * Drives DudasPostersActivity against the in-memory Firebase: the test signs a user in, stores one
 * answered question in the poster's Dudas collection, and keeps its own listener on that
 * collection to check what the activity writes.
 */
package com.brivobex.amidiq2020.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DudasPostersActivityTest {

    @Test
    public void listaYEnviaLasDudasDelPoster() {
        // The activity reads the sender's email from the current user, so the sign-in must happen
        // before the click.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@congreso.example", "secreta");
        Posters poster = DetallePosterActivityTest.poster(1);
        CollectionReference dudas = FirebaseFirestore.getInstance().collection("Posters").document(poster.id).collection("Dudas");
        // Stored before the activity is built, so the first snapshot already contains it.
        dudas.add(Map.of("pregunta", "¿Qué presión?", "respuesta", "Dos bar"));
        List<DocumentSnapshot> guardadas = new ArrayList<>();
        dudas.addSnapshotListener((snapshot, error) -> {
            guardadas.clear();
            guardadas.addAll(snapshot.getDocuments());
        });

        DudasPostersActivity activity = Robolectric.buildActivity(DudasPostersActivity.class,
                new Intent().putExtra("seleccionado", poster)).setup().get();
        ListAdapter lista = ((ListView) activity.findViewById(R.id.dudas)).getAdapter();
        EditText pregunta = activity.findViewById(R.id.pregunta);
        assertEquals("Reactores de lecho", activity.getTitle());
        assertEquals("¿Qué presión?\nDos bar", lista.getItem(0));

        pregunta.setText("¿Y la temperatura?");
        activity.findViewById(R.id.enviar).performClick();
        // The second click finds the field already cleared, so it must add nothing; the counts of
        // 2 below confirm this.
        activity.findViewById(R.id.enviar).performClick();
        // Runs the posted snapshot callbacks for both the activity and the test's own listener.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("", pregunta.getText().toString());
        assertEquals(2, lista.getCount());
        assertEquals("¿Y la temperatura?", lista.getItem(1));
        // The in-memory store returns documents in the order they were added, so index 1 is the
        // question that was just sent.
        assertEquals(2, guardadas.size());
        assertEquals("ana@congreso.example", guardadas.get(1).getString("email"));
    }
}
