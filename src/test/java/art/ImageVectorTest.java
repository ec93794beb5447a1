/*
 * Checks ImageVector's pixel order and its noise inversion on small hand-built pictures.
 */
package art;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;

import org.junit.Test;

public class ImageVectorTest {

    @Test
    public void dataIsColumnMajor() {
        // In a 4x3 picture stored column by column, index 7 is column 2, row 1 (2*3+1); row by row
        // it would be column 3. The set bit is drawn white, while (1,2), which is index 5, stays
        // black.
        boolean[] data = new boolean[12];
        data[7] = true;
        ImageVector image = new ImageVector(new Dimension(4, 3), data);
        int white = Color.WHITE.getRGB(), black = Color.BLACK.getRGB();
        assertEquals(white, image.getImage().getRGB(2, 1));
        assertEquals(black, image.getImage().getRGB(1, 2));
        assertArrayEquals(data, image.getData());
    }

    @Test
    public void noiseZeroKeepsAndOneInverts() {
        boolean[] data = {true, false, false, true, true, false};
        ImageVector image = new ImageVector(new Dimension(2, 3), data);
        image.addNoise(0);
        assertArrayEquals(data, image.getData());
        image.addNoise(1);
        boolean[] inverted = {false, true, true, false, false, true};
        assertArrayEquals(inverted, image.getData());
        assertEquals(1, image.getNoise(), 0);
    }
}
