package com.obdelia.shop.Adapter.aalxy;

/**
 * One reading of the AAL blood-pressure meter: systolic, diastolic, pulse and when it was taken
 * (yyyy-MM-dd HH:mm:ss).
 */
public class AALTurgoscope {
    private int SYS;
    private int DIA;
    private int PUL;
    private String measurementDate;

    public int getSYS() {
        return SYS;
    }

    public void setSYS(int SYS) {
        this.SYS = SYS;
    }

    public int getDIA() {
        return DIA;
    }

    public void setDIA(int DIA) {
        this.DIA = DIA;
    }

    public int getPUL() {
        return PUL;
    }

    public void setPUL(int PUL) {
        this.PUL = PUL;
    }

    public String getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(String measurementDate) {
        this.measurementDate = measurementDate;
    }
}
