/*
 * Shows the questions about one poster and lets the signed-in user post new ones. onCreate reads
 * the Posters extra, then listens to the poster's Dudas collection in Firestore and rebuilds the
 * list adapter from each snapshot. The send button only adds a document, and the new question
 * appears in the list when the listener gets the next snapshot.
 */
package com.brivobex.amidiq2020.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat of questions ("dudas") about the poster under "seleccionado", kept in Firestore under
 * Posters/{id}/Dudas; each shows its answer once the document has one.
 */
public class DudasPostersActivity extends AppCompatActivity {
    String TAG = "MYT";
    Posters itemSeleccionado;
    ListView listaDudas;
    EditText pregunta;
    Button btnEnviar;
    ArrayAdapter<String> adapter;
    CollectionReference dudasRef;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dudas_posters);

        // Needs a Posters extra under "seleccionado" with id set, because id builds the Firestore
        // path below.
        itemSeleccionado = (Posters) getIntent().getExtras().getSerializable("seleccionado");
        setTitle(itemSeleccionado.titulo);
        mAuth = FirebaseAuth.getInstance();

        listaDudas = findViewById(R.id.dudas);
        pregunta = findViewById(R.id.pregunta);
        btnEnviar = findViewById(R.id.enviar);
        // The simple_list_item_1 layout shows one string per row; rows are filled only by the
        // snapshot listener.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listaDudas.setAdapter(adapter);

        dudasRef = FirebaseFirestore.getInstance().collection("Posters").document(itemSeleccionado.id)
                .collection("Dudas");
        dudasRef.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots,
                                @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e);
                    return;
                }
                // Each snapshot holds the whole collection, so the list is cleared and refilled
                // rather than appended to, which keeps rows from being duplicated.
                adapter.clear();
                for (DocumentSnapshot duda : snapshots.getDocuments()) {
                    String texto = duda.getString("pregunta");
                    // An answered question becomes two lines, e.g. "¿Qué presión?\nDos bar";
                    // without respuesta only the question is shown.
                    if (duda.get("respuesta") != null) texto += "\n" + duda.getString("respuesta");
                    adapter.add(texto);
                }
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text adds nothing, so a second click after the field has been cleared does
                // nothing.
                if (!pregunta.getText().toString().isEmpty()) {
                    Map<String, Object> duda = new HashMap<String, Object>();
                    duda.put("pregunta", pregunta.getText().toString());
                    // Requires a signed-in user, because the email comes from the current
                    // FirebaseUser.
                    duda.put("email", mAuth.getCurrentUser().getEmail());
                    dudasRef.add(duda);
                    pregunta.setText("");
                }
            }
        });
    }
}
