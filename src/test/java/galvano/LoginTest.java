/*
 * Drives the Home tab's login through Rig against the test certificate service: one good login
 * checked field by field, then a table of refusals and a lost connection. Each attempt is judged
 * by the message dialog that ends it.
 */
package galvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Rig.setUp("SafeNet eToken");
    }

    @Test
    public void aGoodLoginWelcomesTheApplicantAndLocksTheHomeTab() throws Exception {
        Main main = Rig.start();
        Rig.login(main, "1001", "pass1001");
        assertEquals("Welcome Applicant Asha Verma, Your are Successfully Login.", Rig.answer());
        // Waits for the switch to the Welcome tab, index 1, before checking which tabs are
        // enabled.
        Rig.waitFor(() -> main.jTabbedPane1.getSelectedIndex() == 1 ? main : null);
        assertFalse(main.jTabbedPane1.isEnabledAt(0));
        assertTrue(main.jTabbedPane1.isEnabledAt(1));
        assertEquals("SafeNet", main.jTextFieldwelcomeToken.getText());
        assertEquals("1001", main.lblappno.getText());
        assertEquals("Asha Verma", main.lblappname.getText());
        assertEquals("signing", main.lblcertificatetype.getText());
        assertEquals("Pune", main.lblcity.getText());
        // applicant may be set after the tab switch, so the auth key is read only once it is
        // non-null.
        Rig.waitFor(() -> main.applicant);
        assertNotNull(main.applicant.getAuthKey());
    }

    @Test
    public void eachRefusalShowsItsOwnMessageAndKeepsTheHomeTab() throws Exception {
        Main main = Rig.start();
        // Each row holds a number, a passcode and the expected message. All rows run on one
        // window, so each refusal must leave the Home tab ready for the next login.
        String[][] cases = {
            {"", "pass1001", "Please Enter Application No"},
            {"1001", "", "Please Enter Password"},
            {"9999", "x", "This User's Details does not exist.\n Please Enter Valid Application No"},
            {"1001", "wrong", "Password do not match.\n Please Enter Valid Password"},
            {"1003", "pass1003", "DSC Already Downloaded with this Application NO"},
            {"1004", "pass1004", "DSC Not Ready For Downloaded with this Application"},
            {"1005", "pass1005", "Application Host Error Please Contact To Admin"},
        };
        for (String[] login : cases) {
            Rig.login(main, login[0], login[1]);
            assertEquals(login[0] + "/" + login[1], login[2], Rig.answer());
        }
        // With the service stopped, the next login gets the connection failure; finally restarts
        // it on the same port for later tests.
        Rig.service.stop();
        try {
            Rig.login(main, "1001", "pass1001");
            assertEquals("Application could' not Connect to Host \n Please check your Internet Connection.", Rig.answer());
        } finally {
            Rig.restartService();
        }
        // After every refusal the Home tab stays selected and enabled, and the Welcome tab stays
        // disabled.
        assertTrue(main.jTabbedPane1.isEnabledAt(0));
        assertFalse(main.jTabbedPane1.isEnabledAt(1));
        assertEquals(0, main.jTabbedPane1.getSelectedIndex());
    }
}
