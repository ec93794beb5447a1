/*
 * Collects classification results as a list and exports them as an HTML page built through the DOM
 * API. The page has three summary paragraphs taken from the owning Network, followed by a table
 * with one row per record. Each record's input image is saved as a JPEG into a sibling directory
 * named after the output path plus "_img", and the table links to it by a relative path. The
 * finished DOM is serialized to the given file by a default Transformer.
 */
package art.report;

import art.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Records are added through inherited Vector methods, and their index order becomes both the table
 * row order and the numbering of the image files.
 */
public class Report extends Vector<ReportRecord> {
    /**
     * Supplies the image size, reserve class count and likeness threshold that are printed above
     * the table.
     */
    private Network owner;

    public Report(Network owner) {
        this.owner = owner;
    }

    /**
     * The checked exceptions come from DOM building, transformation and image writing; a failure
     * partway can leave some JPEGs written while the HTML file is not.
     */
    public void export(File file) throws ParserConfigurationException, TransformerConfigurationException, TransformerException, IOException {

        Document document = DocumentBuilderFactory.
                newInstance().
                newDocumentBuilder().
                newDocument();

        Node html = document.createElement("html");
        document.appendChild(html);

        Node head = document.createElement("head");
        html.appendChild(head);

        Node text = document.createElement("p");
        html.appendChild(text);
        text.setTextContent(String.format("Размер изображения: %dx%d", owner.getImageSize().width, owner.getImageSize().height));

        text = document.createElement("p");
        html.appendChild(text);
        text.setTextContent(String.format("Резервных нейронов: %d", owner.getClassCount()));

        text = document.createElement("p");
        html.appendChild(text);
        // Likeness is held as a fraction and printed as a percentage with one decimal, so 0.85
        // prints as "85.0%", with "%%" giving the literal sign. The decimal separator follows the
        // default locale.
        text.setTextContent(String.format("Критерий схожести: %.1f%%", owner.getMinLikeness() * 100));

        text = document.createElement("p");
        html.appendChild(text);
        text.setTextContent("Протокол работы сети");

        // Border, spacing and padding are set as DOM attribute nodes on the table element.
        Node table = document.createElement("table");
        html.appendChild(table);
        Node attr;
        attr = document.createAttribute("border");
        attr.setNodeValue("1");
        table.getAttributes().setNamedItem(attr);
        attr = document.createAttribute("cellspacing");
        attr.setNodeValue("0");
        table.getAttributes().setNamedItem(attr);
        attr = document.createAttribute("cellpadding");
        attr.setNodeValue("5");
        table.getAttributes().setNamedItem(attr);

        Node header = document.createElement("tr");
        table.appendChild(header);

        Node cell = document.createElement("td");
        cell.setTextContent("Символ");
        header.appendChild(cell);

        cell = document.createElement("td");
        cell.setTextContent("Уровень шума, %");
        header.appendChild(cell);

        cell = document.createElement("td");
        cell.setTextContent("Входной вектор");
        header.appendChild(cell);

        cell = document.createElement("td");
        cell.setTextContent("Схожесть, %");
        header.appendChild(cell);

        cell = document.createElement("td");
        cell.setTextContent("Результат классификации");
        header.appendChild(cell);

        // The image directory sits beside the report, so report.html gets report.html_img. The
        // result of mkdir is not checked, so an existing directory is simply reused.
        File imgdir = new File(file.getAbsolutePath() + "_img");
        imgdir.mkdir();
        for (int i = 0; i < size(); i++) {
            ReportRecord record = elementAt(i);
            Node row = document.createElement("tr");

            cell = document.createElement("td");
            cell.setTextContent(record.inputImage.getText());
            row.appendChild(cell);

            cell = document.createElement("td");
            // The noise fraction is scaled to percent but printed through Double.toString, without
            // the one-decimal formatting used for the likeness column.
            cell.setTextContent(Double.toString(record.inputImage.getNoise() * 100));
            row.appendChild(cell);

            cell = document.createElement("td");
            Node img = document.createElement("img");
            attr = document.createAttribute("src");
            // Only the directory name is used, so the link is relative and holds as long as the
            // HTML file and its _img directory stay side by side.
            attr.setNodeValue(imgdir.getName() + "/" + i + ".jpg");
            img.getAttributes().setNamedItem(attr);
            cell.appendChild(img);
            row.appendChild(cell);

            cell = document.createElement("td");
            cell.setTextContent(String.format("%.1f", record.likeness * 100));
            row.appendChild(cell);

            cell = document.createElement("td");
            String s = "";
            // A negative index means no class matched, which is also the ReportRecord default;
            // otherwise isNew separates a class created for this input from an existing class.
            if (record.classIndex < 0) {
                s = "Не классифицирован";
            } else if (record.isNew) {
                s = "Новый класс " + record.classIndex;
            } else {
                s = "Класс " + record.classIndex;
            }
            cell.setTextContent(s);
            row.appendChild(cell);

            table.appendChild(row);

            // The image is written under the same index i used in the src attribute above, so each
            // row points to its own file.
            ImageIO.write(record.inputImage.getImage(),
                    "JPEG", new File(imgdir.getAbsolutePath() + "/" + i + ".jpg"));
        }

        // No output properties are set, so the output method and encoding are the transformer's
        // defaults.
        Transformer t = TransformerFactory.newInstance().newTransformer();

        // Try-with-resources closes the stream even when the transform throws.
        try (FileOutputStream f = new FileOutputStream(file)) {
            t.transform(new DOMSource(document), new StreamResult(f));
        }
    }
}
