/*
 * Wraps a one-bit black-and-white picture that can be drawn from text, flipped pixel by pixel with
 * random noise, or converted to and from a flat boolean array. putText renders the string small
 * and stretches it over the whole picture, and addNoise then inverts pixels in place, so calling
 * noise after text corrupts the text. getData and setData walk the pixels in the same column-major
 * order, with white as true, so an array read out can be written back unchanged.
 */
package art;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageVector
{
    private Dimension size;
    private BufferedImage image;
    private String text = "";
    private double noise = 0;

    public ImageVector(Dimension s)
    {
        this.size = s;
        this.image = new BufferedImage(s.width, s.height, BufferedImage.TYPE_BYTE_BINARY);
    }

    public ImageVector(Dimension s, boolean[] data)
    {
        this.size = s;
        this.image = new BufferedImage(s.width, s.height, BufferedImage.TYPE_BYTE_BINARY);
        setData(data);
    }

    /**
     * On this one-bit image, getRGB returns one of these two values, so equality with them
     * classifies every pixel.
     */
    private int black = Color.BLACK.getRGB(), white = Color.WHITE.getRGB();

    public void putText(String s)
    {
       this.text = s;
       // Text is measured with the target's default font, drawn into a tight w by h image, then
       // scaled to the full picture size, so any string is stretched to fill the picture whatever
       // its length.
       FontMetrics font = this.image.getGraphics().getFontMetrics();
       int w = font.stringWidth(s) + 1;
       int h = font.getHeight() + 1;
       BufferedImage textImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
       Graphics g = textImage.getGraphics();
       g.setColor(Color.BLACK);
       g.fillRect(0, 0, w, h);
       g.setColor(Color.WHITE);
       // The baseline sits at h minus descent so that descenders stay inside the text image.
       g.drawString(s, 0, h - font.getDescent());
       this.image.getGraphics().drawImage(textImage.getScaledInstance(this.size.width, this.size.height,
          Image.SCALE_SMOOTH), 0, 0, null);
    }

    public void addNoise(double noise)
    {
        this.noise = noise;
        Random random = new Random();
        // Each pixel flips independently with probability noise: 0 leaves the image unchanged, 1
        // inverts every pixel.
        for (int x = 0; x < this.size.width; x++)
            for (int y = 0; y < this.size.height; y++)
                if (random.nextDouble() < noise)
                    this.image.setRGB(x, y, (this.image.getRGB(x, y) == this.black) ?
                       this.white : this.black);
    }

    public Icon getIcon()
    {
        return new ImageIcon(this.image);
    }

    public Icon getIcon(Dimension size)
    {
        return new ImageIcon(this.image.getScaledInstance(size.width, size.height,
           Image.SCALE_SMOOTH));
    }

    public BufferedImage getImage()
    {
        return this.image;
    }

    public boolean[] getData()
    {
        boolean[] data = new boolean[this.size.width * this.size.height];
        int index = 0;
        // Order is column-major, so pixel (x, y) lands at index x * height + y; in a 3 by 2 image,
        // pixel (1, 0) is index 2.
        for (int x = 0; x < this.size.width; x++)
            for (int y = 0; y < this.size.height; y++)
                data[index++] = (this.image.getRGB(x, y) == this.white);
        return data;
    }

    /**
     * data must hold at least width times height entries, read in the same order that getData
     * writes.
     */
    public void setData(boolean[] data)
    {
        int index = 0;
        for (int x = 0; x < this.size.width; x++)
            for (int y = 0; y < this.size.height; y++)
                this.image.setRGB(x, y, (data[index++]) ? this.white : this.black);
    }

    public double getNoise()
    {
        return this.noise;
    }

    public String getText()
    {
        return this.text;
    }
}
