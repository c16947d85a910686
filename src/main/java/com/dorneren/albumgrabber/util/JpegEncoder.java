/*
 * Encodes an AWT image as JPEG onto a stream the caller supplies. Compress draws the image onto a
 * new RGB BufferedImage and writes that with the first registered JPEG writer at an explicit
 * quality. The stream is flushed but not closed, so the caller keeps ownership of it.
 */
package com.dorneren.albumgrabber.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

/**
 * Writes an AWT image as a JPEG of the given quality (0 to 100), through javax.imageio.
 */
public class JpegEncoder {
    
    private Image image;
    private int quality;
    private OutputStream out;
    
    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        this.quality = quality;
        this.out = out;
    }
    
    public void Compress() throws Exception {
        // ImageIcon waits for the image to load, e.g. one made by a CropImageFilter.
        ImageIcon ic = new ImageIcon(image);
        // TYPE_INT_RGB has no alpha and starts out black, so any transparent pixels of the source
        // end up over black.
        BufferedImage rgb = new BufferedImage(ic.getIconWidth(), ic.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(ic.getImage(), 0, 0, null);
        
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // The 0 to 100 scale maps onto the writer's 0.0 to 1.0 range; for example, quality 75
        // becomes 0.75.
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(rgb, null, null), param);
        ios.flush();
        // dispose frees only the writer; the output stream stays open.
        writer.dispose();
    }
    
}
