/* Stand-in for the device-risk SDK's start options (com.inno.innosdk, not served). */
package com.inno.innosdk.pb;

public class Option {
    private boolean bReportJSData;

    public void setbReportJSData(boolean report) {
        this.bReportJSData = report;
    }

    public boolean isbReportJSData() {
        return bReportJSData;
    }
}
