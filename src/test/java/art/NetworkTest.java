/*
 * Drives Network through whole runs and single steps, feeding pictures from a queue instead of a
 * person, then checks the recorded classes, likeness values, step numbers and signals. Each test
 * fills the queue before stepping, and the input callback polls it, so pictures are consumed in
 * the order added.
 */
package art;

import static org.junit.Assert.*;

import art.report.ReportRecord;

import java.awt.Dimension;
import java.util.ArrayDeque;
import java.util.Queue;

import org.junit.Test;

public class NetworkTest {

    private static final Dimension SIZE = new Dimension(4, 4);

    /**
     * An empty queue makes poll return null, which the network receives as it would a cancelled
     * dialog.
     */
    private final Queue<ImageVector> pictures = new ArrayDeque<ImageVector>();

    /** A 4x4 picture whose bits from..to-1 are set, plus the extra ones. */
    private static ImageVector picture(int from, int to, int... extra) {
        boolean[] data = new boolean[16];
        for (int i = from; i < to; i++)
            data[i] = true;
        for (int i : extra)
            data[i] = true;
        return new ImageVector(SIZE, data);
    }

    private Network network(int neurons) {
        return new Network(SIZE, neurons, 0.75, size -> pictures.poll());
    }

    @Test
    public void runClassifiesNewLikeUnlikeAndUnclassified() {
        Network network = network(2);
        pictures.add(picture(0, 8));            // first: takes neuron 0
        pictures.add(picture(0, 7));            // like the first
        pictures.add(picture(8, 16));           // unlike: takes neuron 1
        pictures.add(picture(0, 4, 8, 9, 10, 11)); // half like each, no neuron left
        pictures.add(picture(0, 0));            // blank: like none, keeps neuron 0's template
        pictures.add(picture(0, 7));
        for (int i = 0; i < 5; i++)
            network.doRun();
        assertTrue(network.getDescription().contains("Образ не классифицирован"));
        network.doRun();

        // Likeness is shared bits over input bits. The fourth picture has 8 bits and shares 4 with
        // either template, giving 0.5, which is under 0.75.
        int[] classes = {0, 0, 1, -1, -1, 0};
        boolean[] isNew = {true, false, true, false, false, false};
        double[] likeness = {1, 1, 1, 0.5, 0, 1};
        assertEquals(6, network.getReport().size());
        for (int i = 0; i < 6; i++) {
            ReportRecord record = network.getReport().get(i);
            assertEquals(classes[i], record.classIndex);
            assertEquals(isNew[i], record.isNew);
            assertEquals(likeness[i], record.likeness, 1e-9);
        }
    }

    @Test
    public void stepsInOrderAndLowLikenessBlocksWinner() {
        Network network = network(1);
        pictures.add(picture(0, 8));
        pictures.add(picture(8, 16));
        assertEquals(-1, network.getWinner());

        // A full cycle takes five steps, going 1, 2, 3, 4 and back to 0, with G1 set only in step
        // 1.
        network.doStep();
        assertEquals(1, network.getStep());
        assertTrue(network.getG1());
        int[] order = {2, 3, 4, 0};
        for (int step : order) {
            network.doStep();
            assertEquals(step, network.getStep());
            assertFalse(network.getG1());
        }

        // The only neuron now holds bits 0..7: the second picture shares none of them.
        network.doStep();
        network.doStep();
        network.doStep();
        assertEquals(3, network.getStep());
        assertEquals(0.0, network.getR0(), 0);
        // R0 = 0 is under 0.75, so the step after 3 returns to 1 instead of going on to 4. Neuron
        // 0 is then blocked in G3 with no winner, and the next step ends the cycle at 0 with class
        // -1.
        network.doStep();
        assertEquals(1, network.getStep());
        assertTrue(network.getG3()[0]);
        assertEquals(-1, network.getWinner());
        network.doStep();
        assertEquals(0, network.getStep());
        assertEquals(-1, network.getReport().lastElement().classIndex);
    }
}
