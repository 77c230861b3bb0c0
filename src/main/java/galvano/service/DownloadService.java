/*
 * Runs a certificate download on a background thread. It opens the user's hardware token through a
 * PKCS#11 provider configured from the selected token type, asks for the token password, generates
 * an RSA key pair and sends a certificate signing request built from the Applicant to a remote
 * service. The returned certificate is stored with the private key in the token keystore. Its
 * details are then posted to a second endpoint, whose JSON reply must report success. run calls
 * generateCSR, getcertificate and saveCertificate in that order, each signalling failure through a
 * sentinel return value, and the progress dialog is updated between steps and disposed on every
 * way out.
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

/**
 * Extending Thread lets run execute the whole flow apart from the thread that creates the object;
 * every Swing dialog and label update below is made from that separate thread.
 */
public class DownloadService extends Thread
{
    /**
     * Main window: supplies the token type text, the signing download button and the parent for
     * message boxes.
     */
    Main form;
    /**
     * Source of the CSR subject fields, and of the application number and auth key sent to the
     * service.
     */
    Applicant applicant;
    /**
     * Progress dialog whose label shows the current step; whichever step ends the flow disposes
     * it.
     */
    ProgressDialogLabel dialog;
    /**
     * Trimmed procedure name, set at the start of run and sent along with the CSR.
     */
    String procedure;
    public DownloadService(Main form, Applicant applicant,ProgressDialogLabel dialog)
    {
        this.form = form;
        this.applicant = applicant;
        this.dialog = dialog;
    }
    @Override
    public void run()
    {
        try
        {
            procedure = applicant.getProcedureName().trim();
            byte[] pkcs11ConfigBytes = null;
            // Picks a SunPKCS11 configuration by exact match of the token type text; each names a
            // native library, and CKA_TOKEN = true makes keys stored through the provider
            // persistent token objects rather than session objects. If no text matches, the bytes
            // stay null, so the provider set-up below throws and the outer catch reports
            // failure.
            if(form.jTextFieldwelcomeToken.getText().equals(Main.SAFENET)) 
            {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_ALLADIN.getBytes();
            }
            if(form.jTextFieldwelcomeToken.getText().equals(Main.PROXKEY)) 
            {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_PROXKEY.getBytes();
            }
            if(form.jTextFieldwelcomeToken.getText().equals(Main.EPASS)) 
            {
                // This configuration also fixes slot=1 instead of leaving the slot choice to the
                // provider.
                pkcs11ConfigBytes = UtilityWindow.CONFIG_EPASS.getBytes();
            }
            if(form.jTextFieldwelcomeToken.getText().equals(Main.MTOKEN))
            {
                pkcs11ConfigBytes = UtilityWindow.CONFIG_MTOKEN.getBytes();
            }
            dialog.jLabel2.setText("Generate Key Pair Please Wait ...");
            // The KeyStore is bound to this provider instance directly, so it still works if
            // addProvider declines a provider already registered under the same name by an earlier
            // run.
            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + new String(pkcs11ConfigBytes));
            Security.addProvider(pkcs11Provider);
            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
            // Password prompt; its password field is read once setVisible returns.
            PasswordDialog pd = new PasswordDialog(form, true);
            pd.setLocationRelativeTo(form);
            pd.setVisible(true);
            char[] pkcs11Password = pd.password.toCharArray();
            try
            {
                // Loading with a null stream logs in to the token with the password; any failure
                // is reported as a wrong password and run returns before any key is generated.
                ks.load(null, pkcs11Password);
            }
            catch(Exception ex)
            {
                JOptionPane.showMessageDialog(form,"Token Password Wrong","Error Message",JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
            // Registered so that getInstance can find the provider by the name BC.
            Security.addProvider(new BouncyCastleProvider());
            KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            rsaKeyPairGenerator.initialize(2048);
            // The key pair is generated in software, not on the token; the private key reaches the
            // token only in setKeyEntry below.
            KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
            String csr = generateCSR(rsaKeyPair);
            // An empty string means generateCSR has already shown its errors and disposed the
            // dialog, so nothing more is done.
            if(!csr.isEmpty())
            {
                dialog.jLabel2.setText("Token Downloading...");
                byte[] certi = getcertificate(procedure, csr);
                // Null covers both an empty response body and a failed request; the thrown
                // exception lands in the outer catch.
                if(certi == null)
                {
                    JOptionPane.showMessageDialog(form,"Download Certificate Failed","Error Message",JOptionPane.ERROR_MESSAGE);
                    dialog.setVisible(false);
                    dialog.dispose();
                    throw new Exception();
                }
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                // CertificateFactory accepts the body either as DER bytes or as PEM text.
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certi));
                X509Certificate[] certificateChain = new X509Certificate[] {
                    certificate
                };
                // Stores the private key with a one-element chain on the token, using the decimal
                // serial number as alias and the token password as entry password; a serial of
                // 4660 gives alias 4660.
                ks.setKeyEntry(certificate.getSerialNumber()+"", rsaKeyPair.getPrivate(), pkcs11Password, certificateChain);
                dialog.jLabel2.setText("Saving Certificate Details...");
                String status = saveCertificate(certificate,applicant,"SIGNING");
                JSONParser jsonParser = new JSONParser();
                // A reply that is not JSON, including the error sentinel from saveCertificate,
                // makes parse throw, and a reply without a message key makes toString throw; both
                // end in the outer catch.
                JSONObject jsonObject = (JSONObject) jsonParser.parse(status);
                String message = jsonObject.get("message").toString();
                if(!message.equalsIgnoreCase("success"))
                {
                    throw new Exception();
                }
                JOptionPane.showMessageDialog(form,"Certificate Download Successfully...");
                // The signing download button is disabled only after the save reply reports
                // success.
                form.jButtonDownloadSigning.setEnabled(false);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
        catch (Exception ex)
        {
            // Reached by any failure after the password check, including the explicit throws
            // above.
            GalvaNo.log.warning(""+ex);
            ex.printStackTrace();
            System.out.println(""+ex);
            JOptionPane.showMessageDialog(form,"Download Certificate Failed","Error Message",JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            // Any exception from stopping the current thread is ignored, so run still ends
            // normally.
            try{
                Thread.currentThread().stop();
            }
            catch(Exception e)
            {
                
            }
        }
    }
    /**
     * Posts the certificate fields, the key usage type and the client details held in Main.token
     * as a URL-encoded form, and returns the response body with its line breaks removed. A null
     * certificate, a certificate without an extended key usage extension (getExtendedKeyUsage then
     * returns null) or any request failure yields the string error instead.
     */
    private synchronized String saveCertificate(X509Certificate certificate,Applicant application, String type)
    {
        try (CloseableHttpClient client = HttpClientBuilder.create().build())
        {
            if(certificate==null)
            {
                throw new Exception();
            }
            HttpPost post = new HttpPost(UtilityWindow.BASE_URL + "UtilityApi/SaveCertificate");
            List<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("applicationid",application.getApplicationno()));
            urlParameters.add(new BasicNameValuePair("serialno",certificate.getSerialNumber().toString()));
            // Dates are sent as Date.toLocaleString text, so their format follows this machine's
            // default locale.
            urlParameters.add(new BasicNameValuePair("validfrom",certificate.getNotBefore().toLocaleString()));
            urlParameters.add(new BasicNameValuePair("validto",certificate.getNotAfter().toLocaleString()));
            urlParameters.add(new BasicNameValuePair("commonname",certificate.getSubjectDN().getName().toString()));
            urlParameters.add(new BasicNameValuePair("signaturealg",certificate.getSigAlgName().toString()));
            urlParameters.add(new BasicNameValuePair("issuer",certificate.getIssuerDN().getName().toString()));
            urlParameters.add(new BasicNameValuePair("version",certificate.getVersion()+""));
            urlParameters.add(new BasicNameValuePair("subject",certificate.getSubjectDN().getName().toString()));
            urlParameters.add(new BasicNameValuePair("extendedkeyusage",certificate.getExtendedKeyUsage().toString()));
            // The type is sent upper-cased; run passes SIGNING.
            urlParameters.add(new BasicNameValuePair("keyusage",type.toUpperCase()));
            String osdetails = "OS Name="+Main.token.getOsname()+",OS Version= "+Main.token.getOsversion()+",OS Arch= "+Main.token.getOsarch()+",User= "+Main.token.getOsuser()+", Runtime= "+Main.token.getRuntimeversion()+"";
            String cspdetails = "Token Name="+Main.token.getTokenlabel()+", Token Model= "+Main.token.getModel()+", Token Manufacturer= "+Main.token.getManufactureid()+", Token SerialNo"+Main.token.getSerialno()+", Hardware Version= "+Main.token.getHardwareversion()+", Firmware Version= "+Main.token.getFirmwareversion()+"";
            urlParameters.add(new BasicNameValuePair("osdetails",osdetails));
            urlParameters.add(new BasicNameValuePair("cspdetails",cspdetails));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            HttpResponse response = client.execute(post);
            // The reader is given no charset, so the body is decoded with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer buff = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null)
            {
                buff.append(line);
            }
            return buff.toString();
        }
        catch(Exception ex)
        {
            GalvaNo.log.warning(""+ex);
            return "error";
        }
    }
    /**
     * Returns the PEM text of a PKCS#10 request signed with SHA256withRSA by the given private
     * key. On any exception it shows the error and a failure message, disposes the dialog and
     * returns an empty string, which run treats as its signal to stop.
     */
    private synchronized String generateCSR(KeyPair rsaKeyPair)
    {
        try
        {
            // Null phone, PAN and email become empty so that buildName skips them; the other
            // applicant fields pass through unchanged, and a null among them makes buildName
            // throw.
            String phone = (applicant.getPhonenumber() == null ? "" :applicant.getPhonenumber());
            String panno = (applicant.getPanno() == null ? "" :applicant.getPanno());
            String email = (applicant.getEmail() == null ? "" :applicant.getEmail());
            // Phone and PAN only go into the subject as SHA-256 hashes
            if(!phone.isEmpty())
            {
                phone = DigestUtils.sha256Hex(phone);
            }
            if(!panno.isEmpty())
            {
                panno = DigestUtils.sha256Hex(panno);
            }
            X500Name x500Name = null;
            // Without an organisation name, the full name fills both CN and O, and OU is set to
            // NA.
            if(applicant.getOrgname()!=null && !applicant.getOrgname().isEmpty())
            {
                x500Name = buildName(applicant.getFullname(), applicant.getOrgname(), applicant.getOrgdepartment(), applicant.getCity(), applicant.getState(), applicant.getCountrycode(),panno,phone,applicant.getPincode(),email);
            }
            else
            {
                x500Name = buildName(applicant.getFullname(), applicant.getFullname(), "NA", applicant.getCity(), applicant.getState(), applicant.getCountrycode(),panno,phone,applicant.getPincode(),email);
            }
            // EmailAddress is appended to the string form of the built name before it is parsed
            // into an X500Principal, which is told the E keyword that string uses for the email.
            PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(new X500Principal(x500Name.toString()+",EmailAddress="+email, Collections.singletonMap("E", BCStyle.EmailAddress.getId())), rsaKeyPair.getPublic());
            JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder("SHA256withRSA");
            ContentSigner signer = csBuilder.build(rsaKeyPair.getPrivate());
            System.out.println("Public Key "+rsaKeyPair.getPublic());
            PKCS10CertificationRequest csr = p10Builder.build(signer);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            OutputStreamWriter ows = new OutputStreamWriter(output);
            JcaPEMWriter jcaWriter = new JcaPEMWriter(ows);
            jcaWriter.writeObject(csr);
            // Closing the PEM writer flushes its text into the byte buffer, so the buffer is
            // complete only after this call.
            jcaWriter.close();
            StringBuilder sb = new StringBuilder();
            // Decodes with the default charset, the same one the OutputStreamWriter above used to
            // encode.
            sb.append(new String(output.toByteArray()));
            System.out.println(sb.toString());
            return sb.toString();
        }
        catch(Exception ex)
        {
            GalvaNo.log.warning(""+ex);
            JOptionPane.showMessageDialog(form, ""+ex);
            JOptionPane.showMessageDialog(form,"Download Certificate Failed","Error Message",JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            return "";
        }
    }
    /**
     * Posts the procedure name, the PEM request and the applicant's auth key, and returns the
     * whole response body as bytes. An empty body returns null; a request failure shows the
     * failure message, disposes the dialog and also returns null.
     */
    private synchronized byte[] getcertificate(String procedureName, String csrdata)
    {
        try (CloseableHttpClient client = HttpClientBuilder.create().build())
        {
            HttpPost post = new HttpPost(UtilityWindow.DOWNLOAD_URL);
            List<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("procedureName",procedureName));
            urlParameters.add(new BasicNameValuePair("csrdata",csrdata));
            urlParameters.add(new BasicNameValuePair("authkey",applicant.getAuthKey()));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            entity.writeTo(baos);
            // The full body is logged as UTF-8 text at warning level before the length check.
            GalvaNo.log.warning("Message String "+baos.toString("UTF-8"));
            if(baos.toByteArray().length<=0)
            {
                return null;
            }
            else
            {    
                return baos.toByteArray();
            }
        }
        catch(Exception ex)
        {
            GalvaNo.log.warning(""+ex);
            JOptionPane.showMessageDialog(form,"Download Certificate Failed","Error Message",JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
            return null;
        }
    }
    /**
     * Adds one RDN for each non-empty argument in the fixed order CN, OU, O, L, ST, C,
     * SERIALNUMBER, T, INITIALS, then E for the email address. Every argument must be
     * non-null, because isEmpty is called on each. For example, with all arguments empty except
     * commonName A and country IN, the name holds a CN RDN followed by a C RDN.
     */
    static X500Name buildName(String commonName, String organization, String organizationUnit, String locality, String state, String country, String panno, String phone, String postal, String email) 
    {
        X500NameBuilder nameBuilder = new X500NameBuilder();
        if (!commonName.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.CN, commonName);
        }
        if (!organizationUnit.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.OU, organizationUnit);
        }
        if (!organization.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.O, organization);
        }
        if (!locality.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.L, locality);
        }
        if (!state.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.ST, state);
        }
        if (!country.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.C, country);
        }
        if (!panno.isEmpty()) 
        {
            // SERIALNUMBER receives the hashed PAN and T the hashed phone, both hex strings from
            // generateCSR.
            nameBuilder.addRDN(BCStyle.SERIALNUMBER, panno);
        }
        if (!phone.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.T, phone);
        }
        if (!postal.isEmpty()) 
        {
            // The INITIALS attribute carries the pincode passed in as postal.
            nameBuilder.addRDN(BCStyle.INITIALS, postal);
        }
        if (!email.isEmpty()) 
        {
            nameBuilder.addRDN(BCStyle.EmailAddress, email);
        }
        return nameBuilder.build();
    }
}
