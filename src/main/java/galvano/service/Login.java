/*
 * Runs one applicant login against the signing service on its own thread and then updates the main
 * window with the result. getApplicant posts the application id and passcode as a form to the
 * ApplicantLogin endpoint and returns the raw response body, or the marker "connect" if the
 * request fails. run parses that body as JSON and branches on its "message" field. Every outcome
 * other than "password-success" shows an error dialog and ends in the outer catch, which closes
 * the progress dialog. On success, run builds an Applicant from the "data" object, records the
 * credentials on Main, fills the welcome labels, moves the window to its second tab and assigns
 * form.applicant.
 */
package galvano.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import galvano.Main;
import galvano.GalvaNo;
import galvano.modal.Applicant;
import galvano.utility.UtilityWindow;
import galvano.view.ProgressDialog;

/**
 * Each instance carries a single login attempt: the constructor stores the inputs, and only run
 * and getApplicant read them afterwards.
 */
public class Login extends Thread {

    String applicationid;
    String password;
    Main form;
    /**
     * The progress dialog is hidden and disposed at the end of every path through run that
     * completes normally or leaves by an Exception.
     */
    ProgressDialog pd;

    public Login(Main form, String applicationid, String password, ProgressDialog pd) {
        this.form = form;
        this.applicationid = applicationid;
        this.password = password;
        this.pd = pd;
    }

