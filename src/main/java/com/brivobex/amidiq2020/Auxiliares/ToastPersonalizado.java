/*
 * Inflates the toast_personalizado layout, sets the message with an icon on its left, and shows it
 * as a long Toast whose top-left corner is placed at the on-screen position of the given view.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.amidiq2020.R;

/** A Toast with its own layout, the icon beside the message, shown at the view that was clicked. */
public class ToastPersonalizado {
    Context context;
    LayoutInflater inflater;

    public ToastPersonalizado(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void toastPersonalizado(String mensaje, int icono, View vista) {
        // The cast requires the layout's root to be a TextView; with a null parent, no parent
        // layout params are applied.
        TextView texto = (TextView) inflater.inflate(R.layout.toast_personalizado, null);
        texto.setText(mensaje);
        // A resource id of 0 means no drawable on the top, right and bottom sides.
        texto.setCompoundDrawablesWithIntrinsicBounds(icono, 0, 0, 0);

        int[] posicion = new int[2];
        vista.getLocationOnScreen(posicion);
        Toast toast = new Toast(context);
        // The offsets from the top-left corner are the view's screen coordinates, so a view at
        // (40, 300) gives a toast at x 40, y 300.
        toast.setGravity(Gravity.TOP | Gravity.START, posicion[0], posicion[1]);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(texto);
        toast.show();
    }
}
