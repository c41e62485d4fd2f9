/*
 * Holds one package-visible integer field, ALKardexLitros.
 */
package com.velnotix.ruttasrecoleccion;

public class ALKardexTrn{
    int ALKardexLitros;
}
