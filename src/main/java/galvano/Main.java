/*
 * Builds the main window of a desktop tool that reads a PKCS#11 hardware token and then drives
 * login and certificate download. At construction it probes a fixed chain of native token drivers
 * through SunPKCS11, fills the shared static TokenDetails from the first token that answers, sorts
 * the token label into one of four display names, and shows the token's details next to the login
 * form; with no token it shows an error and exits. The Login button validates the form and hands
 * the inputs, with a modal progress dialog, to a Login thread, while the Download button hands the
 * applicant to one of two download threads chosen by certificate type. The Home tab (index 0) and
 * the Welcome tab (index 1) both start disabled, and only Home is re-enabled here. Many components
 * are public, so code holding the frame can fill the applicant labels, switch tabs or change the
 * buttons.
 */
package galvano;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.Security;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import galvano.modal.Applicant;
import galvano.modal.TokenDetails;
import galvano.service.DownloadComboService;
import galvano.service.DownloadService;
import galvano.service.Login;
import galvano.utility.BgThread;
import galvano.utility.UtilityWindow;
import galvano.view.ProgressDialog;
import galvano.view.ProgressDialogLabel;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.PKCS11;

public class Main extends JFrame {
/**
 * Applicant whose certificate the Download button fetches. This class never assigns it, so it
 * stays null until code holding the frame sets it, and the download handler refuses to run while
 * it is null.
 */
public Applicant applicant;
    /**
     * Static, so every Main in the JVM shares one instance; each checkToken call replaces it with
     * a fresh TokenDetails before probing, so a window opened again through Download Another
     * starts from new values.
     */
    public static TokenDetails token;
    public static String applicationno="";
    public static String passcode="";
    /**
     * These four names are what the "Inserted Token" field shows. invalid() only checks that the
     * field is non-empty, not which name it holds.
     */
    public static final String SAFENET = "SafeNet";
    public static final String PROXKEY = "WD ProxKey";
    public static final String EPASS = "e-Pass";
    public static final String MTOKEN = "MToken";
    private Box.Filler filler1;
    private JButton jButton1;
    /**
     * Public, so code holding the frame can enable, disable or relabel the two download buttons.
     */
    public JButton jButtonDownloadSigning;
    public JButton jButtonDownloadAnother;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Home is tab index 0 and Welcome index 1, fixed by the order of the addTab calls in
     * initComponents; every setEnabledAt call relies on that order.
     */
    public JPanel jPanelHome;
    public JPanel jPanelWelcome;
    private JPasswordField jPasswordField1;
    public JTabbedPane jTabbedPane1;
    /**
     * Read-only field holding one of the four display constants, or nothing when no branch in the
     * constructor matched; invalid() uses its emptiness as the token check.
     */
    public JTextField jTextField1;
    private JTextField jTextField2;
    public JTextField jTextFieldwelcomeToken;
    /**
     * Value labels on the Welcome panel. They start with caption-like placeholder text from
     * initComponents and are public so code holding the frame can put the applicant's data in
     * them.
     */
    public JLabel lblappname;
    public JLabel lblappno;
    public JLabel lblcity;
    public JLabel lblcountry;
    public JLabel lblcertificateclass;
    public JLabel lblcertificatetype;
    /**
     * Token detail labels inside jPanel2; showPanel is the only method that writes them.
     */
    private JLabel lblfirmwareversion;
    private JLabel lblcopyrighthome;
    private JLabel lblcopyrightwelcome;
    private JLabel lblfreeprivatememory;
    private JLabel lblfreepublicmemory;
    public JLabel lblgender;
    private JLabel lblhardwareversion;
    private JLabel lbllabel;
    private JLabel lblmanufactureid;
    private JLabel lblmodel;
    public JLabel lblnationality;
    public JLabel lblpanno;
    public JLabel lblapplicanttype;
    public JLabel lblpincode;
    private JLabel lblserialno;
    private JLabel lblslotid;
    public JLabel lblstate;
    private JLabel lbltotalprivatememory;
    private JLabel lbltotalpublicmemory;

