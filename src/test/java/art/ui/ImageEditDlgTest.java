/*
 * Checks that the symbol dialog's OK button stays disabled until text is entered, and that
 * confirming gives a picture carrying that text. The lookup helpers are shared with MainFrameTest.
 */
package art.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ImageEditDlgTest {

    /** The first component of the type under root that matches, or null. */
    static <T> T find(Container root, Class<T> type, Predicate<T> match) {
        // Depth-first search that tests each component before its children, so the first match in
        // add order wins.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, match);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static JButton button(Container root, String text) {
        return find(root, JButton.class, b -> text.equals(b.getText()));
    }

    static void type(Container dialog, String text) {
        // Uses the first text field found, and throws NullPointerException if the dialog has none.
        find(dialog, JTextField.class, f -> true).setText(text);
    }

    @Test
    public void okNeedsTextAndGivesTheSymbol() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // The dialog is non-modal and never shown, so the test can drive it on the event
            // thread without blocking.
            ImageEditDlg dialog = new ImageEditDlg(null, false, new Dimension(10, 10));
            JButton ok = button(dialog, "OK");
            assertFalse(ok.isEnabled());
            type(dialog, "Ж");
            assertTrue(ok.isEnabled());
            ok.doClick();
            assertTrue(dialog.isOk());
            assertEquals("Ж", dialog.getImage().getText());
        });
    }
}
