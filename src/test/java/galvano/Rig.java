package galvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import galvano.utility.UtilityWindow;
import galvano.view.PasswordDialog;
import galvano.view.ProgressDialog;
import galvano.view.ProgressDialogLabel;
import stubs.CertificateService;
import sun.security.pkcs11.SunPKCS11;

/**
 * Runs the program as a user does: a SoftHSM token, the certificate service stand-in, and clicks
 * and reads on the program's own windows.
 */
public class Rig {

    public static final String PIN = "1234";
    public static CertificateService service;

    /**
     * Makes the token before the PKCS#11 library is first loaded in this JVM, starts the
     * stand-in service and points the program at it.
     */
    public static void setUp(String label) throws Exception {
        assertEquals(0, new ProcessBuilder("bash", "stubs/make-token.sh", "target/token", label, PIN).inheritIO().start().waitFor());
        service = new CertificateService(0, "stubs/applicants.json");
        System.setProperty("galvano.baseurl", "http://127.0.0.1:" + service.port() + "/");
    }

    /** A fresh stand-in on the same port, with the data file's records only. */
    public static void restartService() throws Exception {
        int port = service.port();
        service.stop();
        service = new CertificateService(port, "stubs/applicants.json");
    }

    /** Opens the launch window, clicks "Get Started >" and returns the main window once shown. */
    public static Main start() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        return getStarted(openStart());
    }

    /** Opens the launch window, as GalvaNo.main does. */
    public static Start openStart() throws Exception {
        Start start = onEdt(Start::new);
        onEdt(() -> { start.setVisible(true); return null; });
        return start;
    }

    public static Main getStarted(Start start) throws Exception {
        click(start, "Get Started >");
        return (Main) waitFor(() -> showing(Main.class));
    }

    /** A main window on its Welcome tab, after a good login. */
    public static Main loggedIn(String applicationNo, String passcode) throws Exception {
        Main main = start();
        login(main, applicationNo, passcode);
        assertTrue(answer().startsWith("Welcome Applicant "));
        return waitFor(() -> main.applicant == null ? null : main);
    }

    /** Clicks "Download Certificate", gives the token password and returns the message that ends the run. */
    public static String download(Main main, String pin) throws Exception {
        click(main, "Download Certificate");
        waitFor(() -> showing(ProgressDialogLabel.class));
        enterTokenPassword(pin);
        return answer();
    }

    /** Initializes the token at slot 1 afresh under a new label, as a token of another make. */
    public static void relabel(String label) throws Exception {
        assertEquals(0, new ProcessBuilder("softhsm2-util", "--init-token", "--slot", "1", "--label", label, "--so-pin", PIN, "--pin", PIN)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /** Fills in the Home tab's application number and passcode and clicks "Login". */
    public static void login(Main main, String applicationNo, String passcode) throws Exception {
        List<Component> fields = all(main.jPanelHome, JTextField.class);
        onEdt(() -> {
            for (Component field : fields) {
                if (field instanceof JPasswordField) {
                    ((JPasswordField) field).setText(passcode);
                } else if (((JTextField) field).isEditable()) {
                    ((JTextField) field).setText(applicationNo);
                }
            }
            return null;
        });
        click(main, "Login");
        // As a user would, answers nothing before the progress dialog, or a refusal, shows.
        waitFor(() -> showing(ProgressDialog.class) != null || showingMessage() != null ? main : null);
    }

    public static void click(Container container, String text) throws Exception {
        for (Component button : all(container, AbstractButton.class)) {
            if (text.equals(((AbstractButton) button).getText())) {
                // Not waited for: the click may open a modal message.
                SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
                return;
            }
        }
        fail("no button " + text);
    }

    /** Waits for a message dialog, presses its OK and returns its text. */
    public static String answer() throws Exception {
        JOptionPane pane = waitFor(Rig::showingMessage);
        Window dialog = SwingUtilities.getWindowAncestor(pane);
        onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
        waitFor(() -> dialog.isShowing() ? null : dialog);
        return pane.getMessage().toString();
    }

    static JOptionPane showingMessage() {
        for (Window window : Window.getWindows()) {
            List<Component> panes = all(window, JOptionPane.class);
            if (window.isShowing() && !panes.isEmpty()) {
                return (JOptionPane) panes.get(0);
            }
        }
        return null;
    }

    public static void enterTokenPassword(String pin) throws Exception {
        PasswordDialog dialog = (PasswordDialog) waitFor(() -> showing(PasswordDialog.class));
        onEdt(() -> { ((JPasswordField) all(dialog, JPasswordField.class).get(0)).setText(pin); return null; });
        click(dialog, "OK");
    }

    /** Every label text of a window, one a line. */
    public static String labels(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component label : all(container, JLabel.class)) {
            text.append(((JLabel) label).getText()).append('\n');
        }
        return text.toString();
    }

    /** The aliases of the key entries on the token, read through the given configuration. */
    public static List<String> keyEntries(String config) throws Exception {
        SunPKCS11 provider = (SunPKCS11) new SunPKCS11().configure("--" + config);
        KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
        keyStore.load(null, PIN.toCharArray());
        // Logs the whole token out again, so that the program's next login checks its password.
        provider.logout();
        List<String> aliases = new ArrayList<>();
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                aliases.add(alias);
            }
        }
        return aliases;
    }

    public static List<String> keyEntries() throws Exception {
        return keyEntries(UtilityWindow.CONFIG_ALLADIN);
    }

    /**
     * Runs a main method of the tests in a JVM of its own, for runs that end the program or stop
     * its threads, and returns what it printed with print once it has ended by itself.
     */
    public static String runOnItsOwn(Class<?> main, String... options) throws Exception {
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED", "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED"));
        command.addAll(List.of(options));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
        File output = File.createTempFile("run", ".txt", new File("target"));
        Process program = new ProcessBuilder(command).redirectOutput(output).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue(program.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, program.exitValue());
        StringBuilder printed = new StringBuilder();
        for (String line : Files.readAllLines(output.toPath())) {
            if (line.startsWith("> ")) {
                printed.append(line.substring(2)).append('\n');
            }
        }
        return printed.toString();
    }

    /** What a main method run on its own prints for runOnItsOwn. */
    public static void print(Object line) {
        System.out.println("> " + line);
    }

    static Window showing(Class<?> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    static List<Component> all(Container container, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return result.get();
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 1200; i++) {
            T found = onEdt(check);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
