/*
 * Lets a user request a Firebase password-reset email for the address typed into the form. The
 * click handler sends the request only when the field is not empty. When Firebase reports success
 * it shows a success toast and closes the screen; otherwise the screen stays open and the error
 * text is appended to the message.
 */
package com.brivobex.amidiq2020;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;

public class ReestablecerActivity extends AppCompatActivity {
    EditText email;
    Button reestablecer;

    ToastPersonalizado toast;
    String TAG = "mytdesarrollo";

    FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reestablecer);
        setTitle("Recuperar contraseña");

        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        email = findViewById(R.id.email);
        reestablecer = findViewById(R.id.recuperar);

        auth = FirebaseAuth.getInstance();

        reestablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View vista) {


                // An empty field does nothing and shows no message; the text is not trimmed, so
                // input made only of spaces still counts as non-empty and is sent.
                if(!email.getText().toString().isEmpty()){

                    auth.sendPasswordResetEmail(email.getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "Email sent.");
                                        toast.toastPersonalizado("Correo enviado con {exito, por favor revisa tu bandeja de spam en caso ",R.drawable.garrapata, vista);
                                        // The screen closes only after success; on failure it
                                        // stays open so the user can correct the address and try
                                        // again.
                                        finish();
                                    } else{
                                        toast.toastPersonalizado("Error al enviar correo " + task.getException().getLocalizedMessage(),R.drawable.error, vista);
                                    }
                                }
                            });

                }



            }
        });

    }
}
