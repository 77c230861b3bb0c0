/*
 * Checks that the token's label alone decides its make. For each known label, the test relabels
 * the token, restarts the service, logs in as applicant 1001 and downloads a certificate. It then
 * expects the saved serial number among the key entries of that make's configuration. A label of
 * no known make must leave the make blank and be refused at login.
 */
package galvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.simple.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import galvano.utility.UtilityWindow;

public class TokenTypesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // An e-Pass label puts the token at slot 1, which the e-Pass configuration pins.
        Rig.setUp("ePass2003");
    }

    @Test
    public void eachTokenTypeIsReadFromTheLabelAndDownloadsThroughItsOwnConfiguration() throws Exception {
        // Each row holds the token label, the make text the welcome field should show, and the
        // configuration whose key store should receive the certificate.
        String[][] types = {
            {"ePass2003", "e-Pass", UtilityWindow.CONFIG_EPASS},
            {"WD PROXKey", "WD ProxKey", UtilityWindow.CONFIG_PROXKEY},
            {"MToken CryptoID", "MToken", UtilityWindow.CONFIG_MTOKEN},
            {"SafeNet eToken", "SafeNet", UtilityWindow.CONFIG_ALLADIN},
        };
        for (String[] type : types) {
            Rig.relabel(type[0]);
            Rig.restartService();
            Main main = Rig.loggedIn("1001", "pass1001");
            assertEquals(type[0], type[1], main.jTextFieldwelcomeToken.getText());
            assertEquals(type[0], "Certificate Download Successfully...", Rig.download(main, Rig.PIN));
            // Reads the serialno field of the first certificate the service recorded for applicant
            // 1001.
            String serial = ((JSONObject) Rig.service.saved("1001").get(0)).get("serialno").toString();
            assertTrue(type[0], Rig.keyEntries(type[2]).contains(serial));
        }
    }

    @Test
    public void aTokenOfNoKnownMakeIsRefusedAtLogin() throws Exception {
        Rig.relabel("Other Token");
        Main main = Rig.start();
        // With an unknown make, the make field stays empty and the label does not appear on the
        // home panel.
        assertEquals("", main.jTextField1.getText());
        assertFalse(Rig.labels(main.jPanelHome).contains("Other Token"));
        Rig.login(main, "1001", "pass1001");
        assertEquals("Please Insert Token", Rig.answer());
    }
}