    /**
     * Builds the components, then probes for a token. On success it enables only the Home tab,
     * starts the background thread and shows the token details; on an empty label or any exception
     * it shows two dialogs and ends the JVM. So a Main whose constructor returns always found a
     * non-empty token label.
     */
    public Main() {
        // Must run first: every component field is null until initComponents creates it, and the
        // lines below already use jPanel2 and jTabbedPane1.
        initComponents();
    setResizable(false);
    // Centers the frame on the screen; it comes after pack() inside initComponents, so the final
    // size is already known.
    setLocationRelativeTo(null);
     // The token details panel stays hidden until showPanel fills it, so its placeholder texts are
     // never seen.
     jPanel2.setVisible(false);
     // Both tabs start disabled; Home is re-enabled below once a token is found, and nothing in
     // this class enables Welcome.
     jTabbedPane1.setEnabledAt(0, false);
                jTabbedPane1.setEnabledAt(1, false);
        
      try {
            // checkToken catches every Exception itself and reports failure only as an empty
            // string, which is handled just below.
            String tokenLabel = checkToken();
                System.out.println("Token label " + tokenLabel);
                // An empty label ends the program after two dialogs. System.exit does not return,
                // so the matching further down only ever runs for a non-empty label.
                if (tokenLabel.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please Insert Token and Check Token Driver is proper Installed or Not", "Error Message", JOptionPane.ERROR_MESSAGE);
                    
                    JOptionPane.showMessageDialog(this, "! Good Bye.");
                    System.exit(0);
                } else {
                    // Home is enabled even if the label later matches no known name; login is then
                    // stopped by invalid() rather than here.
                    jTabbedPane1.setEnabledAt(0, true);
               
                 // Daemon, so it does not keep the JVM alive after the window closes.
                 // jButtonDownloadAnotherActionPerformed also stops it.
                 BgThread bgth = new BgThread();
                            bgth.setDaemon(true);
                            bgth.start();
                }
                
                // Matching is by substring of the token label, and the first branch that matches
                // wins. A label matching none of them leaves jTextField1 empty and the details
                // panel hidden, so invalid() later refuses login with "Please Insert Token".
                if (tokenLabel.contains("WD Proxkey") || tokenLabel.contains("Watchdata") || tokenLabel.contains("WD PROXKey")) {
                    // The display name comes from the label text, not from which configuration in
                    // checkToken answered, so a token reached through one driver can still get any
                    // branch's name.
                    jTextField1.setText(PROXKEY);
                    showPanel();
                } else if (tokenLabel.contains("Safenet") || tokenLabel.contains("SafeNet") || tokenLabel.contains("safenet") || tokenLabel.contains("Alladin") || tokenLabel.contains("alladin")) {
                    // Case variants are listed one by one because contains is case-sensitive; a
                    // spelling that no branch lists falls through with no name and no details
                    // panel.
                    jTextField1.setText(SAFENET);
                    showPanel();
                } else if (tokenLabel.contains("mToken") || tokenLabel.contains("MToken") || tokenLabel.contains("mtoken")) {
                    jTextField1.setText(MTOKEN);
                    showPanel();
                } else if (tokenLabel.contains("ePass")||tokenLabel.contains("ePass2003")||tokenLabel.contains("epass")) {
                    // Checked last, so a label that also holds an earlier branch's substring gets
                    // that earlier name.
                    jTextField1.setText(EPASS);
                    showPanel();
                }
            
        } catch (Exception ex) {
           // Reached when anything in the try throws, for example inside showPanel or when
           // starting the thread; after logging, the same two dialogs as in the empty-label case
           // are shown and the JVM exits.
           GalvaNo.log.warning("Please Insert Token and Check Token Driver is proper Installed or Not");
            JOptionPane.showMessageDialog(this, "Please Insert Token and Check Token Driver is proper Installed or Not", "Error Message", JOptionPane.ERROR_MESSAGE);
                    
                    JOptionPane.showMessageDialog(this, "! Good Bye.");
                    System.exit(0);
            
        }
    
    
    }
    
