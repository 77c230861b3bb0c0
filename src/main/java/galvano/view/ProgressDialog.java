package galvano.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Modal "please wait" dialog shown while the main window is built or a login runs; whoever
 * started the work hides and disposes it.
 */
public class ProgressDialog extends JDialog {

    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jProgressBar1 = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Please Wait");
        getContentPane().setLayout(new BorderLayout(10, 10));

        jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Please Wait ...");
        jLabel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        getContentPane().add(jLabel1, BorderLayout.NORTH);

        jProgressBar1.setIndeterminate(true);
        getContentPane().add(jProgressBar1, BorderLayout.CENTER);

        pack();
    }

    private JLabel jLabel1;
    private JProgressBar jProgressBar1;
}
