/*
 * Builds a small dialog with a label, a 180-pixel password field and an OK button laid out by
 * GroupLayout. The typed characters are copied into password only when OK is pressed, and the
 * dialog then disposes itself.
 */
package galvano.view;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Modal dialog that asks for the token password. The caller reads password once setVisible(true)
 * has returned; it stays empty when the dialog is closed without OK.
 */
public class PasswordDialog extends JDialog {

    /**
     * Starts as "" rather than null, so callers can test isEmpty() without a null check; pressing
     * OK with an empty field also gives "", so the two cases look the same.
     */
    public String password = "";

    public PasswordDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPasswordField1 = new JPasswordField();
        jButton1 = new JButton();

        // Closing the window disposes it without touching password, which is how the empty value
        // survives a close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Token Password");

        jLabel1.setText("Enter Token Password :");

        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // TRAILING right-aligns the OK button under the row holding the label and the field.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
            .addComponent(jButton1)
        );
        // BASELINE lines up the label's text with the field's text, and the button sits below that
        // row.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(jButton1)
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Copied before dispose, which ends the modal wait, so password is already set when
        // setVisible returns to the caller.
        password = new String(jPasswordField1.getPassword());
        dispose();
    }

    private JLabel jLabel1;
    private JPasswordField jPasswordField1;
    private JButton jButton1;
}
