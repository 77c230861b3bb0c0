/*
 * Holds one applicant's record as plain String and int fields that callers fill through setters
 * and read back through getters, with no checking or conversion either way. Each setter stores its
 * argument exactly as given, null included, and each getter returns what was stored. No field
 * depends on another, so setters may run in any order. String fields read as null and int fields
 * as 0 until their setter runs. Fields such as dob, address, validity and the dsc counters have a
 * setter but no getter in this class.
 */
package galvano.modal;

/**
 * The applicant's details as the certificate service answers them at login, with the auth key
 * of that login.
 */
public class Applicant {

    /**
     * Stored untrimmed and unparsed, so "1001" and "1001 " would be held as two different numbers.
     */
    private String applicationno;
    private String fullname;
    private String gender;
    private String dob;
    private String email;
    private String phonenumber;
    private String nationality;
    private String pincode;
    private String city;
    private String state;
    private String countrycode;
    private String address;
    private String panno;
    private String aadharno;
    private String product;
    private String templatename;
    private String certificateclass;
    private String certificatetype;
    private String applicanttype;
    /**
     * An int, so an unset validity reads as 0 and cannot be told apart from a validity of 0.
     */
    private int validity;
    private String orgname;
    private String orggstno;
    private String orgtype;
    private String orgieccode;
    private String orgbranchcode;
    private String orgpanno;
    private String orgdepartment;
    private String orgofficeaddress;
    /**
     * These three dsc fields are ints as well, so 0 is both their starting value and a value a
     * setter may store; nothing here tells the two apart.
     */
    private int dscstatus;
    private int dscdownloadstatus;
    private int dscdownloadcount;
    /**
     * Kept as text and never parsed, so whatever format the caller passes is stored unchanged.
     */
    private String dscdownloaddatetime;
    private String procedureName;
    /**
     * Null until setAuthKey runs; LoginTest expects it to be non-null once a good login has put
     * the applicant on the main window.
     */
    private String authKey;

    public String getApplicationno() {
        return applicationno;
    }

    public void setApplicationno(String applicationno) {
        this.applicationno = applicationno;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCity() {
        return city;
    }

    /**
     * Accepts null without complaint; DownloadTest sets null here to make the combo download
     * request throw a NullPointerException, so a missing city is only caught later, when that
     * request is built.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPanno() {
        return panno;
    }

    public void setPanno(String panno) {
        this.panno = panno;
    }

    public void setAadharno(String aadharno) {
        this.aadharno = aadharno;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

    public String getCertificateclass() {
        return certificateclass;
    }

    public void setCertificateclass(String certificateclass) {
        this.certificateclass = certificateclass;
    }

    public String getCertificatetype() {
        return certificatetype;
    }

    public void setCertificatetype(String certificatetype) {
        this.certificatetype = certificatetype;
    }

    public String getApplicanttype() {
        return applicanttype;
    }

    public void setApplicanttype(String applicanttype) {
        this.applicanttype = applicanttype;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setOrggstno(String orggstno) {
        this.orggstno = orggstno;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    public void setOrgieccode(String orgieccode) {
        this.orgieccode = orgieccode;
    }

    public void setOrgbranchcode(String orgbranchcode) {
        this.orgbranchcode = orgbranchcode;
    }

    public void setOrgpanno(String orgpanno) {
        this.orgpanno = orgpanno;
    }

    public String getOrgdepartment() {
        return orgdepartment;
    }

    public void setOrgdepartment(String orgdepartment) {
        this.orgdepartment = orgdepartment;
    }

    public void setOrgofficeaddress(String orgofficeaddress) {
        this.orgofficeaddress = orgofficeaddress;
    }

    public void setDscstatus(int dscstatus) {
        this.dscstatus = dscstatus;
    }

    public void setDscdownloadstatus(int dscdownloadstatus) {
        this.dscdownloadstatus = dscdownloadstatus;
    }

    public void setDscdownloadcount(int dscdownloadcount) {
        this.dscdownloadcount = dscdownloadcount;
    }

    public void setDscdownloaddatetime(String dscdownloaddatetime) {
        this.dscdownloaddatetime = dscdownloaddatetime;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
