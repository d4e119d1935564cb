/*
 * Shows one poster and lets the user view it, send its link by email, or open its question chat.
 * The poster arrives either as a Serializable in the Intent or as a Firestore document id; in the
 * second case a snapshot listener builds the Posters object and fills the views later. Every
 * button handler first checks itemSeleccionado for null, because a click can come before the
 * Firestore load. A handler acts only when estatus is 1 and otherwise shows the closed-room toast.
 * setData copies the current object into the views and can run more than once.
 */
package com.brivobex.amidiq2020.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetallePosterActivity extends AppCompatActivity {
    String TAG = "MYT";
    Posters itemSeleccionado;
    Button btnVerPoster, btnEnviarLink, btnAbrirChat;
    private FirebaseAuth mAuth;
    TextView titulo, idTrabajo, link, autor;
    LinearLayout loading;
    ToastPersonalizado toast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_poster);

        loading = findViewById(R.id.loading_layout);
        mAuth = FirebaseAuth.getInstance();
        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        // The Intent must carry extras, and "seleccionado" wins if both keys are present; with
        // neither key nothing is loaded, itemSeleccionado stays null and every button does
        // nothing.
        if(getIntent().getExtras().containsKey("seleccionado")){
            itemSeleccionado = (Posters) getIntent().getExtras().getSerializable("seleccionado");

            setData();
        } else if(getIntent().getExtras().containsKey("idPoster")){
            // The overlay is hidden only when an existing document arrives; after a listener error
            // or for a missing document it stays visible.
            loading.setVisibility(View.VISIBLE);
            final String idPoster = getIntent().getExtras().getString("idPoster");

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            DocumentReference docRef = db.collection("Posters").document(idPoster);
            // The listener fires with the current document and again on each later change, each
            // time rebuilding the object and refreshing the views.
            docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot,
                                    @Nullable FirebaseFirestoreException e) {
                    // On an error the snapshot is ignored and the screen keeps whatever it already
                    // showed.
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e);
                        return;
                    }

                    if (snapshot != null && snapshot.exists()) {
                        Log.d(TAG, "Current data: " + snapshot.getData());
                        // A fresh object replaces the previous one on every event, so a field
                        // absent from the document comes back as null from getString instead of
                        // keeping an older value.
                        itemSeleccionado = new Posters();
                        itemSeleccionado.id = snapshot.getId();
                        itemSeleccionado.idSala = snapshot.getString("idSala");
                        itemSeleccionado.nombreSala = snapshot.getString("nombreSala");
                        itemSeleccionado.titulo = snapshot.getString("titulo");
                        // "autor" is copied only when the field is present, so a missing field
                        // keeps the Posters default.
                        if(snapshot.get("autor")!=null) itemSeleccionado.autor = snapshot.getString("autor");
                        itemSeleccionado.idPoster = snapshot.getString("idPoster");
                        itemSeleccionado.linkPoster = snapshot.getString("linkPoster");
                        // The Firestore path always marks the poster open.
                        itemSeleccionado.estatus = 1;
                        loading.setVisibility(View.GONE);
                        setData();

                    } else {
                        Log.d(TAG, "Current data: null");
                    }
                }
            });
        }

        // Until an asynchronous load sets itemSeleccionado, a click does nothing.
        btnVerPoster = findViewById(R.id.ver_poster);

        btnVerPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemSeleccionado == null) return;

                // On the Intent path estatus is whatever the caller set; only 1 counts as open.
                if(itemSeleccionado.estatus == 1){
                    Uri webpage = Uri.parse(itemSeleccionado.linkPoster);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                } else {
                    ToastPersonalizado toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
                    toast.toastPersonalizado(getString(R.string.sala_cerrada), R.drawable.error, view);
                }
            }
        });

        btnEnviarLink = findViewById(R.id.enviar_link);

        btnEnviarLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemSeleccionado == null) return;
                if(itemSeleccionado.estatus == 1){
                    // enviarMail dereferences the current user as well as itemSeleccionado; the
                    // null check above covers only the latter.
                    enviarMail(view);
                } else {
                    ToastPersonalizado toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
                    toast.toastPersonalizado(getString(R.string.sala_cerrada), R.drawable.error, view);
                }
            }
        });

        btnAbrirChat = findViewById(R.id.preguntar);

        btnAbrirChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemSeleccionado == null) return;

                if(itemSeleccionado.estatus == 1){
                    Intent abrir = new Intent(getApplicationContext(), DudasPostersActivity.class);
                    // The whole Posters object is passed on under the same "seleccionado" key, so
                    // the chat screen receives it as a Serializable.
                    abrir.putExtra("seleccionado", itemSeleccionado);
                    startActivity(abrir);
                } else {
                    ToastPersonalizado toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
                    toast.toastPersonalizado(getString(R.string.sala_cerrada), R.drawable.error, view);
                }

            }
        });

    }

    /**
     * Runs from two places, directly in onCreate on the Intent path and from the snapshot
     * callback, possibly several times, so it looks the views up on each call; the room name
     * becomes the activity title.
     */
    private void setData(){
        titulo = findViewById(R.id.titulo);
        idTrabajo = findViewById(R.id.id_trabajo);
        link = findViewById(R.id.link_congreso);
        autor = findViewById(R.id.autor);

        titulo.setText(itemSeleccionado.titulo);
        idTrabajo.setText(itemSeleccionado.idPoster);
        setTitle(itemSeleccionado.nombreSala);
        link.setText(itemSeleccionado.linkPoster);
        autor.setText(itemSeleccionado.autor);
    }

    /**
     * Same endpoint as the plenary screen, but the title is sent under "tituloPlatica". The
     * signed-in user must exist.
     */
    public void enviarMail(final View view) {
        // The overlay stays up until one of the Volley callbacks hides it.
        loading.setVisibility(View.VISIBLE);

        Map<String,String> datos =new HashMap<String,String>();
        datos.put("email", mAuth.getCurrentUser().getEmail());
        datos.put("link", itemSeleccionado.linkPoster);
        datos.put("tituloPlatica", itemSeleccionado.titulo);


        // The JSON body carries the keys "email", "link" and "tituloPlatica".
        JSONObject jsonRequest = new JSONObject(datos);
        String URL = "https://www.congresos-app.example/congresos/amidiq2021/enviar.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonRequest, new com.android.volley.Response.Listener<JSONObject>() {
            int estado = 0;
            @Override
            public void onResponse(JSONObject response) {
                try {
                    loading.setVisibility(View.GONE);
                    // Unlike the plenary screen, the success toast is shown before parsing, so it
                    // appears even if the reply lacks "estado" or "respuesta"; a JSONException is
                    // then only printed.
                    toast.toastPersonalizado("Recibirás notificaciones de las respuestas de este chat", R.drawable.garrapata, view);
                    estado = response.getInt("estado");
                    String respuesta = response.getString("respuesta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout, no network or a non-2xx status, hides the
                // overlay and shows one generic error.
                loading.setVisibility(View.GONE);
                toast.toastPersonalizado("Error al enviar link", R.drawable.error, view);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers =new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "My useragent");
                return headers;
            }
        };
        // Queuing the request starts it; the outcome arrives asynchronously in the callbacks
        // above.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
