/*
 * Shows a fixed-size, borderless splash window with a banner image, a start button and an exit
 * button. Pressing start puts up a modal progress dialog and builds the Main window on a worker
 * thread. Back on the event thread, it then closes the dialog, shows Main and disposes this splash
 * frame.
 */
package galvano;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import galvano.view.ProgressDialog;

public class Start extends JFrame {

    /**
     * Creates new form Start
     */
    public Start() {
        // pack() at the end of initComponents sets the size, so centering must come after it; a
        // null argument centers the frame on the screen.
        initComponents();
        this.setResizable(false);
        this.setLocationRelativeTo(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        jButton1 = new JButton();
        jButton2 = new JButton();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setIconImage(new ImageIcon(getClass().getResource("/galvano/image/plogo.jpg")).getImage());
        // Must precede pack(), because Swing refuses to change decoration once the frame is
        // displayable.
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jButton1.setBackground(new Color(0, 153, 153));
        jButton1.setFont(new Font("Wide Latin", 1, 24)); // NOI18N
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("Get Started >");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // AbsoluteConstraints take x, y, width and height in pixels; the -1 height given to the
        // exit button below means its preferred height.
        getContentPane().add(jButton1, new AbsoluteConstraints(210, 300, 330, 100));

        jButton2.setBackground(new Color(0, 153, 153));
        jButton2.setFont(new Font("Yu Gothic Medium", 1, 18)); // NOI18N
        jButton2.setForeground(new Color(255, 51, 51));
        jButton2.setText("Exit X");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new AbsoluteConstraints(630, 10, 110, -1));

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/galvano/image/AppBanner.png"))); // NOI18N
        // Added last, so it has the highest index and is painted beneath the buttons, filling the
        // 740 by 440 area that pack() then gives the frame.
        getContentPane().add(jLabel1, new AbsoluteConstraints(0, 0, 740, 440));

        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {

        // The dialog is modal, so setVisible(true) blocks until it is hidden. It is shown, and
        // later hidden, through the event queue, so the hiding can never come before the showing.
        ProgressDialog pd = new ProgressDialog(this, true);
        pd.setLocationRelativeTo(this);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pd.setVisible(true);
            }
        });

        // Main is constructed off the event thread, so that thread stays free to show and repaint
        // the progress dialog meanwhile.
        Thread startApp = new Thread(new Runnable() {

            @Override
            public void run() {

                Main mf = new Main();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pd.setVisible(false);
                        pd.dispose();

                        // Main is shown before this frame is disposed, so one window stays on
                        // screen through the swap.
                        mf.setVisible(true);
                        Start.this.dispose();
                    }
                });
            }
        });
        startApp.start();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
}
