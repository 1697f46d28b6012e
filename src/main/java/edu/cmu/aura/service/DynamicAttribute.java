/*
 * Extends Attribute's name and value with a last-update time, a confidence, an update interval and
 * a min/max accuracy pair. AttributeReq.metBy reads all of these except the accuracy pair.
 * lastUpdate is built from milliseconds and stays null unless the four-argument constructor or
 * setLastUpdate sets it. An attribute with a null lastUpdate fails every update-time requirement.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

public class DynamicAttribute extends Attribute {

    protected TimeInstant lastUpdate;
    protected double confidence;
    protected long interval;

    protected Object accuracyMax;
    protected Object accuracyMin;
    

    public DynamicAttribute() {
    }

    /**
     * Leaves lastUpdate null, and confidence and interval at zero.
     */
    public DynamicAttribute(String name, Object value) {
        super(name, value);
    }

    public DynamicAttribute(String name, Object value, long lastUpdate,
                            double confidence)
    {
        super(name, value);
        this.lastUpdate = new TimeInstant( lastUpdate);
        this.confidence = confidence;
    }

    public TimeInstant getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate( long lastUpdateMillis) {
        lastUpdate = new TimeInstant( lastUpdateMillis);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval( long interval) {
        this.interval = interval;
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence( double confidence) {
        this.confidence = confidence;
    }

    public Object getAccuracyMin() {
        return accuracyMin;
    }

    public Object getAccuracyMax() {
        return accuracyMax;
    }

    /**
     * These are not AttributeReq's accuracy bounds; metBy compares the value, not these objects.
     */
    public void setAccuracy(Object min, Object max) {
        accuracyMin = min;
        accuracyMax = max;
    }

    
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Confidence, interval and accuracy are not printed.
        sb.append( "name: "+name+" value: "+value+" lastUpdate: "+lastUpdate);

        return sb.toString();
    }
    
}
