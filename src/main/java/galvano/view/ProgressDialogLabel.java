package galvano.view;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The "please wait" dialog with a second line, jLabel2, into which the download services write
 * each step.
 */
public class ProgressDialogLabel extends ProgressDialog {

    public ProgressDialogLabel(Frame parent, boolean modal) {
        super(parent, modal);
        jLabel2 = new JLabel();
        jLabel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        getContentPane().add(jLabel2, BorderLayout.SOUTH);
        setSize(400, 130);
    }

    public JLabel jLabel2;
}