    // Tries each known token driver in turn and returns the label of the first token found, or "" if none.
    private String checkToken() {
        // A fresh object replaces any earlier one. A driver that fails partway leaves the fields
        // it had already set, and the next driver that succeeds overwrites all eleven token
        // fields.
        token=new TokenDetails();
  try {
            TerminalFactory factory = TerminalFactory.getDefault();
            // Listing card terminals is inside the outer try, so if it throws, no driver is tried
            // at all and "" is returned at once.
            List<CardTerminal> cards = factory.terminals().list(CardTerminals.State.ALL);

            // The reader names are only built up for console output; each name is put in front of
            // the earlier ones, so with readers A and B the last line printed is "BA ".
            String str = " ";
            for (CardTerminal card : cards) {
                str = card.getName() + str;
                System.out.println("" + str);
            }
            try {
               // SunPKCS11 configuration from UtilityWindow. The provider is registered before the
               // token is queried, so a later failure in the same attempt still leaves it
               // installed.
               SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_ALLADIN);
                // configure, given an argument that starts with "--", reads the rest as inline
                // configuration text instead of a file path. addProvider then puts the provider at
                // the end of the list, or changes nothing if a provider of that name is already
                // installed, as on a second run of checkToken.
                Security.addProvider(pkcs11Provider);

              // Loads the native module named by UtilityWindow.pkcs11nativeLibraryAlladin
              // directly; the label and all details below come from this low-level handle, not
              // from the provider.
              PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryAlladin, "C_GetFunctionList", null, true);
                // true asks only for slots with a token present, so an empty array means this
                // driver sees no token; slots[0] then throws and control falls to the next driver.
                long[] slots = pkcs.C_GetSlotList(true);
                // Only the first slot with a token is read and any others are ignored. Each field
                // below makes its own C_GetTokenInfo call on that same slot.
                char[] label = pkcs.C_GetTokenInfo(slots[0]).label;

                // Text fields are copied from the fixed-length char arrays as they are, padding
                // included; showPanel trims and cleans them later.
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                // Memory counters and the version objects become strings by concatenation with "",
                // so each is stored in its string form.
                token.setTotalpublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory);
                token.setTotalfreepublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory);
                token.setTotalprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory);
                token.setTotalfreeprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory);
                token.setHardwareversion(""+pkcs.C_GetTokenInfo(slots[0]).hardwareVersion);
                token.setFirmwareversion(""+pkcs.C_GetTokenInfo(slots[0]).firmwareVersion);
                


                // PKCS#11 pads the token label with blanks to a fixed width, so trimming leaves
                // the bare name the constructor matches against.
                return String.copyValueOf(label).trim();

            } catch (Exception ex) {
                // Any failure in this attempt, whether configuring, loading the library, an empty
                // slot list or a token query, moves on to the next driver, which repeats the same
                // steps.
                System.err.println("" + ex);
                try {

                    // Second attempt, with UtilityWindow.CONFIG_EPASS and its own native library;
                    // every step matches the first attempt.
                    SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_EPASS);
                    Security.addProvider(pkcs11Provider);

                    PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryEpass, "C_GetFunctionList", null, true);
                    long[] slots = pkcs.C_GetSlotList(true);
                    char[] label = pkcs.C_GetTokenInfo(slots[0]).label;
                    
                    token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory);
                token.setTotalfreepublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory);
                token.setTotalprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory);
                token.setTotalfreeprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory);
                token.setHardwareversion(""+pkcs.C_GetTokenInfo(slots[0]).hardwareVersion);
                token.setFirmwareversion(""+pkcs.C_GetTokenInfo(slots[0]).firmwareVersion);

                // Returning here skips the later drivers, so the order of attempts decides which
                // driver supplies the details when more than one could answer.
                return String.copyValueOf(label).trim();
             
                } catch (Exception ex1) {
                    System.err.println("" + ex1);
                    try {
                        // Third attempt, with UtilityWindow.CONFIG_MTOKEN and its native library.
                        SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_MTOKEN);
                        Security.addProvider(pkcs11Provider);

                          PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryMToken, "C_GetFunctionList", null, true);
                        long[] slots = pkcs.C_GetSlotList(true);
                        char[] label = pkcs.C_GetTokenInfo(slots[0]).label;

                        token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory);
                token.setTotalfreepublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory);
                token.setTotalprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory);
                token.setTotalfreeprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory);
                token.setHardwareversion(""+pkcs.C_GetTokenInfo(slots[0]).hardwareVersion);
                token.setFirmwareversion(""+pkcs.C_GetTokenInfo(slots[0]).firmwareVersion);


                        return String.copyValueOf(label).trim();
                    } catch (Exception ex2) {
                        System.err.println("" + ex2);
                        try {
                            // Last attempt, with UtilityWindow.CONFIG_PROXKEY; its failure ends
                            // the chain.
                            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_PROXKEY);
                            Security.addProvider(pkcs11Provider);

                              PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryProxKey, "C_GetFunctionList", null, true);

                            long[] slots = pkcs.C_GetSlotList(true);
                            char[] label = pkcs.C_GetTokenInfo(slots[0]).label;

                            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory);
                token.setTotalfreepublicmemory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory);
                token.setTotalprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory);
                token.setTotalfreeprivatememory(""+pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory);
                token.setHardwareversion(""+pkcs.C_GetTokenInfo(slots[0]).hardwareVersion);
                token.setFirmwareversion(""+pkcs.C_GetTokenInfo(slots[0]).firmwareVersion);


                            return String.copyValueOf(label).trim();
                        } catch (Exception ex3) {
                            System.err.println("" + ex3);
                            // All four attempts failed; the constructor takes "" as no token and
                            // exits.
                            return "";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Reached only when listing the card terminals fails, since every driver attempt
            // catches its own exceptions.
            System.err.println("" + ex);
            return "";
        }

    }
    
     /**
      * Adds operating system and runtime details to the shared token, cleans the fields checkToken
      * filled, writes them into the labels of jPanel2 and shows the panel. It reads those fields
      * without null checks, so it relies on a successful checkToken; the constructor calls it only
      * after a non-empty label, which only a successful attempt returns.
      */
     public void showPanel() {
        try {
            // getProperty can throw SecurityException under a security manager; the empty catch
            // keeps that from stopping the display, and fields not yet set stay as they were.
            token.setOsname(System.getProperty("os.name"));
            token.setOsversion(System.getProperty("os.version"));
            token.setOsarch(System.getProperty("os.arch"));
            token.setOsuser(System.getProperty("user.name"));
            token.setRuntimeversion(System.getProperty("java.runtime.version"));
        } catch (Exception ex) {
        }

        // Slot description, serial number, the memory counters and the versions are only trimmed,
        // so any digits and symbols in them stay.
        token.setSlotid(token.getSlotid().trim());
        // Label, manufacturer and model turn every character that is not an ASCII letter into a
        // space before trimming: "Token-01" becomes "Token   " and then "Token", and "My_Token"
        // becomes "My Token".
        token.setTokenlabel(token.getTokenlabel().replaceAll("[^a-zA-Z]", " ").trim());
        token.setManufactureid(token.getManufactureid().replaceAll("[^a-zA-Z]", " ").trim());
        token.setModel(token.getModel().replaceAll("[^a-zA-Z]", " ").trim());
        token.setSerialno(token.getSerialno().trim());
        token.setTotalpublicmemory(token.getTotalpublicmemory().trim());
        token.setTotalfreepublicmemory(token.getTotalfreepublicmemory().trim());
        token.setTotalprivatememory(token.getTotalprivatememory().trim());
        token.setTotalfreeprivatememory(token.getTotalfreeprivatememory().trim());
        token.setHardwareversion(token.getHardwareversion().trim());
        token.setFirmwareversion(token.getFirmwareversion().trim());
      

        // Each label is its caption, a fixed run of spaces, and the cleaned value; the shared
        // token keeps the cleaned values as well.
        lblslotid.setText("Slot Id :           "+token.getSlotid());
        lbllabel.setText("Token Label :           "+token.getTokenlabel());
        lblmanufactureid.setText("Manufacturer Id :           "+token.getManufactureid());
        lblmodel.setText("Model :           "+token.getModel());
        lblserialno.setText("Serial No :           "+token.getSerialno());
        lbltotalpublicmemory.setText("Total Public Memory :           "+token.getTotalpublicmemory());
        lblfreepublicmemory.setText("Free Public Memory :           "+token.getTotalfreepublicmemory());
        lbltotalprivatememory.setText("Total Private Memory :           "+token.getTotalprivatememory());
        lblfreeprivatememory.setText("Free Private Memory :           "+token.getTotalfreeprivatememory());
        lblhardwareversion.setText("Hardware Version :           "+token.getHardwareversion());
        lblfirmwareversion.setText("Firmware Version :           "+token.getFirmwareversion());
                        
                        // Made visible only after all eleven labels hold real values.
                        jPanel2.setVisible(true);

    }

    /**
     * Creates every component, styles it, wires the three buttons to their handlers, arranges both
     * tabs with GroupLayout and packs the frame to its preferred size. Every component field is
     * null until this runs, so it must come before any other member touches them.
     */
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanelHome = new JPanel();
        jTextField1 = new JTextField();
        jLabel3 = new JLabel();
        jTextField2 = new JTextField();
        jPasswordField1 = new JPasswordField();
        jButton1 = new JButton();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        lblslotid = new JLabel();
        lbllabel = new JLabel();
        lblmanufactureid = new JLabel();
        lblmodel = new JLabel();
        lblserialno = new JLabel();
        lbltotalpublicmemory = new JLabel();
        lblfreepublicmemory = new JLabel();
        lbltotalprivatememory = new JLabel();
        lblfreeprivatememory = new JLabel();
        lblhardwareversion = new JLabel();
        lblfirmwareversion = new JLabel();
        lblcopyrighthome = new JLabel();
        jPanelWelcome = new JPanel();
        jLabel17 = new JLabel();
        jTextFieldwelcomeToken = new JTextField();
        jPanel1 = new JPanel();
        // Minimum and preferred size are 0 by 50 and the maximum width is 32767; the horizontal
        // layout below fixes its width at 11, making it the bar between captions and values on the
        // Welcome panel.
        filler1 = new Box.Filler(new Dimension(0, 50), new Dimension(0, 50), new Dimension(32767, 50));
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        lblappno = new JLabel();
        lblappname = new JLabel();
        lblgender = new JLabel();
        lblcertificateclass = new JLabel();
        lblcertificatetype = new JLabel();
        lblapplicanttype = new JLabel();
        lblnationality = new JLabel();
        lblpincode = new JLabel();
        lblcity = new JLabel();
        lblstate = new JLabel();
        lblcountry = new JLabel();
        lblpanno = new JLabel();
        jButtonDownloadSigning = new JButton();
        lblcopyrightwelcome = new JLabel();
        jButtonDownloadAnother = new JButton();

        // Closing the window ends the JVM. dispose() in the Download Another handler is not a
        // close by the user, so it does not trigger this, and the new Start window keeps the
        // program running.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Images are loaded from the classpath under /galvano/image, so they must be packaged with
        // the classes.
        setIconImage(new ImageIcon(getClass().getResource("/galvano/image/plogo.jpg")).getImage());

        jTabbedPane1.setBackground(new Color(204, 102, 0));
        jTabbedPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(0, 153, 153), new Color(204, 102, 0), new Color(0, 153, 153), new Color(204, 102, 0)));
        // Scroll layout keeps the tabs on one row, with arrows instead of wrapping to more rows.
        jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        jPanelHome.setEnabled(false);

        // Read-only: only the constructor's label matching sets its text, and invalid() tests it.
        jTextField1.setEditable(false);
        // Style 1 is Font.BOLD; every font created in this method uses it.
        jTextField1.setFont(new Font("Arial Rounded MT Bold", 1, 18)); // NOI18N
        jTextField1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));

        jLabel3.setFont(new Font("Arial Unicode MS", 1, 18)); // NOI18N
        jLabel3.setForeground(new Color(0, 153, 153));
        jLabel3.setText("Inserted Token:");

        jTextField2.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jTextField2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));

        jPasswordField1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jPasswordField1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));

        // Login button; its handler validates the form and then starts the Login thread.
        jButton1.setBackground(new Color(0, 153, 153));
        jButton1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("Login");
        jButton1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Arial Unicode MS", 1, 18)); // NOI18N
        jLabel6.setForeground(new Color(0, 153, 153));
        jLabel6.setText("Application No:");

        jLabel7.setFont(new Font("Arial Unicode MS", 1, 18)); // NOI18N
        jLabel7.setForeground(new Color(0, 153, 153));
        jLabel7.setText("Download Passcode :");

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/galvano/image/applogo.png"))); // NOI18N

        jPanel2.setBorder(new LineBorder(new Color(0, 153, 153), 10, true));

        lblslotid.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // Placeholder texts; showPanel replaces all eleven before jPanel2 is first shown.
        lblslotid.setText("jLabel2");

        lbllabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lbllabel.setText("jLabel5");

        lblmanufactureid.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblmanufactureid.setText("jLabel8");

        lblmodel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblmodel.setText("jLabel9");

        lblserialno.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblserialno.setText("jLabel10");

        lbltotalpublicmemory.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lbltotalpublicmemory.setText("jLabel10");

        lblfreepublicmemory.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblfreepublicmemory.setText("jLabel10");

        lbltotalprivatememory.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lbltotalprivatememory.setText("jLabel10");

        lblfreeprivatememory.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblfreeprivatememory.setText("jLabel10");

        lblhardwareversion.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblhardwareversion.setText("jLabel10");

        lblfirmwareversion.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblfirmwareversion.setText("jLabel10");

        // jPanel2 stacks the eleven detail labels in one column, all stretched to the same width;
        // the firmware label's preferred width of 395 makes the column at least that wide.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblmodel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblfirmwareversion, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
                            .addComponent(lblhardwareversion, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblfreeprivatememory, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lbltotalprivatememory, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblfreepublicmemory, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lbltotalpublicmemory, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblserialno, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblslotid, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lbllabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblmanufactureid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // Top-to-bottom order matches the order showPanel fills them: slot, label, manufacturer,
        // model, serial, the four memory counts, then hardware and firmware version.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblslotid)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lbllabel)
                .addGap(18, 18, 18)
                .addComponent(lblmanufactureid)
                .addGap(14, 14, 14)
                .addComponent(lblmodel)
                .addGap(18, 18, 18)
                .addComponent(lblserialno)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lbltotalpublicmemory)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblfreepublicmemory)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lbltotalprivatememory)
                .addGap(18, 18, 18)
                .addComponent(lblfreeprivatememory)
                .addGap(18, 18, 18)
                .addComponent(lblhardwareversion)
                .addGap(18, 18, 18)
                .addComponent(lblfirmwareversion)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        lblcopyrighthome.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // Same footer text as lblcopyrightwelcome on the Welcome tab, so a change to one belongs
        // in the other.
        lblcopyrighthome.setText("Copyright : Acme Trust Co.  Version : 1.0.0");

        // Home places the logo and the form on the left and jPanel2 on the right; the application
        // number field and the passcode field share a preferred width of 279.
        GroupLayout jPanelHomeLayout = new GroupLayout(jPanelHome);
        jPanelHome.setLayout(jPanelHomeLayout);
        jPanelHomeLayout.setHorizontalGroup(
            jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHomeLayout.createSequentialGroup()
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelHomeLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel3))
                                .addGap(69, 69, 69)
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
                                    .addComponent(jTextField1)))
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jPasswordField1, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)))))
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(jPanelHomeLayout.createSequentialGroup()
                .addGap(287, 287, 287)
                .addComponent(lblcopyrighthome)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelHomeLayout.setVerticalGroup(
            jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHomeLayout.createSequentialGroup()
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelHomeLayout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel3))
                                .addGap(145, 145, 145))
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel6))
                                .addGap(18, 18, 18)
                                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel7))))
                        .addGap(28, 28, 28)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelHomeLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                .addComponent(lblcopyrighthome)
                .addGap(45, 45, 45))
        );

        // First tab added, so Home is index 0, the index the constructor enables.
        jTabbedPane1.addTab("Home", jPanelHome);

        // Welcome is created disabled and unfocusable, and it is added as index 1, which the
        // constructor leaves disabled.
        jPanelWelcome.setEnabled(false);
        jPanelWelcome.setFocusable(false);

        jLabel17.setFont(new Font("Arial Unicode MS", 1, 18)); // NOI18N
        jLabel17.setForeground(new Color(0, 153, 153));
        jLabel17.setText("Token Found:");

        // Read-only, and this class never fills it; the Download handler refuses to run while it
        // is empty.
        jTextFieldwelcomeToken.setEditable(false);
        jTextFieldwelcomeToken.setFont(new Font("Arial Rounded MT Bold", 1, 18)); // NOI18N
        jTextFieldwelcomeToken.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));

        jPanel1.setBorder(new LineBorder(new Color(0, 153, 153), 10, true));

        filler1.setBorder(BorderFactory.createLineBorder(new Color(0, 153, 153), 10));

        // Captions jLabel2 to jLabel16 keep their text. The lbl* value labels created after them
        // start with caption-like placeholder text for code holding the frame to replace.
        jLabel2.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel2.setForeground(new Color(0, 153, 153));
        jLabel2.setText("Application No :");

        jLabel4.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel4.setForeground(new Color(0, 153, 153));
        jLabel4.setText("Applicant name :");

        jLabel5.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel5.setForeground(new Color(0, 153, 153));
        jLabel5.setText("gender :");

        jLabel8.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel8.setForeground(new Color(0, 153, 153));
        jLabel8.setText("CeRTIFICATE CLASS");

        jLabel9.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel9.setForeground(new Color(0, 153, 153));
        jLabel9.setText("CERTIFICATE TYPE");

        jLabel10.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel10.setForeground(new Color(0, 153, 153));
        jLabel10.setText("APPLICANT TYPE");

        jLabel11.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel11.setForeground(new Color(0, 153, 153));
        jLabel11.setText("nationality :");

        jLabel12.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel12.setForeground(new Color(0, 153, 153));
        jLabel12.setText("pincode :");

        jLabel13.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel13.setForeground(new Color(0, 153, 153));
        jLabel13.setText("City :");

        jLabel14.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel14.setForeground(new Color(0, 153, 153));
        jLabel14.setText("State :");

        jLabel15.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel15.setForeground(new Color(0, 153, 153));
        jLabel15.setText("Country :");

        jLabel16.setFont(new Font("Castellar", 1, 16)); // NOI18N
        jLabel16.setForeground(new Color(0, 153, 153));
        jLabel16.setText("Pan No :");

        lblappno.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblappno.setForeground(new Color(0, 153, 153));
        lblappno.setText("Application No :");

        lblappname.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblappname.setForeground(new Color(0, 153, 153));
        lblappname.setText("Applicant name :");

        lblgender.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblgender.setForeground(new Color(0, 153, 153));
        lblgender.setText("gender :");

        lblcertificateclass.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblcertificateclass.setForeground(new Color(0, 153, 153));
        lblcertificateclass.setText("Date of birth :");

        lblcertificatetype.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblcertificatetype.setForeground(new Color(0, 153, 153));
        lblcertificatetype.setText("Email :");

        lblapplicanttype.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblapplicanttype.setForeground(new Color(0, 153, 153));
        lblapplicanttype.setText("phone number :");

        lblnationality.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblnationality.setForeground(new Color(0, 153, 153));
        lblnationality.setText("nationality :");

        lblpincode.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblpincode.setForeground(new Color(0, 153, 153));
        lblpincode.setText("pincode :");

        lblcity.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblcity.setForeground(new Color(0, 153, 153));
        lblcity.setText("City :");

        lblstate.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblstate.setForeground(new Color(0, 153, 153));
        lblstate.setText("State :");

        lblcountry.setBackground(new Color(204, 255, 255));
        lblcountry.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblcountry.setForeground(new Color(0, 153, 153));
        lblcountry.setText("Country :");

        lblpanno.setFont(new Font("Castellar", 1, 16)); // NOI18N
        lblpanno.setForeground(new Color(0, 153, 153));
        lblpanno.setText("Pan No :");

        // jPanel1 lays out captions in one column and values in another with filler1 between them;
        // both columns step down with the same gaps, so each value lines up with its caption.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12)
                    .addComponent(jLabel13)
                    .addComponent(jLabel14)
                    .addComponent(jLabel15)
                    .addComponent(jLabel16))
                .addGap(18, 18, 18)
                .addComponent(filler1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblappno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblappname, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE)
                    .addComponent(lblgender, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblcertificateclass, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblcertificatetype, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblapplicanttype, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblnationality, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblpincode, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblcity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblstate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblcountry, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblpanno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(filler1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(22, 22, 22)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel5)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel8)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel9)
                        .addGap(22, 22, 22)
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel11)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel13)
                        .addGap(22, 22, 22)
                        .addComponent(jLabel14)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel15)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel16))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblappno)
                        .addGap(22, 22, 22)
                        .addComponent(lblappname)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblgender)
                        .addGap(18, 18, 18)
                        .addComponent(lblcertificateclass)
                        .addGap(18, 18, 18)
                        .addComponent(lblcertificatetype)
                        .addGap(22, 22, 22)
                        .addComponent(lblapplicanttype)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblnationality)
                        .addGap(18, 18, 18)
                        .addComponent(lblpincode)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblcity)
                        .addGap(22, 22, 22)
                        .addComponent(lblstate)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblcountry)
                        .addGap(18, 18, 18)
                        .addComponent(lblpanno)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Download Certificate button; its handler picks a download service by the applicant's
        // certificate type.
        jButtonDownloadSigning.setBackground(new Color(0, 153, 153));
        jButtonDownloadSigning.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jButtonDownloadSigning.setForeground(new Color(255, 255, 255));
        jButtonDownloadSigning.setText("Download Certificate");
        jButtonDownloadSigning.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));
        jButtonDownloadSigning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadSigningActionPerformed(evt);
            }
        });

        lblcopyrightwelcome.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblcopyrightwelcome.setText("Copyright : Acme Trust Co.  Version : 1.0.0");

        // Download Another Certificate button; its handler stops background threads and reopens
        // the start window.
        jButtonDownloadAnother.setBackground(new Color(0, 153, 153));
        jButtonDownloadAnother.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jButtonDownloadAnother.setForeground(new Color(255, 255, 255));
        jButtonDownloadAnother.setText("Download Another Certificate");
        jButtonDownloadAnother.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 153)));
        jButtonDownloadAnother.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadAnotherActionPerformed(evt);
            }
        });

        GroupLayout jPanelWelcomeLayout = new GroupLayout(jPanelWelcome);
        jPanelWelcome.setLayout(jPanelWelcomeLayout);
        jPanelWelcomeLayout.setHorizontalGroup(
            jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelWelcomeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel17)
                    .addComponent(jButtonDownloadSigning, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                    .addComponent(jTextFieldwelcomeToken)
                    .addComponent(jButtonDownloadAnother, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 36, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelWelcomeLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblcopyrightwelcome)
                .addGap(272, 272, 272))
        );
        jPanelWelcomeLayout.setVerticalGroup(
            jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWelcomeLayout.createSequentialGroup()
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelWelcomeLayout.createSequentialGroup()
                        .addGap(35, 35, 35)
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldwelcomeToken, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(43, 43, 43)
                        .addComponent(jButtonDownloadSigning, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                        .addGap(28, 28, 28)
                        .addComponent(jButtonDownloadAnother, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lblcopyrightwelcome)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second tab added, so Welcome is index 1.
        jTabbedPane1.addTab("Welcome", jPanelWelcome);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, GroupLayout.Alignment.TRAILING)
        );

        // Sizes the frame from the layouts' preferred sizes; the constructor then fixes that size
        // with setResizable(false).
        pack();
    }

    /**
     * Runs on the Swing event thread. Once invalid() passes, it shows a modal progress dialog from
     * a separate thread and starts Login with the frame, the trimmed inputs and the dialog.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        if (invalid()) {
            return;
        }
        final ProgressDialog pd = new ProgressDialog(this, true);
        pd.setLocationRelativeTo(this);
        // A modal dialog's setVisible(true) blocks its caller until the dialog closes, so it runs
        // on its own thread; called here, it would hold this handler before Login ever started.
        Thread th = new Thread(new Runnable() {

            public void run() {
                pd.setVisible(true);
            }
        });
        th.start();

        // Application number and passcode are trimmed before use; invalid() refused them if that
        // leaves them empty.
        Login ll = new Login(this, jTextField2.getText().trim(), jPasswordField1.getText().trim(), pd);
        // Login runs as its own thread, so this handler returns at once and the window stays
        // responsive while it works.
        ll.start();
    }

    /**
     * Requires a non-empty Welcome token field and an applicant, checked in that order with a
     * message for each; then shows a modal progress dialog and starts the download thread chosen
     * by certificate type.
     */
    private void jButtonDownloadSigningActionPerformed(ActionEvent evt) {
       // equalsIgnoreCase("") is true only for the empty string, so this is a plain emptiness test
       // and a field of spaces passes it.
       if(jTextFieldwelcomeToken.getText().equalsIgnoreCase("")){
           JOptionPane.showMessageDialog(this, "Please Insert Token and Check Token Driver is proper Installed or Not", "Error Message", JOptionPane.ERROR_MESSAGE);
           return;
       }
       // This class never assigns applicant, so this guard holds until code holding the frame sets
       // it.
       if(applicant==null){
              JOptionPane.showMessageDialog(this, "Please restart application again...", "Error Message", JOptionPane.ERROR_MESSAGE);
           return;
       }
       final ProgressDialogLabel pd = new ProgressDialogLabel(this, true);
        // The dialog's public label is set before it is shown, so the first text the user sees is
        // the initial step.
        pd.jLabel2.setText("Initialize Token...");
        pd.setLocationRelativeTo(this);
        // Shown from its own thread for the same reason as in the Login handler: a modal
        // setVisible blocks its caller.
        Thread th = new Thread(new Runnable() {

            public void run() {
                pd.setVisible(true);
            }
        });
        th.start();
        // The type match ignores case: "combo" or "COMBO" starts DownloadComboService, and any
        // other type, such as "signing", starts DownloadService. Both get the frame, the applicant
        // and the dialog.
        if(applicant.getCertificatetype().equalsIgnoreCase("combo")){
          DownloadComboService ll = new DownloadComboService(this, applicant, pd);
        ll.start();
        }else{
        DownloadService ll = new DownloadService(this, applicant, pd);
        ll.start();
        }
    }

    /**
     * Stops the BgThread started at construction, then opens a new Start window and disposes this
     * one.
     */
    private void jButtonDownloadAnotherActionPerformed(ActionEvent evt) {
        
        // Snapshot of the threads alive at this moment; a BgThread started after it is not in the
        // array.
        Thread threads[] = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        for (Thread th : threads) {
            // Each thread gets its own try, so an exception while stopping one does not skip the
            // rest.
            try {
                // Other threads, such as the Swing event thread running this handler and the
                // JDK's own daemons, are left alone.
                if (th instanceof BgThread) {
                    th.stop();
                }
            } catch (Exception ex) {
                System.out.println(ex + "");
            }
        }

        // The new window is shown before this one is disposed, so a window stays on screen
        // throughout.
        Start ss = new Start();
        ss.setVisible(true);
        // The static token is not cleared here; the new window's checkToken call replaces it if a
        // new Main is built.
        this.dispose();
    }

    /**
     * Returns true as soon as one required input is empty and shows which one is missing; returns
     * false only when token, application number and passcode are all non-empty, the last two
     * once trimmed. The checks run in on-screen order, so only the first gap is reported.
     */
    private boolean invalid() {
        // Not trimmed: the field is read-only and holds either one of the four constants or
        // nothing.
        if (jTextField1.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please Insert Token", "Error Message", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        // For example "  " fails here, while " A1 " passes and reaches Login as "A1".
        if (jTextField2.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please Enter Application No", "Error Message", JOptionPane.ERROR_MESSAGE);
            return true;
        }


        // Spaces alone count as empty, since they are trimmed away before use.
        if (jPasswordField1.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please Enter Password", "Error Message", JOptionPane.ERROR_MESSAGE);


            return true;
        }
        return false;
    }
}
