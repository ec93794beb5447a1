/*
 * Provides a Swing dialog where the user types text and picks a noise level from 0 to 30 percent.
 * Each edit renders into a single ImageVector created for the given size and shows it as a 128x128
 * preview. OK is enabled only while the text is non-empty; it sets the ok flag and disposes the
 * dialog, while Cancel and closing the window only dispose it. The caller shows the dialog, then
 * reads isOk and getImage, and the image holds the last rendered text with noise.
 */
package art.ui;

import art.ImageVector;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ImageEditDlg extends javax.swing.JDialog {

    public ImageEditDlg(java.awt.Frame parent, boolean modal, Dimension imageSize) {
        super(parent, modal);
        // The image must exist before paintImage first runs below, and its size stays fixed for
        // the dialog's lifetime.
        image = new ImageVector(imageSize);
        initComponents();

        // Enter presses OK, but only while paintImage has left the button enabled.
        getRootPane().setDefaultButton(btnOK);

        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering depends on the size computed by pack in initComponents, so it must follow that
        // call.
        setLocation((ss.width - getWidth()) / 2, (ss.height - getHeight()) / 2);

        // The first paint runs with empty text, which shows the prompt and disables OK.
        paintImage();

        // Repaints after every actual text change, including pastes and deletions that the
        // keyPressed handler would miss or see too early.
        textText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                paintImage();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                paintImage();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                paintImage();
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        textText = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        spinnerNoise = new javax.swing.JSpinner();
        labelImage = new javax.swing.JLabel();
        panelButtons = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Редактирование изображения");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Текст");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        getContentPane().add(jLabel1, gridBagConstraints);

        textText.setPreferredSize(new java.awt.Dimension(40, 24));
        textText.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                // keyPressed fires before the field's text changes, so this repaint sees the old
                // text, and the document listener then repaints with the new text.
                textTextKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(textText, gridBagConstraints);

        jLabel2.setText("Шум");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jLabel2, gridBagConstraints);

        // Noise is given in whole percent: it starts at 0, ranges from 0 to 30 and steps by 1. Its
        // value is an Integer, which the cast in paintImage relies on.
        spinnerNoise.setModel(new javax.swing.SpinnerNumberModel(0, 0, 30, 1));
        spinnerNoise.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spinnerNoiseStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(spinnerNoise, gridBagConstraints);

        labelImage.setText("<просмотр>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        getContentPane().add(labelImage, gridBagConstraints);

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        panelButtons.add(btnOK);

        btnCancel.setText("Отмена");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        panelButtons.add(btnCancel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        getContentPane().add(panelButtons, gridBagConstraints);

        pack();
    }

    /**
     * This is the only place ok becomes true; Cancel or closing the window leaves it false.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        ok = true;
        dispose();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void spinnerNoiseStateChanged(javax.swing.event.ChangeEvent evt) {
        paintImage();
    }

    private void textTextKeyPressed(java.awt.event.KeyEvent evt) {
        paintImage();
    }
    /**
     * The preview size is independent of the image size passed to the constructor.
     */
    private final static Dimension viewSize = new Dimension(128, 128);

    /**
     * Renders the current text and noise into the shared image and refreshes the preview. Empty
     * text clears the preview and disables OK, so OK can only be pressed while there is text.
     */
    private void paintImage() {
        String text = textText.getText();
        if (!text.equals("")) {
            image.putText(text);
            // A spinner value of 15 becomes 0.15 before it is passed to addNoise.
            image.addNoise(((Integer) spinnerNoise.getValue()).doubleValue() / 100);
            labelImage.setText("");
            labelImage.setIcon(image.getIcon(viewSize));
            btnOK.setEnabled(true);
        } else {
            labelImage.setText("Введите символ");
            labelImage.setIcon(null);
            btnOK.setEnabled(false);
        }
        // Resizes the dialog to fit the label as it switches between prompt text and icon; the
        // dialog is not re-centered.
        pack();
    }
    private boolean ok = false;
    private ImageVector image;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel labelImage;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JSpinner spinnerNoise;
    private javax.swing.JTextField textText;

    /**
     * Meaningful once the dialog has closed; it is true only if OK was pressed.
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * Returns the dialog's own ImageVector as last painted, whether or not OK was pressed.
     */
    public ImageVector getImage() {
        return image;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs the dialog standalone with a 32x32 image on the event dispatch thread, exiting the
        // JVM when the window is closed.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                ImageEditDlg dialog = new ImageEditDlg(new javax.swing.JFrame(), true, new Dimension(32, 32));
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
