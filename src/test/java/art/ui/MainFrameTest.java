/*
 * Starts the real application through main and presses its run button twice, answering the dialog
 * once with Cancel and once with a symbol. After each run it reads the description label.
 */
package art.ui;

import static art.ui.ImageEditDlgTest.button;
import static art.ui.ImageEditDlgTest.find;
import static art.ui.ImageEditDlgTest.type;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class MainFrameTest {

    private MainFrame frame;

    @After
    public void close() {
        // dispose fires no window-closing event, so the frame's EXIT_ON_CLOSE does not end the
        // test JVM.
        if (frame != null)
            frame.dispose();
    }

    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), before failing.
        for (int i = 0; i < 100; i++) {
            T t = found.get();
            if (t != null)
                return t;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** Presses run, answers the dialog it opens with the symbol (null: Cancel), returns the description. */
    private String run(String symbol) throws Exception {
        // invokeLater is used rather than invokeAndWait, because the click opens a modal dialog
        // and the test thread must stay free to find and answer it.
        EventQueue.invokeLater(() -> button(frame, "Цикл").doClick());
        ImageEditDlg dialog = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof ImageEditDlg && w.isShowing())
                    return (ImageEditDlg) w;
            return null;
        });
        EventQueue.invokeAndWait(() -> {
            if (symbol != null)
                type(dialog, symbol);
            button(dialog, symbol != null ? "OK" : "Отмена").doClick();
        });
        AtomicReference<String> description = new AtomicReference<String>();
        // This read is queued after the answer, so it runs once the run handler has returned and
        // showState has refreshed the label with text starting with "<html>".
        EventQueue.invokeAndWait(() -> description.set(find(frame, JLabel.class,
                l -> l.getText() != null && l.getText().startsWith("<html>")).getText()));
        return description.get();
    }

    @Test
    public void runClassifiesTheTypedSymbol() throws Exception {
        MainFrame.main(new String[] {"8", "8", "2", "0.75"});
        frame = waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof MainFrame && f.isShowing())
                    return (MainFrame) f;
            return null;
        });

        // Cancel makes the network skip the step, so the description still shows its message from
        // creation.
        assertTrue(run(null).contains("Сеть создана"));
        assertTrue(run("A").contains("Нейрон 0 разрезервирован"));
    }
}
