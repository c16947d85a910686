/*
 * Writes a string to text.html in the working directory, printing a stack trace rather than
 * throwing on failure.
 */
package com.dorneren.albumgrabber.util;

import java.io.File;
import java.io.FileOutputStream;

public class HTML {
    
    public static void save(String html) {
        try {
            FileOutputStream fos = new FileOutputStream(new File("text.html"));
            fos.write(html.getBytes());
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
