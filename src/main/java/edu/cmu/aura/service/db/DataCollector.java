package edu.cmu.aura.service.db;

import edu.cmu.aura.service.PrimitiveService;

import java.util.ArrayList;

/**
 * Describes one remote collector and the key range of objects it supplies. Keys are compared using
 * keyDef, which also fixes the order of attributes in minKey and maxKey.
 */
class DataCollector {
    /* Data collector to talk to (sObject used as stub) */
    protected PrimitiveService collector;
    /* Minimum key value of objects to collect for */
    protected ArrayList minKey;
    /* Maximum key value */
    protected ArrayList maxKey;
    /* KeyDefinition that min and max key use and objects have */
    protected KeyDef keyDef;
    /** How often (ms) we request data */
    protected long execInterval;
    /** Delete old recent objects */
    protected boolean deleteOld;


    public DataCollector(PrimitiveService collector, ArrayList minKey, ArrayList maxKey,
                         KeyDef keyDef, long execInterval, boolean deleteOld) {
        this.collector = collector;
        this.minKey = minKey;
        this.maxKey = maxKey;
        this.keyDef = keyDef;
        this.execInterval = execInterval;
        this.deleteOld = deleteOld;
    }

    public PrimitiveService getCollector() {
        return collector;
    }

    /**
     * Determines if the data collector collects for an object
     *
     * @param o object to check
     * @return true if this data collector collectes for o
     */
    public boolean collectsFor(ServiceObject o) {
        // An object is rejected only when the comparison yields exactly -1 against minKey or
        // exactly 1 against maxKey. Any other result, including 0, counts as inside, so objects
        // equal to either bound are collected.
        if (KeyUtil.compareKeyVals(o, minKey, keyDef) == -1) return false;
        if (KeyUtil.compareKeyVals(o, maxKey, keyDef) == 1) return false;
        return true;
    }

    /**
     * Returns the interval between concurrent updates
     * @return execution interval
     */
    public long getExecInterval() {
        return execInterval;
    }

    /**
     * Returns true if old objects for which this DC is responsible should be deleted.
     * @return deleteOld flag
     */
    public boolean getDeleteOld() {
        return deleteOld;
    }
}
