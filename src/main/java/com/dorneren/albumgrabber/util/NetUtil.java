/*
 * Plain HTTP GET and form POST over URLConnection, each reading the whole response into memory.
 * Both go through openConnection, which adds an optional cookie and the proxy credentials held in
 * the system property authentication. Both then read through readBytes, which drains and closes
 * the response stream. Text responses are decoded with the platform default charset, while images
 * stay raw bytes.
 */
package com.dorneren.albumgrabber.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

public class NetUtil {
    
    /**
     * Sends the properties as a form body, name=value joined by &amp;. The values are sent as
     * they are: callers pass them already URL-encoded.
     */
    public static String doPost(URL url, Properties props, String cookie) throws Exception {
        StringBuffer body = new StringBuffer();
        // Names are not encoded here, and the pair order follows the Properties enumeration, which
        // is not fixed.
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            // The separator goes before every pair but the first: a=1 then b=2 gives a=1&b=2, and
            // an empty Properties gives an empty body.
            if (body.length() > 0) body.append("&");
            body.append(name + "=" + props.getProperty(name));
        }
        
        URLConnection conn = openConnection(url, cookie);
        // setDoOutput must come before getOutputStream; using the output stream is what turns the
        // request into a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes());
        out.close();
        // The request completes only after the body stream is closed; an HTTP error status
        // surfaces here as an IOException from getInputStream.
        return new String(readBytes(conn.getInputStream()));
    }
    
    public static String doGet(URL url, String cookie) throws Exception {
        return new String(readBytes(openConnection(url, cookie).getInputStream()));
    }
    
    public static byte[] getImageBytes(String url) throws Exception {
        return readBytes(openConnection(new URL(url), null).getInputStream());
    }
    
    /**
     * With Proxy ticked, the chooser puts "Basic user:password" (in Base64) into the system
     * property authentication; it goes to the proxy with every request.
     */
    private static URLConnection openConnection(URL url, String cookie) throws Exception {
        URLConnection conn = url.openConnection();
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        String authentication = System.getProperty("authentication");
        if (authentication != null) conn.setRequestProperty("Proxy-Authorization", authentication);
        return conn;
    }
    
    private static byte[] readBytes(InputStream in) throws Exception {
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int bytesRead;
        
        // Reads in 1 KB chunks until end of stream; a read can return fewer than 1024 bytes, so
        // only bytesRead of them are copied.
        while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
            baos.write(buff, 0, bytesRead);
        }
        // Closing the buffered stream also closes the connection's input stream under it.
        bis.close();
        return baos.toByteArray();
    }
    
}
