/*
 * Runs on its own thread to put two certificates, one for signing and one for encryption, on a
 * hardware token. run picks a PKCS#11 configuration from the token name in the Main form and logs
 * in with a password asked of the user. For each certificate it makes a 2048-bit RSA key pair,
 * builds a CSR with generateCSR and sends it with getcertificate. It then stores the returned
 * certificate with its private key on the token and reports it with saveCertificate. The progress
 * dialog's label tracks each step, and failures show a message box and close that dialog.
 */
package galvano.service;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;
import javax.swing.JOptionPane;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import galvano.Main;
import galvano.GalvaNo;
import galvano.modal.Applicant;
import galvano.utility.UtilityWindow;
import galvano.view.PasswordDialog;
import galvano.view.ProgressDialogLabel;

import sun.security.pkcs11.SunPKCS11;

public class DownloadComboService extends Thread {

    /**
     * Supplies the selected token name and parents the message boxes and the password dialog; its
     * signing download button is disabled after success.
     */
    Main form;
    Applicant applicant;
    /**
     * Its label is updated at each stage, and it is hidden and disposed both on failure paths and
     * at the end of a successful run.
     */
    ProgressDialogLabel dialog;

    public DownloadComboService(Main form, Applicant applicant, ProgressDialogLabel dialog) {
        this.form = form;
        this.applicant = applicant;
        this.dialog = dialog;

    }

    @Override
    public void run() {
        try {
            //config file to initialize SunPKCS11 for token access
            String[] procedures = applicant.getProcedureName().split(";");
            byte[] pkcs11ConfigBytes = null;

            // These checks are independent; if the name matches none of the four constants, the
            // bytes stay null and building the configuration string below throws
            // NullPointerException, ending in the outer catch.
            if (form.jTextFieldwelcomeToken.getText().equals(Main.SAFENET)) {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_ALLADIN.getBytes();
            }
            if (form.jTextFieldwelcomeToken.getText().equals(Main.PROXKEY)) {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_PROXKEY.getBytes();
            }

            if (form.jTextFieldwelcomeToken.getText().equals(Main.EPASS)) {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_EPASS.getBytes();
            }
            if (form.jTextFieldwelcomeToken.getText().equals(Main.MTOKEN)) {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_MTOKEN.getBytes();
            }

            dialog.jLabel2.setText("Initializing Token Please Wait ...");

            //Create keystore on the selected token
            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + new String(pkcs11ConfigBytes));
            Security.addProvider(pkcs11Provider);
            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
            //Ask the user for the token password
            PasswordDialog pd = new PasswordDialog(form, true);
            pd.setLocationRelativeTo(form);
            // The dialog is modal, so this worker thread waits here until the user closes it, and
            // the password is read only afterwards.
            pd.setVisible(true);
            char[] pkcs11Password = pd.password.toCharArray();
            try {
                // Loading with a null stream logs into the token; any failure here is reported as
                // a wrong password and ends the run.
                ks.load(null, pkcs11Password);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(form, "Token Password Wrong", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }

            dialog.jLabel2.setText("Generate Key Pair Please Wait ...");
            //generate RSA keys using BCProvider
            Security.addProvider(new BouncyCastleProvider());
            KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            rsaKeyPairGenerator.initialize(2048);
            KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
            String csr = generateCSR(rsaKeyPair);
            // generateCSR returns an empty string after it has already shown an error and closed
            // the dialog. In that case the run stops here.
            if (!csr.isEmpty()) {
                dialog.jLabel2.setText("Token Downloading...");
                // null means an empty response body or a failure that getcertificate has already
                // reported.
                byte[] certi = getcertificate(procedures[0].trim(), csr);
                if (certi == null) {
                    JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
                    dialog.setVisible(false);
                    dialog.dispose();
                    // Throwing hands control to the outer catch, which logs the exception and ends
                    // the run.
                    throw new Exception();
                }
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certi));
                X509Certificate[] certificateChain = {certificate};
                // The certificate's serial number in decimal becomes the key alias, the token
                // password doubles as the entry password, and the certificate alone forms the
                // chain.
                ks.setKeyEntry(certificate.getSerialNumber() + "", rsaKeyPair.getPrivate(), pkcs11Password, certificateChain);
                String status = saveCertificate(certificate, applicant, "SIGNING");
                JSONParser jsonParser = new JSONParser();
                // A reply that fails to parse, lacks a message, or carries the message error sends
                // control to the outer catch, so the encryption step runs only after the signing
                // details were saved.
                JSONObject jsonObject = (JSONObject) jsonParser.parse(status);
                String message = jsonObject.get("message").toString();
                if (message.equalsIgnoreCase("error")) {
                    throw new Exception();
                }
            } else {
                return;
            }

