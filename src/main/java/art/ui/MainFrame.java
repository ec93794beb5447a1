/*
 * Runs an interactive ART-1 network in a Swing window. Three buttons advance the network by one
 * step, by a whole run, or save its report, and after each press showState redraws the input X,
 * comparison layer C and template R as pictures, along with the G1, G2, R0, winner and G3 signals.
 * The frame is also the network's picture source: when a run needs a new symbol, the network calls
 * getImage, which blocks on a modal editing dialog. main parses the sizes from the command line
 * and builds everything on the Swing event thread.
 */
package art.ui;

import art.ImageInput;
import art.ImageVector;
import art.Network;

import java.awt.Dimension;

/**
 * The program's main window. It hands the network its pictures through ImageEditDlg and shows the
 * network's state after each step, run or save.
 */
public class MainFrame extends javax.swing.JFrame implements ImageInput {

    /**
     * The order matters. The labels must exist before showState fills them, and the network must
     * exist before showState reads it. Passing this makes the frame the network's picture source.
     */
    public MainFrame(Dimension imageSize, int classCount, double minLikeness) {
        initComponents();
        network = new Network(imageSize, classCount, minLikeness, this);
        showState();
        setLocationRelativeTo(null);
    }

    /**
     * Asks the person for a symbol; Cancel or closing the dialog gives null, and the network then
     * skips the step.
     */
    @Override
    public ImageVector getImage(Dimension picSize) {
        // The dialog is modal, so setVisible does not return until it is closed, and only then can
        // isOk be read.
        ImageEditDlg dialog = new ImageEditDlg(this, true, picSize);
        dialog.setVisible(true);
        return dialog.isOk() ? dialog.getImage() : null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // GridBag rows: 0 holds the buttons, 1 the description, 2 the captions, 3 the three
        // pictures and 4 the signals line. Rows 0, 1 and 4 span the full width.
        panelButtons = new javax.swing.JPanel();
        btnStep = new javax.swing.JButton();
        btnRun = new javax.swing.JButton();
        btnSave = new javax.swing.JButton();
        labelDescription = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        labelX = new javax.swing.JLabel();
        labelC = new javax.swing.JLabel();
        labelR = new javax.swing.JLabel();
        labelSignals = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Нейронная сеть ART-1");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        btnStep.setText("Шаг");
        btnStep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStepActionPerformed(evt);
            }
        });
        panelButtons.add(btnStep);

        btnRun.setText("Цикл");
        btnRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });
        panelButtons.add(btnRun);

        btnSave.setText("Сохранить протокол");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        panelButtons.add(btnSave);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        getContentPane().add(panelButtons, gridBagConstraints);

        // The description is HTML; a fixed size makes its long messages wrap.
        labelDescription.setPreferredSize(new java.awt.Dimension(420, 70));
        labelDescription.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        getContentPane().add(labelDescription, gridBagConstraints);

        // gridx keeps its default RELATIVE, so captions and pictures fill their row's columns in
        // the order they are added. This keeps each caption above its picture.
        jLabel1.setText("Вход X");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setText("Слой сравнения C");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setText("Шаблон R");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        getContentPane().add(jLabel3, gridBagConstraints);

        // The wider 10-pixel insets on the outer sides of X and R match the side margins of the
        // other rows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        getContentPane().add(labelX, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(labelC, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        getContentPane().add(labelR, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
        getContentPane().add(labelSignals, gridBagConstraints);

        pack();
    }

    /**
     * Each handler first changes the network and only then calls showState, so the window shows
     * the state after the action.
     */
    private void btnStepActionPerformed(java.awt.event.ActionEvent evt) {
        network.doStep();
        showState();
    }

    /**
     * A run can ask for a new picture through getImage, so this press may block in the modal
     * dialog until it is answered.
     */
    private void btnRunActionPerformed(java.awt.event.ActionEvent evt) {
        network.doRun();
        showState();
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        // saveReport shows its own success or error message.
        if (chooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
            network.saveReport(chooser.getSelectedFile());
        }
        showState();
    }

    /**
     * The icon size handed to getIcon for every picture, the same whatever the network's image
     * size.
     */
    private final static Dimension viewSize = new Dimension(96, 96);

    /**
     * X, C and R come back as flat boolean arrays and are turned into pictures using the network's
     * image size.
     */
    private void showState() {
        labelDescription.setText(network.getDescription());
        labelX.setIcon(new ImageVector(network.getImageSize(), network.getX()).getIcon(viewSize));
        labelC.setIcon(new ImageVector(network.getImageSize(), network.getC()).getIcon(viewSize));
        labelR.setIcon(new ImageVector(network.getImageSize(), network.getR()).getIcon(viewSize));
        // G3 is shown as one digit a neuron, 1 for blocked.
        StringBuilder blocked = new StringBuilder();
        for (boolean b : network.getG3()) {
            blocked.append(b ? '1' : '0');
        }
        // Worked example: G1 set, G2 clear, R0 0.875, no winner, and three neurons with only the
        // second blocked. In an English locale the line reads "G1 = 1   G2 = 0   R0 = 87.5%
        // Победитель: нет   G3 = 010".
        labelSignals.setText(String.format("G1 = %d   G2 = %d   R0 = %.1f%%   Победитель: %s   G3 = %s",
                network.getG1() ? 1 : 0, network.getG2() ? 1 : 0, network.getR0() * 100,
                network.getWinner() < 0 ? "нет" : Integer.toString(network.getWinner()), blocked));
        // Re-pack because the signals line changes its width.
        pack();
    }
    private Network network;
    private javax.swing.JButton btnRun;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnStep;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel labelC;
    private javax.swing.JLabel labelDescription;
    private javax.swing.JLabel labelR;
    private javax.swing.JLabel labelSignals;
    private javax.swing.JLabel labelX;
    private javax.swing.JPanel panelButtons;

    /**
     * @param args optional: width height neurons minLikeness, by default 10 10 10 0.75
     */
    public static void main(final String args[]) {
        // Arguments are positional, so giving a neuron count also requires width and height. A
        // non-numeric argument throws NumberFormatException before any window exists.
        final int width = args.length > 0 ? Integer.parseInt(args[0]) : 10;
        final int height = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        final int neurons = args.length > 2 ? Integer.parseInt(args[2]) : 10;
        final double minLikeness = args.length > 3 ? Double.parseDouble(args[3]) : 0.75;
        // The frame is built and shown on the event thread, where all of this class's Swing work
        // runs.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new MainFrame(new Dimension(width, height), neurons, minLikeness).setVisible(true);
            }
        });
    }
}
