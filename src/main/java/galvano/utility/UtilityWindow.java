package galvano.utility;

/**
 * Holds fixed driver paths, PKCS#11 provider configurations and service endpoints used across the
 * application.
 */
public class UtilityWindow {

    /**
     * Absolute Windows paths; each configuration below embeds one, so the matching driver must be
     * installed at exactly that location. The system property galvano.pkcs11.library, when set,
     * is the path of all four.
     */
    public static final String pkcs11nativeLibraryProxKey = System.getProperty("galvano.pkcs11.library", "C:/Windows/System32/Watchdata/PROXKey CSP India V2.0/wdpkcs.dll");
    public static final String pkcs11nativeLibraryEpass = System.getProperty("galvano.pkcs11.library", "C:/Windows/System32/eps2003csp11v2.dll");
    public static final String pkcs11nativeLibraryMToken = System.getProperty("galvano.pkcs11.library", "C:/Windows/System32/CryptoIDA_pkcs11.dll");
    public static final String pkcs11nativeLibraryAlladin = System.getProperty("galvano.pkcs11.library", "C:/Windows/System32/etpkcs11.dll");
    
    /**
     * SunPKCS11 provider configuration text. The attributes block sets CKA_TOKEN true on every
     * object class so that created objects are kept on the token.
     */
    public static final String CONFIG_PROXKEY = "name=SmartCard\n"
            + "library = " + pkcs11nativeLibraryProxKey + "\n"
            + "attributes = compatibility\n"
            + "attributes(*, *, *) = {\n"
            + "CKA_TOKEN = true\n"
            + "}";
    public static final String CONFIG_EPASS = "name=SmartCard\n"
            + "library = " + pkcs11nativeLibraryEpass + "\n"
            + "attributes = compatibility\n"
            + "attributes(*, *, *) = {\n"
            + "CKA_TOKEN = true\n"
            + "}\n"
            + "slot=1";
    public static final String CONFIG_ALLADIN = "name=SmartCard\n"
            + "library = " + pkcs11nativeLibraryAlladin + "\n"
            + "attributes = compatibility\n"
            + "attributes(*, *, *) = {\n"
            + "CKA_TOKEN = true\n"
            + "}";
    public static final String CONFIG_MTOKEN = "name=SmartCard\n"
            + "library = " + pkcs11nativeLibraryMToken + "\n"
            + "attributes = compatibility\n"
            + "attributes(*, *, *) = {\n"
            + "CKA_TOKEN = true\n"
            + "}";

    /**
     * Keep the trailing slash, since endpoint paths are appended to it directly. The system
     * property galvano.baseurl, when set, takes its place.
     */
    public static final String BASE_URL = System.getProperty("galvano.baseurl", "https://certificate.signing-service.example/");

    public static final String DOWNLOAD_URL = BASE_URL + "UtilityApi/DownloadCertificate";
    
    /**
     * These names are likely meant to be compared with the ProcedureName an applicant receives at
     * login.
     */
    public static final String SIGNINGCERTIFICATE = "PantaSign Doc Signing Token Procedure";
    public static final String ENCRYPTIONCERTIFICATE = "PantaSign Encryption Token Procedure";

}