            //Create a second keystore on the token for the encryption certificate
            SunPKCS11 encProvider = (SunPKCS11) new SunPKCS11().configure("--" + new String(pkcs11ConfigBytes));
            Security.addProvider(encProvider);
            KeyStore encKeyStore = KeyStore.getInstance("PKCS11", encProvider);

            try {
                encKeyStore.load(null, pkcs11Password);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(form, "Token Password Wrong", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }

            dialog.jLabel2.setText("Generate Key Pair Please Wait ...");
            Security.addProvider(new BouncyCastleProvider());
            KeyPairGenerator encKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            encKeyPairGenerator.initialize(2048);
            KeyPair encKeyPair = rsaKeyPairGenerator.generateKeyPair();
            // As with the signing request, an empty string means generateCSR already showed the
            // error and closed the dialog.
            String encCsr = generateCSR(encKeyPair);
            if (!encCsr.isEmpty()) {
                dialog.jLabel2.setText("Encryption Token Downloading...");
                byte[] certi = getcertificate(procedures[1].trim(), encCsr);
                if (certi == null) {
                    JOptionPane.showMessageDialog(form, "Download Encryption Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
                    dialog.setVisible(false);
                    dialog.dispose();
                    throw new Exception();
                }
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certi));
                X509Certificate[] certificateChain = {certificate};
                // Stored under the same serial-number alias rule as the signing entry, paired with
                // this second key pair's private key.
                encKeyStore.setKeyEntry(certificate.getSerialNumber() + "", encKeyPair.getPrivate(), pkcs11Password, certificateChain);
                dialog.jLabel2.setText("Saving Certificate Details...");
                String status = saveCertificate(certificate, applicant, "ENCRYPTION");
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = (JSONObject) jsonParser.parse(status);
                String message = jsonObject.get("message").toString();
                if (message.equalsIgnoreCase("error")) {
                    throw new Exception();
                }
            } else {
                return;
            }
            // Reached only when both certificates were stored and saved. The download button is
            // then disabled to stop a second run.
            JOptionPane.showMessageDialog(form, "Certificate Download Successfully...");
            form.jButtonDownloadSigning.setEnabled(false);
            dialog.setVisible(false);
            dialog.dispose();
        } catch (Exception ex) {
              // Any exception thrown above lands here: it is printed, one failure box is shown and
              // the progress dialog is closed.
              ex.printStackTrace();
            System.out.println("" + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            try {
                // Stops this worker thread; any Exception the call raises is ignored.
                Thread.currentThread().stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts certificate fields, host OS details and token details from Main.token as a form.
     * Returns the raw response body, or "error" on any exception, which is logged.
     */
    private synchronized String saveCertificate(X509Certificate certificate, Applicant application, String type) {
        // try-with-resources closes the client on every return, including the error path.
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {

            if (certificate == null) {
                // A null certificate gives the same "error" result as a network failure.
                throw new Exception();
            }

            HttpPost post = new HttpPost(UtilityWindow.BASE_URL + "UtilityApi/SaveCertificate");

            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("applicationid", application.getApplicationno()));
            urlParameters.add(new BasicNameValuePair("serialno", certificate.getSerialNumber().toString()));
            // Validity dates are sent as Date.toLocaleString text, so their format depends on the
            // machine's default locale.
            urlParameters.add(new BasicNameValuePair("validfrom", certificate.getNotBefore().toLocaleString()));
            urlParameters.add(new BasicNameValuePair("validto", certificate.getNotAfter().toLocaleString()));
            // The full subject DN is sent both as commonname and as subject.
            urlParameters.add(new BasicNameValuePair("commonname", certificate.getSubjectDN().getName().toString()));
            urlParameters.add(new BasicNameValuePair("signaturealg", certificate.getSigAlgName().toString()));
            urlParameters.add(new BasicNameValuePair("issuer", certificate.getIssuerDN().getName().toString()));
            urlParameters.add(new BasicNameValuePair("version", certificate.getVersion() + ""));
            urlParameters.add(new BasicNameValuePair("subject", certificate.getSubjectDN().getName().toString()));
            // getExtendedKeyUsage returns null when the certificate has no extended key usage
            // extension; toString then throws and the method returns "error".
            urlParameters.add(new BasicNameValuePair("extendedkeyusage", certificate.getExtendedKeyUsage().toString()));
            urlParameters.add(new BasicNameValuePair("keyusage", type.toUpperCase()));
            // Host and token details come from the shared static Main.token; if it is null, this
            // throws and the method returns "error".
            String osdetails = "OS Name=" + Main.token.getOsname() + ",OS Version= " + Main.token.getOsversion() + ",OS Arch= " + Main.token.getOsarch() + ",User= " + Main.token.getOsuser() + ", Runtime= " + Main.token.getRuntimeversion();
            String cspdetails = "Token Name=" + Main.token.getTokenlabel() + ", Token Model= " + Main.token.getModel() + ", Token Manufacturer= " + Main.token.getManufactureid() + ", Token SerialNo" + Main.token.getSerialno() + ", Hardware Version= " + Main.token.getHardwareversion() + ", Firmware Version= " + Main.token.getFirmwareversion();
            urlParameters.add(new BasicNameValuePair("osdetails", osdetails));
            urlParameters.add(new BasicNameValuePair("cspdetails", cspdetails));

            post.setEntity(new UrlEncodedFormEntity(urlParameters));

            HttpResponse response = client.execute(post);

            // The body is decoded with the platform default charset and its lines are joined with
            // their line breaks dropped; parsing the JSON in run does not need them.
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer buff = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }

            return buff.toString();
        } catch (Exception ex) {
            GalvaNo.log.warning("" + ex);
            return "error";
        }
    }

    /**
     * Builds a PEM-encoded PKCS#10 request from the applicant's details, signed with the pair's
     * private key, and returns the PEM text, or an empty string after showing the error and
     * closing the progress dialog.
     */
    private synchronized String generateCSR(KeyPair rsaKeyPair) {
        try {

            // Missing phone, PAN and email become empty strings, which buildName then leaves out
            // of the name.
            String phone = applicant.getPhonenumber() == null ? "" : applicant.getPhonenumber();
            String panno = applicant.getPanno() == null ? "" : applicant.getPanno();
            String email = applicant.getEmail() == null ? "" : applicant.getEmail();
            // Phone and PAN enter the name only as SHA-256 hex digests, so the raw values never
            // appear in the request; empty values are not hashed and stay empty.
            if (!phone.isEmpty()) {
                phone = DigestUtils.sha256Hex(phone);
            }

            if (!panno.isEmpty()) {
                panno = DigestUtils.sha256Hex(panno);
            }

            X500Name x500Name = null;
            // Organization and department go in only when an organization name is present;
            // otherwise both are passed as empty and dropped. buildName calls isEmpty on each
            // argument, so a null name, department, city, state, country or pincode throws and
            // reaches the catch below.
            if (applicant.getOrgname() != null && !applicant.getOrgname().isEmpty()) {
                x500Name = buildName(applicant.getFullname(), applicant.getOrgname(), applicant.getOrgdepartment(), applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, phone, applicant.getPincode(), email);
            } else {
                x500Name = buildName(applicant.getFullname(), "", "", applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, phone, applicant.getPincode(), email);
            }
            // X500Principal is told the E keyword that the built name's string uses for the email.
            PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(
                    new X500Principal(x500Name.toString() + ",EmailAddress=" + email, Collections.singletonMap("E", BCStyle.EmailAddress.getId())), rsaKeyPair.getPublic());
            // Signing with the private key lets the receiver check the request against the public
            // key it carries.
            JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder("SHA256withRSA");

            ContentSigner signer = csBuilder.build(rsaKeyPair.getPrivate());
            System.out.println("Public Key " + rsaKeyPair.getPublic());
            PKCS10CertificationRequest csr = p10Builder.build(signer);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            OutputStreamWriter ows = new OutputStreamWriter(output);
            JcaPEMWriter jcaWriter = new JcaPEMWriter(ows);
            jcaWriter.writeObject(csr);
            // Closing the PEM writer flushes it through the OutputStreamWriter into the byte
            // buffer; reading the buffer before this would give incomplete text.
            jcaWriter.close();
            StringBuilder sb = new StringBuilder();
            // Decoded with the platform default charset, the same one the OutputStreamWriter used
            // to encode.
            sb.append(new String(output.toByteArray()));
            System.out.println(sb.toString());
            return sb.toString();
        } catch (Exception ex) {
            // Shows the raw exception, then the generic failure box, and closes the progress
            // dialog here, because run only checks for the empty return.
            JOptionPane.showMessageDialog(form, "" + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            return "";

        }
    }

    /**
     * Posts the procedure name, the PEM request and the applicant's auth key as a form and returns
     * the whole response body as certificate bytes. An empty body gives null. An exception also
     * gives null, after a warning is logged, a failure box is shown and the progress dialog is
     * closed.
     */
    private synchronized byte[] getcertificate(String procedureName, String csrdata) {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {

            HttpPost post = new HttpPost(UtilityWindow.DOWNLOAD_URL);

            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("procedureName", procedureName));
            urlParameters.add(new BasicNameValuePair("csrdata", csrdata));
            urlParameters.add(new BasicNameValuePair("authkey", applicant.getAuthKey()));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));

            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            entity.writeTo(baos);
            if (baos.toByteArray().length <= 0) {
                return null;
            }
            return baos.toByteArray();
        } catch (Exception ex) {
            GalvaNo.log.warning("" + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            return null;
        }
    }

    /**
     * Adds one RDN per non-empty argument in a fixed order: CN, OU, O, L, ST, C, SERIALNUMBER, T,
     * INITIALS, EmailAddress. The PAN digest goes under SERIALNUMBER, the phone digest under T and
     * the postal code under INITIALS. For example, a common name and a country alone give a name
     * holding just CN and C.
     */
    static X500Name buildName(String commonName, String organization,
            String organizationUnit, String locality,
            String state, String country, String panno, String phone, String postal, String email) {
        X500NameBuilder nameBuilder = new X500NameBuilder();
        if (!commonName.isEmpty()) {
            nameBuilder.addRDN(BCStyle.CN, commonName);
        }
        if (!organizationUnit.isEmpty()) {
            nameBuilder.addRDN(BCStyle.OU, organizationUnit);
        }
        if (!organization.isEmpty()) {
            nameBuilder.addRDN(BCStyle.O, organization);
        }
        if (!locality.isEmpty()) {
            nameBuilder.addRDN(BCStyle.L, locality);
        }
        if (!state.isEmpty()) {
            nameBuilder.addRDN(BCStyle.ST, state);
        }
        if (!country.isEmpty()) {
            nameBuilder.addRDN(BCStyle.C, country);
        }
        if (!panno.isEmpty()) {
            nameBuilder.addRDN(BCStyle.SERIALNUMBER, panno);
        }
        if (!phone.isEmpty()) {
            nameBuilder.addRDN(BCStyle.T, phone);
        }
        if (!postal.isEmpty()) {
            nameBuilder.addRDN(BCStyle.INITIALS, postal);
        }

        if (!email.isEmpty()) {
            nameBuilder.addRDN(BCStyle.EmailAddress, email);
        }
        return nameBuilder.build();
    }

}
