package com.brivobex.amidiq2020.model;

import java.io.Serializable;
import java.util.Date;

/** A plenary talk; foto is the address of the speaker's picture. */
public class Plenarias implements Serializable {
    public String titulo;
    public Date fecha;
    public String linkConferencia;
    public String nombreAutor;
    public String foto;
}
