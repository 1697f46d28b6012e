/*
 * Holds a named requirement on a dynamic attribute as min/max bound pairs on confidence, value
 * accuracy, age of the last update and update interval; metBy tests a DynamicAttribute against
 * each pair that is set. Each pair is switched on by its own *Required test: a numeric pair counts
 * as set when either end is nonzero, and the accuracy pair counts when either end is non-null. The
 * relative update-time bounds are millisecond offsets from the current time. computeUpdateTimeAbs
 * turns them into absolute TimeInstants, or setUpdateTimeAbs supplies those directly. metBy reads
 * only the relative offsets.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

public class AttributeReq {

    protected String name;

    /**
     * Both ends at 0.0, the default, mean that metBy skips the confidence check.
     */
    protected double minConf, maxConf;
    /**
     * metBy compares these with the attribute value through compareTo, so each bound must be
     * comparable with that value's type.
     */
    protected Comparable minAccuracy, maxAccuracy;
    /**
     * Offsets in milliseconds that metBy subtracts from the current time, so minUpdateTime bounds
     * the older side.
     */
    protected long minUpdateTime, maxUpdateTime;
    /**
     * Absolute instants that are filled lazily by computeUpdateTimeAbs or set directly; metBy does
     * not read them.
     */
    protected TimeInstant minUpdateTimeAbs, maxUpdateTimeAbs;
    protected long minInterval, maxInterval;
    
    public AttributeReq() {
    }

    public AttributeReq(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setConf(double minConf, double maxConf) {
        this.minConf = minConf;
        this.maxConf = maxConf;
    }

    public double getConfMin() {
        return minConf;
    }

    public double getConfMax() {
        return maxConf;
    }

    public boolean confRequired() {
        // The test is for exact zero, so a range such as 0.0 to 1.0 still counts as required
        // because maxConf is nonzero.
        return (minConf != 0.0 || maxConf != 0.0);
    }

    public void setAccuracy(Comparable minAccuracy, Comparable maxAccuracy) {
        this.minAccuracy = minAccuracy;
        this.maxAccuracy = maxAccuracy;
    }

    public Object getAccuracyMin() {
        return minAccuracy;
    }

    public Object getAccuracyMax() {
        return maxAccuracy;
    }

    public boolean accuracyRequired() {
        return (minAccuracy != null || maxAccuracy != null);
    }


    public void setUpdateTime(long minUpdateTime, long maxUpdateTime) {
        this.minUpdateTime = minUpdateTime;
        this.maxUpdateTime = maxUpdateTime;
    }

    public void setUpdateTime(TimeInstant minUpdateTime,
                              TimeInstant maxUpdateTime)
    {
        // The instants are converted to milliseconds and stored in the same relative offset fields
        // that the long overload sets; a null argument throws NullPointerException.
        this.minUpdateTime = minUpdateTime.convertToMillis();
        this.maxUpdateTime = maxUpdateTime.convertToMillis();
    }

    void computeUpdateTimeAbs() {
        computeUpdateTimeAbs( System.currentTimeMillis());
    }

    void computeUpdateTimeAbs(long currentTimeMillis) {
        // Each end is filled only while it is still null, so a second call or values from
        // setUpdateTimeAbs are kept. Example: now 10000 and minUpdateTime 5000 give
        // minUpdateTimeAbs at 15000.
        if( minUpdateTimeAbs == null)
            minUpdateTimeAbs = new TimeInstant( currentTimeMillis + minUpdateTime);
        if( maxUpdateTimeAbs == null)
            maxUpdateTimeAbs = new TimeInstant( currentTimeMillis + maxUpdateTime);
    }

    boolean updateTimeAbsComputed() {
        // Returns true once either end is set, so a pair that setUpdateTimeAbs filled only halfway
        // also counts as computed.
        return (minUpdateTimeAbs != null || maxUpdateTimeAbs != null);
    }

    public void setUpdateTimeAbs(TimeInstant minUpdateTimeAbs, TimeInstant maxUpdateTimeAbs) {
        this.minUpdateTimeAbs = minUpdateTimeAbs;
        this.maxUpdateTimeAbs = maxUpdateTimeAbs;
    }

    public TimeInstant getUpdateTimeAbsMin() {
        return minUpdateTimeAbs;
    }

    public TimeInstant getUpdateTimeAbsMax() {
        return maxUpdateTimeAbs;
    }

    public boolean updateTimeRequired() {
        // Looks only at the relative offsets; absolute instants from setUpdateTimeAbs do not turn
        // this check on in metBy.
        return (minUpdateTime != 0L || maxUpdateTime != 0L);
    }

    public void setInterval(long minInterval, long maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
    }

    public long getIntervalMin() {
        return minInterval;
    }

    public long getIntervalMax() {
        return maxInterval;
    }

    public boolean intervalRequired() {
        return (minInterval != 0L || maxInterval != 0L);
    }

    public boolean metBy( DynamicAttribute attrib) {
        // The checks run in a fixed order (confidence, accuracy, update time, interval), and the
        // first one that fails returns false.
        if( confRequired()) {
            double conf = attrib.getConfidence();
            if( conf < minConf || conf > maxConf)
                return false;
        }
        if( accuracyRequired()) {
            // An end left null bounds nothing.
            Comparable value = (Comparable)attrib.getValue();
            if( (minAccuracy != null && minAccuracy.compareTo( value) > 0) ||
                (maxAccuracy != null && maxAccuracy.compareTo( value) < 0))
            {
                return false;
            }
        }
        if( updateTimeRequired()) {
            // Accepts updates from now - minUpdateTime up to now - maxUpdateTime. Example: now
            // 10000, min 5000, max 1000 accepts 5000 to 9000. An attribute with no update time
            // does not meet it.
            if( attrib.getLastUpdate() == null)
                return false;
            long updateMillis = attrib.getLastUpdate().convertToMillis();
            // Both ends are inclusive, so an update exactly at now minus minUpdateTime passes.
            if( updateMillis < (System.currentTimeMillis() - minUpdateTime) ||
                updateMillis > (System.currentTimeMillis() - maxUpdateTime))
            {
                return false;
            }
        }
        if( intervalRequired()) {
            long interval = attrib.getInterval();
            // Inclusive range. With only maxInterval set, say to 500, intervals from 0 to 500 pass
            // and negative ones fail.
            if( interval < minInterval || interval > maxInterval)
                return false;
        }
        
        // When no pair is set, any attribute meets the requirement.
        return true;
    }
    
    public String toString() {
        // Accuracy bounds print through their own toString, and the absolute instants are left
        // out.
        StringBuffer sb = new StringBuffer();

        sb.append( "name: "+name+"\n");
        sb.append( "conf:     "+minConf+" - "+maxConf+"\n");
        sb.append( "accuracy: "+minAccuracy+" - "+maxAccuracy+"\n");
        sb.append( "updateTime: "+minUpdateTime+" - "+maxUpdateTime+"\n");
        sb.append( "interval: "+minInterval+" - "+maxInterval+"\n");

        return sb.toString();
    }

    
}
