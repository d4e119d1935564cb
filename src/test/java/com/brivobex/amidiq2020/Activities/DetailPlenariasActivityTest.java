/*
 * Robolectric tests of DetailPlenariasActivity, opened with a Plenarias extra under
 * "seleccionado". One test checks the shown fields, the loaded picture and the ACTION_VIEW intent
 * for the link; the other checks the calendar insert intent. Before each test, abrir starts the
 * content providers and builds a fresh activity.
 */
package com.brivobex.amidiq2020.Activities;

import static com.brivobex.amidiq2020.Pantallas.textos;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.ImageView;

import com.brivobex.amidiq2020.Pantallas;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DetailPlenariasActivityTest {
    Plenarias plenaria = plenaria();
    DetailPlenariasActivity activity;

    static Plenarias plenaria() {
        Plenarias plenaria = new Plenarias();
        plenaria.titulo = "Catálisis verde";
        // This Date constructor counts years from 1900 and months from 0, so the value is the
        // fifth day of the third month at 15:30 local time, which the test expects to be shown as
        // "Mar 05 15:30".
        plenaria.fecha = new Date(121, 2, 5, 15, 30);
        plenaria.linkConferencia = "https://zoom.example/j/1";
        plenaria.nombreAutor = "Dra. Ruiz";
        return plenaria;
    }

    @Before
    public void abrir() {
        Pantallas.iniciarProveedores();
        plenaria.foto = "file://" + new File("src/main/res/drawable/garrapata.png").getAbsolutePath();
        activity = Robolectric.buildActivity(DetailPlenariasActivity.class,
                new Intent().putExtra("seleccionado", plenaria)).setup().get();
    }

    @Test
    public void muestraLaPlenariaYAbreSuLink() throws Exception {
        ImageView imagen = activity.findViewById(R.id.imagen);
        // The picture loads asynchronously, so the test pumps the main looper until the drawable
        // is set or the wait runs out.
        Pantallas.esperar(() -> imagen.getDrawable() != null);

        assertEquals("Catálisis verde|Mar 05 15:30|https://zoom.example/j/1|Dra. Ruiz",
                textos(activity, R.id.titulo, R.id.hora, R.id.link_congreso, R.id.autor));
        assertNotNull(imagen.getDrawable());

        activity.findViewById(R.id.abrir_zoom).performClick();
        // The shadow records started intents, and this call takes the next one; null would mean
        // that nothing was started.
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals("https://zoom.example/j/1", abierto.getDataString());
    }

    @Test
    public void agregarAlCalendarioLlenaElEvento() {
        activity.findViewById(R.id.agregar_calendario).performClick();
        Intent evento = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, evento.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, evento.getData());
        // Both values are compared in whole minutes (milliseconds divided by 60000), so
        // differences below one minute don't fail the test; a missing extra reads as 0.
        assertEquals(plenaria.fecha.getTime() / 60000, evento.getLongExtra("beginTime", 0) / 60000);
        assertEquals("Catálisis verde", evento.getStringExtra("title"));
        assertEquals("https://zoom.example/j/1", evento.getStringExtra("eventLocation"));
    }
}
