/*
 * Shows one plenary talk passed in through the launching Intent and offers three actions on it:
 * opening its conference link in another app, adding it to the device calendar, and posting the
 * link to a web endpoint so it reaches the signed-in user by email. onCreate reads the Plenarias
 * object, fills the views and then wires the buttons. enviarMail relies on the views, mAuth and
 * toast that onCreate sets before any click can happen. getToken runs in parallel and only stores
 * the Firebase instance ID token in tokenG when it arrives.
 */
package com.brivobex.amidiq2020.Activities;

import android.content.Intent;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPlenariasActivity extends AppCompatActivity {
    ToastPersonalizado toast;
    Plenarias itemSeleccionado;
    Button btnAbrirConferencia, btnAgregarCalendario, btnEnviarLink;
    private FirebaseAuth mAuth;
    TextView titulo, idTrabajo, hora, link, autor;
    ImageView imagen;
    LinearLayout loading;
    String tokenG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_plenarias);

        // The token request is asynchronous, so tokenG stays null until the success callback runs;
        // nothing in onCreate waits for it.
        getToken();

        // The launching Intent must carry a Serializable Plenarias under "seleccionado"; with no
        // extras getExtras() returns null and this line throws, and with no such key
        // itemSeleccionado is null and the first field read below throws.
        itemSeleccionado = (Plenarias) getIntent().getExtras().getSerializable("seleccionado");

        mAuth = FirebaseAuth.getInstance();

        titulo = findViewById(R.id.titulo);
        hora = findViewById(R.id.hora);
        link = findViewById(R.id.link_congreso);
        autor = findViewById(R.id.autor);
        // The application context and this activity's inflater feed the custom toast that
        // enviarMail's callbacks use.
        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        loading = findViewById(R.id.loading_layout);

        titulo.setText(itemSeleccionado.titulo);
        // The month name follows the device locale. For example, 15:30 on 5 March shows as
        // "Mar 05 15:30".
        SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd HH:mm", Locale.getDefault());
        String finalDate = newFormat.format(itemSeleccionado.fecha);
        hora.setText(finalDate);
        link.setText(itemSeleccionado.linkConferencia);
        autor.setText(itemSeleccionado.nombreAutor);

        imagen = findViewById(R.id.imagen);

        // Picasso fetches the photo off the main thread and sets it into imagen once it arrives.
        Picasso.get().load(itemSeleccionado.foto).into(imagen);

        btnAbrirConferencia = findViewById(R.id.abrir_zoom);

        btnAbrirConferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link string is parsed as-is; ACTION_VIEW hands it to whichever installed app
                // handles that URI, and startActivity throws ActivityNotFoundException if none
                // does.
                Uri webpage = Uri.parse(itemSeleccionado.linkConferencia);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        btnEnviarLink = findViewById(R.id.enviar_link);
        btnEnviarLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarMail(view);
            }
        });

        btnAgregarCalendario = findViewById(R.id.agregar_calendario);
        btnAgregarCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();

                // Each field is formatted as text and parsed back. "HH" is the 24-hour clock.
                int year = Integer.valueOf(DateFormat.format("yyyy", itemSeleccionado.fecha).toString());
                // Calendar months are zero-based while "MM" yields 01 to 12, so 1 is subtracted: a
                // talk in March gives "03", then 2.
                int month = Integer.valueOf(DateFormat.format("MM", itemSeleccionado.fecha).toString())-1;
                int day = Integer.valueOf(DateFormat.format("dd", itemSeleccionado.fecha).toString());
                int hour = Integer.valueOf(DateFormat.format("HH", itemSeleccionado.fecha).toString());
                int minute = Integer.valueOf(DateFormat.format("mm", itemSeleccionado.fecha).toString());

                cal.set(year, month, day, hour, minute);
                calEnd.set(year, month, day, hour, minute);

                // ACTION_INSERT on the events URI opens the calendar app's new-event screen
                // prefilled with these extras; the user confirms the event there, and this
                // activity writes nothing to the calendar itself.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra("beginTime", cal.getTimeInMillis())
                        .putExtra("endTime", calEnd.getTimeInMillis())
                        .putExtra("title", itemSeleccionado.titulo)
                        .putExtra("description", "Event added by AMIDIQ 2021 App")
                        .putExtra("eventLocation", itemSeleccionado.linkConferencia)
                        .putExtra("availability", CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
            }
        });

    }

    /**
     * Passing this as the first argument scopes the listener to the activity, so it is removed
     * when the activity stops; only success is handled, so a failed fetch leaves tokenG unchanged.
     */
    public void getToken(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.d("MyFirebaseToken", newToken);
                        tokenG = newToken;
                    }
                });

    }

    /**
     * Posts the signed-in user's email, the conference link and the title as JSON.
     * getCurrentUser() must not be null.
     */
    public void enviarMail(final View mView) {
        // The loading overlay stays visible until one of the two Volley callbacks hides it.
        loading.setVisibility(View.VISIBLE);

        Map<String,String> datos =new HashMap<String,String>();
        datos.put("email", mAuth.getCurrentUser().getEmail());
        datos.put("link", itemSeleccionado.linkConferencia);
        datos.put("titulo", itemSeleccionado.titulo);


        JSONObject jsonRequest = new JSONObject(datos);
        String URL = "https://www.congresos-app.example/congresos/amidiq2021/enviar.php";
        // Volley runs the request off the main thread and delivers onResponse or onErrorResponse
        // on the main thread, which is why both callbacks can change views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonRequest, new com.android.volley.Response.Listener<JSONObject>() {
            int estado = 0;
            @Override
            public void onResponse(JSONObject response) {
                try {
                    loading.setVisibility(View.GONE);
                    // Loading is hidden before parsing, so if the reply lacks "estado" or
                    // "respuesta" the JSONException skips the success toast and the user sees no
                    // message at all.
                    estado = response.getInt("estado");
                    String respuesta = response.getString("respuesta");
                    toast.toastPersonalizado("Link enviado con éxito", R.drawable.garrapata, mView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx statuses all end here with one generic
                // message.
                loading.setVisibility(View.GONE);
                toast.toastPersonalizado("Error al enviar link", R.drawable.error, mView);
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
        // Adding the request to the shared queue starts it; the method returns at once and the
        // result arrives later in the callbacks above.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
