/*
 * Carries sixteen text values, each with its own getter and setter: eleven from slotid to
 * firmwareversion and five from osname to runtimeversion. Every value, including sizes and
 * versions, is held as a String, so numbers arrive already formatted and no parsing or arithmetic
 * happens here. Setters store what they get, null included, and any unset field reads as null.
 */
package galvano.modal;

/**
 * The detected token's details, as text, and the details of this machine that are reported with
 * each certificate.
 */
public class TokenDetails {

    /**
     * A String even for a numeric slot, so slot 1 is held as "1" and compares only as text.
     */
    private String slotid;
    private String tokenlabel;
    private String manufactureid;
    private String model;
    private String serialno;
    /**
     * The four memory fields are text too; a caller that compares free against total memory must
     * parse them first, and nothing here makes sure they parse.
     */
    private String totalpublicmemory;
    private String totalfreepublicmemory;
    private String totalprivatememory;
    private String totalfreeprivatememory;
    private String hardwareversion;
    private String firmwareversion;
    private String osname;
    private String osversion;
    private String osarch;
    private String osuser;
    /**
     * Set and read like the other fields, with no check that it matches the running JVM.
     */
    private String runtimeversion;

    public String getSlotid() {
        return slotid;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public String getTokenlabel() {
        return tokenlabel;
    }

    public void setTokenlabel(String tokenlabel) {
        this.tokenlabel = tokenlabel;
    }

    public String getManufactureid() {
        return manufactureid;
    }

    public void setManufactureid(String manufactureid) {
        this.manufactureid = manufactureid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getTotalpublicmemory() {
        return totalpublicmemory;
    }

    public void setTotalpublicmemory(String totalpublicmemory) {
        this.totalpublicmemory = totalpublicmemory;
    }

    public String getTotalfreepublicmemory() {
        return totalfreepublicmemory;
    }

    public void setTotalfreepublicmemory(String totalfreepublicmemory) {
        this.totalfreepublicmemory = totalfreepublicmemory;
    }

    public String getTotalprivatememory() {
        return totalprivatememory;
    }

    public void setTotalprivatememory(String totalprivatememory) {
        this.totalprivatememory = totalprivatememory;
    }

    public String getTotalfreeprivatememory() {
        return totalfreeprivatememory;
    }

    public void setTotalfreeprivatememory(String totalfreeprivatememory) {
        this.totalfreeprivatememory = totalfreeprivatememory;
    }

    public String getHardwareversion() {
        return hardwareversion;
    }

    public void setHardwareversion(String hardwareversion) {
        this.hardwareversion = hardwareversion;
    }

    public String getFirmwareversion() {
        return firmwareversion;
    }

    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }

    public String getOsname() {
        return osname;
    }

    public void setOsname(String osname) {
        this.osname = osname;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOsarch() {
        return osarch;
    }

    public void setOsarch(String osarch) {
        this.osarch = osarch;
    }

    public String getOsuser() {
        return osuser;
    }

    public void setOsuser(String osuser) {
        this.osuser = osuser;
    }

    public String getRuntimeversion() {
        return runtimeversion;
    }

    public void setRuntimeversion(String runtimeversion) {
        this.runtimeversion = runtimeversion;
    }
}
