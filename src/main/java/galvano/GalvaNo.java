package galvano;

import java.awt.EventQueue;
import java.util.logging.Logger;

/**
 * The program's start: opens the launch window on the Swing thread. Holds the logger that the
 * window and the services write to.
 */
public class GalvaNo {

    public static final Logger log = Logger.getLogger(GalvaNo.class.getName());

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new Start().setVisible(true);
            }
        });
    }
}
