/*
 * Public data holder: id, label, type and condition strings, plus a required flag.
 */
package com.velnotix.ruttasrecoleccion;

public class ArcoField{
    public String id;
    public String label;
    public boolean required;
    public String type;
    public String condition;
}
