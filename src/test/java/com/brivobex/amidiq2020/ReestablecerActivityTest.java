/*
 * Tests the password-reset screen: a well-formed address shows a toast starting "Correo enviado"
 * and closes the screen, an empty field shows no toast, and a malformed address shows the error
 * text and keeps the screen open.
 */
package com.brivobex.amidiq2020;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReestablecerActivityTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets a fresh activity.
     */
    ReestablecerActivity activity = Robolectric.setupActivity(ReestablecerActivity.class);

    private void enviar(String correo) {
        ((EditText) activity.findViewById(R.id.email)).setText(correo);
        activity.findViewById(R.id.recuperar).performClick();
    }

    @Test
    public void correoValidoSeEnviaYCierra() {
        enviar("ana@congreso.example");
        assertTrue(Pantallas.ultimoToast().startsWith("Correo enviado"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void campoVacioNoHaceNadaYTextoQueNoEsCorreoAvisa() {
        enviar("");
        assertNull(Pantallas.ultimoToast());

        enviar("ana en congreso");
        // The text after "Error al enviar correo " is the message of the exception that
        // sendPasswordResetEmail fails with.
        assertEquals("Error al enviar correo The email address is badly formatted.", Pantallas.ultimoToast());
        assertFalse(activity.isFinishing());
    }
}
