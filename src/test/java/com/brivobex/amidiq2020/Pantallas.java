package com.brivobex.amidiq2020;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Pantallas {
    /** Android starts the manifest's providers with the app; in Robolectric the test does. */
    public static void iniciarProveedores() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /** Runs the main thread and its clock until the condition holds, for 10 s at most. */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static String ultimoToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts of the views, joined by "|". */
    public static String textos(android.app.Activity activity, int... ids) {
        StringBuilder textos = new StringBuilder();
        for (int id : ids) textos.append("|").append(((TextView) activity.findViewById(id)).getText());
        return textos.substring(1);
    }
}
