/*
 * Tests the start screen against a token labelled "SafeNet eToken", which is set up once for the
 * whole class. Starting the program should fill the make field, enable the first tab and list the
 * token's details on the home panel. The other two tests run this class's main on its own with a
 * button property and compare everything it prints.
 */
package galvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Rig.setUp("SafeNet eToken");
    }

    @Test
    public void getStartedFindsTheTokenAndShowsItsDetails() throws Exception {
        Main main = Rig.start();
        assertEquals("SafeNet", main.jTextField1.getText());
        assertTrue(main.jTabbedPane1.isEnabledAt(0));
        // Runs of spaces are collapsed so that each pattern can put a single space on each side of
        // the colon, however the labels are padded.
        String details = Rig.labels(main.jPanelHome).replaceAll(" +", " ");
        // Each pattern must match one whole line, because it is anchored with ^ and $ in MULTILINE
        // mode. The digit classes accept whatever ids and versions the token reports, and "-?"
        // lets the memory figure be negative.
        for (String line : new String[] {"Slot Id : SoftHSM slot ID 0x[0-9a-f]+", "Token Label : SafeNet eToken", "Manufacturer Id : SoftHSM project",
                "Model : SoftHSM v", "Serial No : [0-9a-f]{16}", "Total Public Memory : -?\\d+", "Hardware Version : \\d+\\.\\d+", "Firmware Version : \\d+\\.\\d+"}) {
            assertTrue(line + " in " + details, Pattern.compile("^" + line + "$", Pattern.MULTILINE).matcher(details).find());
        }
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        // Clicking Exit must end the program without printing anything.
        assertEquals("", Rig.runOnItsOwn(StartTest.class, "-Dbutton=Exit X"));
    }

    @Test
    public void withoutATokenDriverItSaysGoodByeAndEnds() throws Exception {
        // Without the driver setting, Get Started must print exactly these two messages and
        // nothing more.
        assertEquals("Please Insert Token and Check Token Driver is proper Installed or Not\n! Good Bye.\n", Rig.runOnItsOwn(StartTest.class, "-Dbutton=Get Started >"));
    }

    /**
     * Run on its own, without the driver library setting: clicks the launch button that the
     * property button names and prints each message until the program ends by itself.
     */
    public static void main(String[] args) throws Exception {
        Rig.click(Rig.openStart(), System.getProperty("button"));
        while (true) {
            Rig.print(Rig.answer());
        }
    }
}
