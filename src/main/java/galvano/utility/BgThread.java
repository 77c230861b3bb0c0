package galvano.utility;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;
import javax.swing.JOptionPane;

import galvano.GalvaNo;

/**
 * Watches, for as long as the token is in use, that the token found at start stays inserted. Once
 * a smart card terminal loses its card, it says so and ends the program, as Main does when no
 * token is found.
 */
public class BgThread extends Thread {

    @Override
    public void run() {
        try {
            CardTerminals terminals = TerminalFactory.getDefault().terminals();
            int inserted = terminals.list(CardTerminals.State.CARD_PRESENT).size();
            while (terminals.list(CardTerminals.State.CARD_PRESENT).size() >= inserted) {
                Thread.sleep(1000);
            }
            GalvaNo.log.warning("Please Insert Token and Check Token Driver is proper Installed or Not");
            JOptionPane.showMessageDialog(null, "Please Insert Token and Check Token Driver is proper Installed or Not", "Error Message", JOptionPane.ERROR_MESSAGE);
            JOptionPane.showMessageDialog(null, "! Good Bye.");
            System.exit(0);
        } catch (Exception ex) {
            GalvaNo.log.warning("" + ex);
        }
    }
}
