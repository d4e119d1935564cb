package com.brivobex.amidiq2020.model;

import java.io.Serializable;

/** A poster; id is its Firestore document's id and estatus 1 means its room is open. */
public class Posters implements Serializable {
    public String id;
    public String idSala;
    public String nombreSala;
    public String titulo;
    public String autor;
    public String idPoster;
    public String linkPoster;
    public int estatus;

    public Posters() {
    }
}