    @Override
    public void run() {
        try {
            // Any failure inside getApplicant comes back as the string "connect", so a response
            // body that is literally "connect" takes the same branch.
            String data = getApplicant();
            if (data.equals("connect")) {
                GalvaNo.log.warning("Application could' not Connect to Host \n Please check your Internet Connection.");
                JOptionPane.showMessageDialog(form, "Application could' not Connect to Host \n Please check your Internet Connection.", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            JSONParser jsonParser = new JSONParser();
            // A body that is not JSON throws ParseException, and a JSON value that is not an
            // object throws ClassCastException; both reach the outer catch, which logs the error
            // and closes the dialog without showing any message.
            JSONObject jsonObject = (JSONObject) jsonParser.parse(data);
            // A missing "message" key makes get return null, so toString throws a
            // NullPointerException that also goes to the outer catch.
            String message = jsonObject.get("message").toString();
            // dataObject may be null here; it is only dereferenced in the success branch.
            JSONObject dataObject = (JSONObject) jsonObject.get("data");
            // Each failure branch logs, shows a modal dialog that blocks this thread until the
            // user dismisses it, and then throws a bare Exception so the outer catch closes the
            // progress dialog.
            if (message.equals("error")) {
                GalvaNo.log.warning("Application Host Error Please Contact To Admin");
                JOptionPane.showMessageDialog(form, "Application Host Error Please Contact To Admin", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else if (message.equals("not-found")) {
                GalvaNo.log.warning("This User's Details does not exist.\n Please Enter Valid Application No");
                JOptionPane.showMessageDialog(form, "This User's Details does not exist.\n Please Enter Valid Application No", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else if (message.equals("password-wrong")) {
                GalvaNo.log.warning("Password do not match.\n Please Enter Valid Password");
                JOptionPane.showMessageDialog(form, "Password do not match.\n Please Enter Valid Password", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else if (message.equals("already")) {
                GalvaNo.log.warning("DSC Already Downloaded with this Application NO");
                JOptionPane.showMessageDialog(form, "DSC Already Downloaded with this Application NO", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else if (message.equals("not-download")) {
                GalvaNo.log.warning("DSC Not Ready For Downloaded with this Application");
                JOptionPane.showMessageDialog(form, "DSC Not Ready For Downloaded with this Application", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else if (!message.equals("password-success")) {
                GalvaNo.log.warning("Could Not Connect to Server.");
                JOptionPane.showMessageDialog(form, "Could Not Connect to Server.", "Error Message", JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
            else {
                // FullName is read here without a guard; if it is absent, the NullPointerException
                // skips the welcome dialog and everything after it, leaving form.applicant
                // unchanged.
                GalvaNo.log.fine("Welcome Applicant " + dataObject.get("FullName").toString());
                JOptionPane.showMessageDialog(form, "Welcome Applicant " + dataObject.get("FullName").toString() + ", Your are Successfully Login.", "Welcome Message", JOptionPane.INFORMATION_MESSAGE);

                
                // Each field is copied inside its own try, so a missing key (get returns null,
                // toString throws) sets only that one field to null and the others are still
                // filled.
                Applicant applicant = new Applicant();
                try { applicant.setApplicationno(dataObject.get("ApplicationNo").toString()); } catch (Exception ex) { applicant.setApplicationno(null); }
                try { applicant.setFullname(dataObject.get("FullName").toString()); } catch (Exception ex) { applicant.setFullname(null); }
                try { applicant.setGender(dataObject.get("Gender").toString()); } catch (Exception ex) { applicant.setGender(null); }
                try { applicant.setDob(dataObject.get("DateOfBirth").toString()); } catch (Exception ex) { applicant.setDob(null); }
                try { applicant.setEmail(dataObject.get("Email").toString()); } catch (Exception ex) { applicant.setEmail(null); }

                try { applicant.setPhonenumber(dataObject.get("PhoneNumber").toString()); } catch (Exception ex) { applicant.setPhonenumber(null); }
                try { applicant.setNationality(dataObject.get("Nationality").toString()); } catch (Exception ex) { applicant.setNationality(null); }
                try { applicant.setPincode(dataObject.get("Pincode").toString()); } catch (Exception ex) { applicant.setPincode(null); }
                try { applicant.setCity(dataObject.get("City").toString()); } catch (Exception ex) { applicant.setCity(null); }
                try { applicant.setState(dataObject.get("State").toString()); } catch (Exception ex) { applicant.setState(null); }

                try { applicant.setCountrycode(dataObject.get("Country").toString()); } catch (Exception ex) { applicant.setCountrycode(null); }
                try { applicant.setAddress(dataObject.get("Address").toString()); } catch (Exception ex) { applicant.setAddress(null); }
                try { applicant.setPanno(dataObject.get("PanNo").toString()); } catch (Exception ex) { applicant.setPanno(null); }
                try { applicant.setAadharno(dataObject.get("AadharNo").toString()); } catch (Exception ex) { applicant.setAadharno(null); }
                try { applicant.setProduct(dataObject.get("Product").toString()); } catch (Exception ex) { applicant.setProduct(null); }

                try { applicant.setTemplatename(dataObject.get("Template").toString()); } catch (Exception ex) { applicant.setTemplatename(null); }
                try { applicant.setCertificateclass(dataObject.get("CertificateClass").toString()); } catch (Exception ex) { applicant.setCertificateclass(null); }
                try { applicant.setCertificatetype(dataObject.get("CertificateType").toString()); } catch (Exception ex) { applicant.setCertificatetype(null); }
                try { applicant.setApplicanttype(dataObject.get("ApplicantType").toString()); } catch (Exception ex) { applicant.setApplicanttype(null); }
                // Integer fields fall back to 0 both when the key is absent and when parseInt
                // fails; for example, "365" gives 365, while "1 yr" gives 0.
                try { applicant.setValidity(Integer.parseInt(dataObject.get("Validity").toString())); } catch (Exception ex) { applicant.setValidity(0); }

                try { applicant.setOrgname(dataObject.get("OrgName").toString()); } catch (Exception ex) { applicant.setOrgname(null); }
                try { applicant.setOrggstno(dataObject.get("OrgGstNo").toString()); } catch (Exception ex) { applicant.setOrggstno(null); }
                try { applicant.setOrgtype(dataObject.get("OrgType").toString()); } catch (Exception ex) { applicant.setOrgtype(null); }
                try { applicant.setOrgieccode(dataObject.get("OrgIECCode").toString()); } catch (Exception ex) { applicant.setOrgieccode(null); }
                try { applicant.setOrgbranchcode(dataObject.get("OrgBranchCode").toString()); } catch (Exception ex) { applicant.setOrgbranchcode(null); }
                
                try { applicant.setOrgpanno(dataObject.get("OrgPanNo").toString()); } catch (Exception ex) { applicant.setOrgpanno(null); }
                try { applicant.setOrgdepartment(dataObject.get("OrgDepartment").toString()); } catch (Exception ex) { applicant.setOrgdepartment(null); }
                try { applicant.setOrgofficeaddress(dataObject.get("OrgOfficeAddress").toString()); } catch (Exception ex) { applicant.setOrgofficeaddress(null); }

                // The three DSC counters follow the same rule, so 0 cannot be told apart from a
                // missing or malformed value.
                try { applicant.setDscstatus(Integer.parseInt(dataObject.get("DSCStatus").toString())); } catch (Exception ex) { applicant.setDscstatus(0); }
                try { applicant.setDscdownloadstatus(Integer.parseInt(dataObject.get("DSCDownloadStatus").toString())); } catch (Exception ex) { applicant.setDscdownloadstatus(0); }
                try { applicant.setDscdownloadcount(Integer.parseInt(dataObject.get("DSCDownloadCount").toString())); } catch (Exception ex) { applicant.setDscdownloadcount(0); }
                try { applicant.setDscdownloaddatetime(dataObject.get("DSCDownloadDateTime").toString()); } catch (Exception ex) { applicant.setDscdownloaddatetime(null); }
                try { applicant.setProcedureName(dataObject.get("ProcedureName").toString());} catch (Exception ex) { applicant.setProcedureName(null); }

                // Get the Auth Key
                try {
                    // The auth key is taken from the top-level response object, not from the
                    // "data" object.
                    String auth = jsonObject.get("auth").toString();
                    applicant.setAuthKey(auth);
                } catch (Exception ex) {
                    applicant.setAuthKey(null);
                }
                
                // The progress dialog is closed only after the Applicant has been fully built.
                pd.setVisible(false);
                pd.dispose();

                //to store applicationno the session
                Main.applicationno = applicationid;
                // The credentials are kept in static fields of Main, and they are set before the
                // window is updated and form.applicant is assigned.
                Main.passcode = password;

                displayData(applicant);
                // The login tab is disabled and the applicant tab enabled before the applicant tab
                // is selected below.
                form.jTabbedPane1.setEnabledAt(0, false);
                form.jTabbedPane1.setEnabledAt(1, true);

                //repaint
                form.jPanelWelcome.repaint();
                form.jTabbedPane1.setSelectedIndex(1);

                // This assignment is the last step, so an exception anywhere earlier in this
                // branch leaves form.applicant at its previous value.
                form.applicant = applicant;
            }
        } catch (Exception ex) {
            // The exception text goes to both the log and standard output; the dialog is then
            // closed even if the success branch already closed it.
            GalvaNo.log.warning("" + ex);
            System.out.println("" + ex);
            pd.setVisible(false);
            pd.dispose();
        }
    }

    /**
     * This method only writes to labels and does nothing when applicant is null; the token field
     * is copied from jTextField1, not taken from the applicant.
     */
    private void displayData(Applicant applicant) {
        if (applicant != null) {
            form.jTextFieldwelcomeToken.setText(form.jTextField1.getText());
            form.lblappno.setText(applicant.getApplicationno());
            form.lblappname.setText(applicant.getFullname());
            form.lblgender.setText(applicant.getGender());
            form.lblcertificatetype.setText(applicant.getCertificatetype());
            form.lblcertificateclass.setText(applicant.getCertificateclass());
            form.lblapplicanttype.setText(applicant.getApplicanttype());
            form.lblnationality.setText(applicant.getNationality());
            form.lblcity.setText(applicant.getCity());
            form.lblcountry.setText(applicant.getCountrycode());
            form.lblpanno.setText(applicant.getPanno());
            form.lblpincode.setText(applicant.getPincode());
            form.lblstate.setText(applicant.getState());
        }
    }

    /**
     * A new HTTP client is built per call and closed by try-with-resources; the method is
     * synchronized on this instance.
     */
    private synchronized String getApplicant() {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            // The endpoint path is appended directly to BASE_URL, so it relies on BASE_URL's
            // trailing slash.
            HttpPost post = new HttpPost(UtilityWindow.BASE_URL + "UtilityApi/ApplicantLogin");

            List<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("applicationid", applicationid));
            urlParameters.add(new BasicNameValuePair("passcode", password));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));

            // The status code is not inspected, so the body of any response, including an error
            // page, is returned for parsing.
            HttpResponse response = client.execute(post);

            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            StringBuffer buff = new StringBuffer();
            String line;
            // readLine drops line terminators, so a multi-line body is joined; for example, "{" on
            // one line and "\"a\":1}" on the next become "{\"a\":1}", which still parses as JSON.
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }

            return buff.toString();
        } catch (Exception ex) {
            GalvaNo.log.warning("" + ex);
            // Exceptions thrown while building, sending or reading the request all end here and
            // become the "connect" marker that run checks first.
            return "connect";
        }
    }
}
