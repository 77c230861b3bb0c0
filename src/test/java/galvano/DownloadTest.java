/*
 * Tests certificate download end to end through Rig: log in, click Download, give a token
 * password, then compare the token's key entries and the service's saved records. The token is
 * made once per class. The service is restarted before each test, but the token keeps its entries,
 * so each test lists them first and checks only what was added. The Download Another Certificate
 * run goes through runOnItsOwn and reads back the lines its main prints.
 */
package galvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Rig.setUp("SafeNet eToken");
    }

    @Before
    public void freshService() throws Exception {
        // A fresh service drops whatever earlier tests saved, so saved() sees only this test's
        // certificates.
        Rig.restartService();
    }

    @Test
    public void downloadStoresTheCertificateOnTheTokenAndSavesIt() throws Exception {
        List<String> before = Rig.keyEntries();
        Main main = Rig.loggedIn("1001", "pass1001");
        assertEquals("Certificate Download Successfully...", Rig.download(main, Rig.PIN));
        // Waits until the download button has become disabled, which marks a finished successful
        // run, before the saved records are read.
        Rig.waitFor(() -> main.jButtonDownloadSigning.isEnabled() ? null : main);
        assertEquals(List.of("SIGNING"), saved("1001", "keyusage"));
        // One new alias on the token must equal the one serial number the service saved.
        assertEquals(added(before), saved("1001", "serialno"));
        assertEmailIsAnEmailAddress("1001", "asha@example.com");
        // A new start with the same login must now get the already-downloaded refusal from the
        // service.
        Main again = Rig.start();
        Rig.login(again, "1001", "pass1001");
        assertEquals("DSC Already Downloaded with this Application NO", Rig.answer());
    }

    @Test
    public void aWrongTokenPasswordStoresNothing() throws Exception {
        List<String> before = Rig.keyEntries();
        Main main = Rig.loggedIn("1001", "pass1001");
        assertEquals("Token Password Wrong", Rig.download(main, "0000"));
        // An enabled button and an unchanged alias list show that the wrong password ended the run
        // before anything reached the token.
        assertTrue(main.jButtonDownloadSigning.isEnabled());
        assertEquals(before, Rig.keyEntries());
        assertTrue(Rig.service.saved("1001").isEmpty());
    }

    @Test
    public void comboDownloadStoresASigningAndAnEncryptionCertificate() throws Exception {
        List<String> before = Rig.keyEntries();
        Main main = Rig.loggedIn("1002", "pass1002");
        assertEquals("Certificate Download Successfully...", Rig.download(main, Rig.PIN));
        Rig.waitFor(() -> main.jButtonDownloadSigning.isEnabled() ? null : main);
        assertEquals(List.of("SIGNING", "ENCRYPTION"), saved("1002", "keyusage"));
        List<String> stored = added(before);
        // Both lists are sorted because the token's alias order need not match the order in which
        // the service saved the records.
        stored.sort(null);
        List<String> serials = saved("1002", "serialno");
        serials.sort(null);
        assertEquals(serials, stored);
        assertEmailIsAnEmailAddress("1002", "ravi@example.com");
    }

    @Test
    public void comboDownloadStopsWhenTheRequestCannotBeMade() throws Exception {
        List<String> before = Rig.keyEntries();
        Main main = Rig.loggedIn("1002", "pass1002");
        main.applicant.setCity(null);
        // The exception text comes first, then the general failure message.
        assertTrue(Rig.download(main, Rig.PIN).startsWith("java.lang.NullPointerException"));
        assertEquals("Download Certificate Failed", Rig.answer());
        // Three seconds with no further message, an enabled button and no new aliases show that
        // the run stopped.
        Thread.sleep(3000);
        assertNull(Rig.onEdt(Rig::showingMessage));
        assertTrue(main.jButtonDownloadSigning.isEnabled());
        assertEquals(before, Rig.keyEntries());
        assertTrue(Rig.service.saved("1002").isEmpty());
    }

    @Test
    public void downloadAnotherCertificateStartsOverForTheNextApplicant() throws Exception {
        // Traces one download, the old window closing, Swing timers still firing, the next window
        // showing the token "SafeNet", a login as 1006 and a second download; the child JVM gets
        // the same library and base URL properties.
        assertEquals("Certificate Download Successfully...\nclosed\ntimers run\nSafeNet\nWelcome Applicant Neha Joshi, Your are Successfully Login.\nCertificate Download Successfully...\n",
                Rig.runOnItsOwn(DownloadTest.class, "-Dgalvano.pkcs11.library=" + System.getProperty("galvano.pkcs11.library"), "-Dgalvano.baseurl=" + System.getProperty("galvano.baseurl")));
        // The child shares this service, so a count above one would mean a repeated download.
        assertEquals(1, Rig.service.saved("1001").size());
        assertEquals(1, Rig.service.saved("1006").size());
    }

    /** Run on its own, so that a Download Another Certificate that stops more than it should cannot break the other tests. */
    public static void main(String[] args) throws Exception {
        Main main = Rig.loggedIn("1001", "pass1001");
        Rig.print(Rig.download(main, Rig.PIN));
        Rig.click(main, "Download Another Certificate");
        Start start = (Start) Rig.waitFor(() -> Rig.showing(Start.class));
        Rig.print(main.isShowing() ? "still open" : "closed");
        CountDownLatch tick = new CountDownLatch(1);
        // A one-shot 10 ms timer shows the event thread still runs after the old window closed;
        // await gives up after 5 seconds.
        Timer timer = new Timer(10, event -> tick.countDown());
        timer.setRepeats(false);
        timer.start();
        Rig.print(tick.await(5, TimeUnit.SECONDS) ? "timers run" : "timers stopped");
        Main next = Rig.getStarted(start);
        Rig.print(next.jTextField1.getText());
        Rig.login(next, "1006", "pass1006");
        Rig.print(Rig.answer());
        Rig.waitFor(() -> next.applicant == null ? null : next);
        Rig.print(Rig.download(next, Rig.PIN));
        // Exits with status 0, as runOnItsOwn requires.
        System.exit(0);
    }

    private static List<String> saved(String applicationNo, String field) {
        List<String> values = new ArrayList<>();
        for (Object saved : Rig.service.saved(applicationNo)) {
            // Reads the field from each saved JSON record in order; a record without that field
            // makes toString throw.
            values.add(((JSONObject) saved).get(field).toString());
        }
        return values;
    }

    /** The saved certificates' subjects hold the applicant's email under the email address attribute alone. */
    private static void assertEmailIsAnEmailAddress(String applicationNo, String email) {
        for (String subject : saved(applicationNo, "subject")) {
            assertTrue(subject, subject.contains("EMAILADDRESS=" + email));
            assertFalse(subject, subject.replace("EMAILADDRESS=" + email, "").contains(email));
        }
    }

    private static List<String> added(List<String> before) throws Exception {
        List<String> now = Rig.keyEntries();
        // removeAll drops every old alias, so only entries created since before remain.
        now.removeAll(before);
        return now;
    }
}
