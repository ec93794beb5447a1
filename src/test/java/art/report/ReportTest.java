/*
 * Exports a report of three hand-made records to a temporary folder, then checks the HTML table
 * cells and the JPEG pictures written beside it.
 */
package art.report;

import static org.junit.Assert.*;

import art.ImageVector;
import art.Network;

import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ReportRecord record(String symbol, int classIndex, boolean isNew, double likeness) {
        ReportRecord record = new ReportRecord();
        record.inputImage = new ImageVector(new Dimension(8, 8));
        record.inputImage.putText(symbol);
        record.classIndex = classIndex;
        record.isNew = isNew;
        record.likeness = likeness;
        return record;
    }

    @Test
    public void exportWritesTableAndPictures() throws Exception {
        // The network only supplies a Report. It is not stepped here.
        Report report = new Network(new Dimension(8, 8), 3, 0.75, size -> null).getReport();
        report.add(record("A", 0, true, 1));
        report.add(record("B", 0, false, 0.875));
        // isNew is left set: an unclassified record must not show as a new class.
        report.add(record("C", -1, true, 0.5));
        File file = new File(folder.getRoot(), "protocol.html");
        report.export(file);

        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Likeness 0.875 appears as a percentage with one decimal, formatted with the default
        // locale so the separator matches. Pictures go to a folder named after the file plus _img,
        // numbered from 0 in record order, so record C is 2.jpg.
        String[] cells = {"<td>A</td>", "Новый класс 0", "<td>B</td>", "<td>Класс 0</td>",
            "<td>C</td>", "Не классифицирован", String.format("<td>%.1f</td>", 87.5),
            "src=\"protocol.html_img/2.jpg\""};
        for (String cell : cells)
            assertTrue(cell, html.contains(cell));
        assertFalse(html.contains("Новый класс -1"));
        for (int i = 0; i < 3; i++)
            assertNotNull(ImageIO.read(new File(folder.getRoot(), "protocol.html_img/" + i + ".jpg")));
    }
}
