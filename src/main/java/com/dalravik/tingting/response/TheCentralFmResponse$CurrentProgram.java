package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Same fields as SearchRadioResponse$Playing, kept as a separate class. st and et stay unparsed
 * strings.
 */
public class TheCentralFmResponse$CurrentProgram {
    @Expose
    public int program_id;
    @Expose
    public String program_name;
    @Expose
    public String st;
    @Expose
    public String et;
    @Expose
    public ArrayList<Integer> anchors_list;
    final TheCentralFmResponse this$0;
    
    public TheCentralFmResponse$CurrentProgram(final TheCentralFmResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
