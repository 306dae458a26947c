/*
 * Plain holder for one news row; the constructor sets only type, which the adapter uses to tell
 * news rows from load rows.
 */
package com.tormeno.miuristruzione.data;

public class dataNotizie {
    public String id;
    public String code;
    public String pagelink;
    public String shortlink;
    public String category;
    public String title;
    public String subtitle;
    public String datona;
    public String type;

    //per la riga del ripetere
    public dataNotizie(String type){
        this.type = type;
    }

}
